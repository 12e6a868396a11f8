/*
 * Runs a fishing minigame in which a hook is steered sideways, dropped, and reeled back up with
 * any fish it touches. Each call to paint first calls update to advance one tick and then draws
 * the water, fish, hook, line and the score and bait counters, so the game moves only as fast as
 * it is repainted. onKey moves the hook or starts a cast, but only while the hook rests at height
 * / 8. reset, which the constructor calls, reads the screen size from GameCanvas and restores
 * every counter and fish row.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FishingGame {

    /**
     * reset fills slots 1 to 6 from fish_1 to fish_6; slot 0 is never loaded, and a file that
     * fails to load leaves its slot null.
     */
    public Image images[];
    public int width, height;
    public int lineSway = 0;
    /**
     * Static, so every instance shares one score; reset sets it back to 0.
     */
    public static int score;
    public int fish1X, fish2X, fish3X;
    /**
     * hookY equals height / 8 while the hook is at rest, and both onKey and the end-of-game check
     * test for that exact value.
     */
    public int hookX, hookY, lineX;
    public int fish1Index, fish2Index, fish3Index;
    /**
     * 0 when nothing is hooked, otherwise 1, 2 or 3 for the fish on the hook; paint draws that
     * fish at the hook, and update scores it once the hook is back at rest.
     */
    public int catchState;
    public int castCount, castTimer;
    public int bait;

    public boolean casting;
    public boolean gameOver;
    public boolean finished;
    public boolean running;

    /**
     * Each table holds seven y positions. A fish's index picks its row and moves on whenever that
     * fish is caught or swims off screen, wrapping back to 0.
     */
    public int[] fish1Ys;
    public int[] fish2Ys;
    public int[] fish3Ys;

    public int sinkOffset = 0;
    public int endDrift = 0;

    public int scrollX = 0;

    public FishingGame() {
        reset();
    }

    public void reset() {
        images = new Image[7];
        // Starts below the -3 to 2 swing range; update adds one per tick and wraps 3 to -3, so
        // only the first pass begins at -5.
        lineSway = -5;
        width = GameCanvas.screenWidth;
        height = GameCanvas.screenHeight;

        fish1X = fish2X = fish3X = width + 30;
        hookX = lineX = width / 2;

        hookY = height / 8;
        castCount = castTimer = 0;

        score = 0;
        bait = 5;

        gameOver = casting = finished = false;
        running = true;

        // Screens taller than 220 px get deeper rows, and some rows come from the screen size: a
        // height of 320 gives a row at 160.
        if (height > 220) {
            fish3Ys = new int[] { 165, 200, height / 2, 160, 200, 140, 225 };
            fish2Ys = new int[] { 200, 170, 200, 190, 145, 200, width / 2 };
            fish1Ys = new int[] { width / 2, 210, 156, height / 2, 180, 150, 160 };
        } else {
            fish1Ys = new int[] { 100, 120, 145, 170, 120, 140, 160 };
            fish2Ys = new int[] { 160, 175, 100, 156, 145, 175, 130 };
            fish3Ys = new int[] { 160, 85, 110, 120, 90, 150, 160 };
        }

        for (int i = 1; i < images.length; i++) {
            try {
                images[i] = Image.createImage("/minigame/fish_" + i + ".png");
            } catch (IOException e) {
            }
        }
    }

    public void releaseImages() {
        images = null;
    }

    public void paint(Graphics g) {
        if (running) {
            update();
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, width, height);

            g.setColor(0x42AEE7);
            // Eighteen copies of images[1], 39 px apart, span 702 px from scrollX. Because scrollX
            // stays between -width and 0, the strip's right end lies at least 702 - width px into
            // the screen.
            g.drawImage(images[1], 0 + scrollX, height / 4, 0);
            g.drawImage(images[1], 39 + scrollX, height / 4, 0);
            g.drawImage(images[1], 78 + scrollX, height / 4, 0);
            g.drawImage(images[1], 117 + scrollX, height / 4, 0);
            g.drawImage(images[1], 156 + scrollX, height / 4, 0);
            g.drawImage(images[1], 195 + scrollX, height / 4, 0);
            g.drawImage(images[1], 234 + scrollX, height / 4, 0);
            g.drawImage(images[1], 273 + scrollX, height / 4, 0);
            g.drawImage(images[1], 312 + scrollX, height / 4, 0);
            g.drawImage(images[1], 351 + scrollX, height / 4, 0);
            g.drawImage(images[1], 390 + scrollX, height / 4, 0);
            g.drawImage(images[1], 429 + scrollX, height / 4, 0);
            g.drawImage(images[1], 468 + scrollX, height / 4, 0);
            g.drawImage(images[1], 507 + scrollX, height / 4, 0);
            g.drawImage(images[1], 546 + scrollX, height / 4, 0);
            g.drawImage(images[1], 585 + scrollX, height / 4, 0);
            g.drawImage(images[1], 624 + scrollX, height / 4, 0);
            g.drawImage(images[1], 663 + scrollX, height / 4, 0);
            // The colour set above applies only to this fill, which starts 6 px below the top of
            // the strip.
            g.fillRect(0, height / 4 + 6, width, height - height / 4 + 6);

            // The hooked fish is drawn at hookX - 10, hookY instead of at its swim position, while
            // the other fish keep swimming.
            switch (catchState) {
                case 0:// no one caught
                    g.drawImage(images[6], fish3X, fish3Ys[fish3Index], 0);
                    g.drawImage(images[5], fish2X, fish2Ys[fish2Index], 0);
                    g.drawImage(images[4], fish1X, fish1Ys[fish1Index], 0);
                    g.setColor(0);
                    break;
                case 1:// fish1 caught
                    g.drawImage(images[6], fish3X, fish3Ys[fish3Index], 0);
                    g.drawImage(images[5], fish2X, fish2Ys[fish2Index], 0);
                    g.drawImage(images[4], hookX - 10, hookY, 0);
                    break;
                case 2:// fish2 caught
                    g.drawImage(images[6], fish3X, fish3Ys[fish3Index], 0);
                    g.drawImage(images[5], hookX - 10, hookY, 0);
                    g.drawImage(images[4], fish1X, fish1Ys[fish1Index], 0);
                    break;
                case 3:// fish3 caught
                    g.drawImage(images[6], hookX - 10, hookY, 0);
                    g.drawImage(images[5], fish2X, fish2Ys[fish2Index], 0);
                    g.drawImage(images[4], fish1X, fish1Ys[fish1Index], 0);
                    break;
                default:
                    break;
            }

            g.setColor(0);
            // While the hook drops, the line runs straight down to it; at rest both the hook and
            // the line's end shift by lineSway, so they swing.
            if (casting) { // casting
                g.drawLine(lineX + 7, 0, hookX + 7, hookY);// line
                g.drawImage(images[3], hookX, hookY, 0);// hook
            } else {
                g.drawImage(images[3], hookX + lineSway, hookY, 0);// hook
                g.drawLine(lineX + 7, 0, hookX + 7 + lineSway, hookY);// line
            }

            // Score
            UiPainter.drawWrappedText(GameResources.fishingTexts[0], 0, 0, 35, 15, 12, -16777216, 0, g);
            UiPainter.drawImageText(g, GameResources.numberImages[0], "" + score, 30, 0, 7, 0);
            UiPainter.drawWrappedText(GameResources.fishingTexts[1], 40, 0, 35, 15, 12, -16777216, 0, g);
            // Remaining bait
            UiPainter.drawWrappedText(GameResources.fishingTexts[2], width - 75, 0, 35, 15, 12, -16777216, 0, g);
            UiPainter.drawImageText(g, GameResources.numberImages[0], "" + bait, width - 47, 0, 7, 0);
            UiPainter.drawWrappedText(GameResources.fishingTexts[3], width - 38, 0, 35, 15, 12, -16777216, 0, g);
            // update can set gameOver during this same paint, so the closing dialog shows in the
            // frame drawn as running turns false.
            if (gameOver) {
                UiPainter.drawCenteredDialog(GameResources.fishingTexts[4]);
            }

        }
    }// paint

    public void update() {
        if (running) {
            // Speeds per tick are 4, 5 and 7 px on tall screens; on screens 220 px or shorter only
            // fish1 (2 px) and fish2 (3 px) move.
            if (height > 220) {
                fish1X -= 4;
                fish2X -= 5;
                fish3X -= 7;
            } else {
                fish1X -= 2;
                fish2X -= 3;
            }
            // bg
            scrollX -= 2;
            if (scrollX <= -width)
                scrollX = 0;

            if (!casting) {
                lineSway++;
                if (lineSway == 3)
                    lineSway = -3;
            }
            // auto lose game
            if (castCount >= 5) {
                castTimer++;
                if (castTimer > 5) {
                    if (hookY == height / 8) {
                        finished = false;
                        gameOver = true;
                    }
                }
            }

            if (casting) {
                // The hook drops 5 px per tick on tall screens and 2 px otherwise. Reaching the
                // bottom ends the drop without a catch, and the hook is then reeled up.
                if (bait >= 0) {
                    if (height > 220) {
                        hookY += 5;
                    } else {
                        hookY += 2;
                    }
                    if (hookY >= height) {
                        casting = false;
                    }
                }

                // The hook box is 17 by 18, and each fish box starts 5 px left of its fish. The
                // checks run fish1, fish2, fish3, so the first hit wins and stops the drop in the
                // same tick.
                if (overlaps(hookX, hookY, 17, 18, fish1X - 5, fish1Ys[fish1Index], 25, 21)) {
                    catchState = 1;// caught fish1
                    casting = false;
                } else if (overlaps(hookX, hookY, 17, 18, fish2X - 5, fish2Ys[fish2Index], 25, 29)) {
                    catchState = 2;// caught fish2
                    casting = false;
                } else if (overlaps(hookX, hookY, 17, 18, fish3X - 5, fish3Ys[fish3Index], 30, 30)) {
                    catchState = 3;// caught fish3
                    casting = false;
                }
            } else {
                // Reeling raises the hook 20 px per tick and clamps it at the rest height. Only on
                // arrival is a hooked fish scored, cleared and respawned at the right on its next
                // row.
                if (!casting && hookY > 0) {
                    hookY -= 20;
                    if (hookY <= height / 8) {
                        hookY = height / 8;
                        if (catchState == 1) {
                            catchState = 0;
                            fish1X = width + 30;
                            fish1Index++;
                            if (fish1Index >= fish3Ys.length) {
                                fish1Index = 0;
                            }
                            score++;
                        } else if (catchState == 2) {
                            catchState = 0;
                            fish2X = width + 20;
                            fish2Index++;
                            if (fish2Index >= fish2Ys.length) {
                                fish2Index = 0;
                            }
                            score++;
                        } else if (catchState == 3) {
                            catchState = 0;
                            fish3X = width + 10;
                            fish3Index++;
                            if (fish3Index >= fish1Ys.length) {
                                fish3Index = 0;
                            }
                            score++;
                        }
                    }
                } else {
                    // Reached when the hook is not above 0; this ends the game with finished set.
                    finished = true;
                    gameOver = true;
                }
            }

            // running is cleared here, so after this tick paint and update do nothing until reset
            // runs again.
            if (gameOver) {
                sinkOffset += 5;
                endDrift -= 5;
                if (sinkOffset >= height / 2) {
                    sinkOffset = height / 2;
                    images = null;
                }
                if (endDrift <= -height / 2) {
                    endDrift = -height / 2;
                }

                running = false;
            }

            // check if fish exceeded the screen, if yes, add them to the right side
            if (fish1X < width - (width + 50)) {
                fish1X = width + 30;
                fish1Index++;
                if (fish1Index >= fish3Ys.length) {
                    fish1Index = 0;
                }
            } else if (fish2X < width - (width + 50)) {
                fish2X = width + 20;
                fish2Index++;
                if (fish2Index >= fish2Ys.length) {
                    fish2Index = 0;
                }
            } else if (fish3X < width - (width + 50)) {
                fish3X = width + 10;
                fish3Index++;
                if (fish3Index >= fish1Ys.length) {
                    fish3Index = 0;
                }
            }
        }
    }

    /**
     * The comparisons are strict, so boxes that only share an edge do not overlap: x1 0 and w1 10
     * against x2 10 gives 0 + 10 > 10, which is false.
     */
    public boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if ((x1 + w1) > x2 && (y1 + h1) > y2 && (x2 + w2) > x1 && (y2 + h2) > y1) {
            return true;
        }
        return false;
    }

    /**
     * Every action is ignored unless the hook is at rest, so the hook cannot be moved or recast
     * while it is dropping or reeling.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
            case -5:
            case Canvas.KEY_NUM5:
                if (hookY == height / 8) {
                    casting = true;
                    // Each cast uses one bait and counts toward the five-cast limit that update
                    // checks.
                    bait--;
                    castCount++;
                }
                break;
            case -4: // move right
                if (hookY == height / 8) {
                    hookX += 2;
                    lineX += 2;
                    // Each press moves the hook 2 px, kept between 0 and width - 18. At either
                    // bound, lineX is snapped to hookX so the line hangs straight.
                    if (hookX >= width - 18) {
                        hookX = width - 18;
                        lineX = width - 18;
                    }
                }
                break;
            case -3: // move left
                if (hookY == height / 8) {
                    hookX -= 2;
                    lineX -= 2;
                    if (hookX <= 0) {
                        hookX = 0;
                        lineX = 0;
                    }
                }
                break;
        }
    }

}
