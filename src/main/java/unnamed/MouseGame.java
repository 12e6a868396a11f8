/*
 * A whack-a-mole style minigame on nine holes in a three-by-three grid, numbered 1 to 9, so every
 * per-hole array has size 10 and index 0 stays out of the hole logic. paint drives each frame: it
 * draws the background and score bar, advances tick, lets updateMoles pop moles up and time them
 * out, lets updateHits clear hit moles, and counts timeLeft down. Once time is out, paint closes
 * two black curtains before clearing running. onKey turns key presses into hits and score changes,
 * reading the same moleVisible, activeSlots and hitSlots arrays that the frame updates write.
 * score and timeLeft are static, so every instance shares them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MouseGame {
   

   /**
    * Cleared after the closing curtains finish; paint then stops all updates and isRunning reports
    * false.
    */
   public boolean running = false;
   /**
    * 0 while playing, 1 while paused; key -7 toggles it.
    */
   public int paused;
   /**
    * moles[0] is drawn at all nine holes beneath the others on each unpaused frame; moles[1] to
    * moles[9] are the pop-up sprites of those holes.
    */
   public AnimatedSprite[] moles;
   public Image background;
   public int screenWidth;
   public int screenHeight;
   public boolean[] slotFlags;
   /**
    * Frames since the curtains began closing; the game stops at 16.
    */
   public int closeStep;
   /**
    * Curtain offsets that change by 10 pixels per closing frame: the top one moves down, the
    * bottom one moves up.
    */
   public int topCurtainY;
   public int bottomCurtainY;
   /**
    * Whether hole i's sprite is drawn; a mole stays visible both while it is up and while its hit
    * animation plays.
    */
   public boolean[] moleVisible;
   public static int score;
   /**
    * Counts frames, starting at 200 and shown divided by 20, so the bar begins at 10.
    */
   public static int timeLeft;
   /**
    * Frame counter passed to updateMoles; it takes values 1 to 100 and wraps to 0 after 100.
    */
   public int tick;
   /**
    * Frames the mole in hole N has been up without being hit; updateMoles hides it once this
    * passes 40.
    */
   public int moleTimer1;
   public int moleTimer2;
   public int moleTimer3;
   public int moleTimer4;
   public int moleTimer5;
   public int moleTimer6;
   public int moleTimer7;
   public int moleTimer8;
   public int moleTimer9;
   /**
    * Frames hole N has shown its hit animation; updateHits hides it once this passes 20.
    */
   public int hitTimer1;
   public int hitTimer2;
   public int hitTimer3;
   public int hitTimer4;
   public int hitTimer5;
   public int hitTimer6;
   public int hitTimer7;
   public int hitTimer8;
   public int hitTimer9;
   /**
    * activeSlots[i] holds i while hole i has an unhit mole up and 0 otherwise; hitSlots[i] holds i
    * while that hole's hit animation plays.
    */
   public int[] activeSlots;
   public int[] hitSlots;
   /**
    * Last hole and animation type drawn by updateMoles; onKey gives a point for type 1 and takes
    * two for type 2.
    */
   public int randomSlot;
   public int randomType;
   /**
    * Set once score passes 30 while time remains; only initGame clears it.
    */
   public boolean gameOver;
   /**
    * Hole screen positions indexed 1 to 9; entry 0 is 0.
    */
   public int[] xPositions;
   public int[] yPositions;

   public MouseGame() {
      this.initGame();
   }

   private void initGame() {
      this.screenWidth = GameCanvas.screenWidth;
      this.screenHeight = GameCanvas.screenHeight;
      this.gameOver = false;
      timeLeft = 200;
      this.running = true;
      // Size 10 lets hole numbers 1 to 9 index the arrays directly.
      this.slotFlags = new boolean[10];
      this.activeSlots = new int[10];
      this.hitSlots = new int[10];
      this.moleVisible = new boolean[10];

      for (int i = 0; i < this.moleVisible.length; i++) {
         this.moleVisible[i] = false;
         this.slotFlags[i] = false;
      }

      try {
         // Screens wider than 240 pixels get the larger background; if loading fails, the error is
         // printed and background stays null.
         if (this.screenWidth > 240) {
            this.background = Image.createImage("/fightImg/fightBackground22.png");
         } else {
            this.background = Image.createImage("/fightImg/fightBackground1.png");
         }
      } catch (Exception exception) {
         System.out.println("HitMouse.init() error!");
         exception.printStackTrace();
      }

      this.moles = new AnimatedSprite[10];

      for (int i = 0; i < this.moles.length; i++) {
         // loadSpriteData is called once per sprite, ten calls in all.
         this.moles[i] = new AnimatedSprite(GameCanvas.archiveLoader.loadSpriteData("/minigame/mouse.anu"), 0, 0);
      }

      // hole positions, index 0 is unused
      if (this.screenWidth > 220) {
         // Wide layout: columns 80 pixels apart and rows 40 apart around the screen centre; e.g. a
         // 240 by 320 screen gives x 20, 100, 180 and y 140, 180, 220.
         int[] xCoords = new int[]{0, this.screenWidth / 2 - 100, this.screenWidth / 2 - 20, this.screenWidth / 2 + 60, this.screenWidth / 2 - 100, this.screenWidth / 2 - 20, this.screenWidth / 2 + 60, this.screenWidth / 2 - 100, this.screenWidth / 2 - 20, this.screenWidth / 2 + 60};
         int[] yCoords = new int[]{
            0,
            this.screenHeight / 2 - 20,
            this.screenHeight / 2 - 20,
            this.screenHeight / 2 - 20,
            this.screenHeight / 2 + 20,
            this.screenHeight / 2 + 20,
            this.screenHeight / 2 + 20,
            this.screenHeight / 2 + 60,
            this.screenHeight / 2 + 60,
            this.screenHeight / 2 + 60
         };
         this.xPositions = xCoords;
         this.yPositions = yCoords;
      } else {
         // Narrow layout: columns 50 pixels apart around (width - 36) / 2, with fixed rows at 95,
         // 127 and 160; e.g. width 176 gives x 20, 70, 120.
         int[] xCoords = new int[]{
            0,
            (this.screenWidth - 36) / 2 - 50,
            (this.screenWidth - 36) / 2,
            (this.screenWidth - 36) / 2 + 50,
            (this.screenWidth - 36) / 2 - 50,
            (this.screenWidth - 36) / 2,
            (this.screenWidth - 36) / 2 + 50,
            (this.screenWidth - 36) / 2 - 50,
            (this.screenWidth - 36) / 2,
            (this.screenWidth - 36) / 2 + 50
         };
         int[] yCoords = new int[]{0, 95, 95, 95, 127, 127, 127, 160, 160, 160};
         this.xPositions = xCoords;
         this.yPositions = yCoords;
      }

      // Score starts at zero, and action manager flag 8 is reset for this run.
      score = 0;
      GameCanvas.actionManager.flags[8] = 0;
   }

   /**
    * paint, the update methods and onKey all read these fields, so none of them may be called
    * after release.
    */
   public void release() {
      this.background = null;
      this.slotFlags = null;
      this.activeSlots = null;
      this.hitSlots = null;
      this.moleVisible = null;
      this.moles = null;
      System.gc();
   }

   public void paint(Graphics graphics) {
      graphics.setColor(255, 255, 255);
      // White fill first, so any area the background image does not cover is blank.
      graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
      graphics.drawImage(this.background, 0, 0, 0);
      graphics.setColor(0);
      UiPainter.drawWrappedText(GameResources.timeTexts[0], 5, this.screenHeight - 20, 50, 15, 12, -16777216, 0, graphics);
      UiPainter.drawWrappedText(GameResources.timeTexts[1], this.screenWidth / 3 + 22, this.screenHeight - 20, 50, 15, 12, -16777216, 0, graphics);
      UiPainter.drawWrappedText(GameResources.timeTexts[2], this.screenWidth - 25, this.screenHeight - 20, 50, 15, 12, -16777216, 0, graphics);
      UiPainter.drawWrappedText(GameResources.timeTexts[6], 50, this.screenHeight - 20, 20, 15, 12, -16777216, 0, graphics);
      UiPainter.drawWrappedText(GameResources.timeTexts[7], this.screenWidth / 3 + 70, this.screenHeight - 20, 20, 15, 12, -16777216, 0, graphics);
      // Seconds shown are timeLeft / 20 with integer division: 200 shows 10, 39 shows 1, 19 shows
      // 0.
      UiPainter.drawImageText(graphics, GameResources.numberImages[0], "" + timeLeft / 20, 32, this.screenHeight - 20, 7, 0);
      UiPainter.drawImageText(graphics, GameResources.numberImages[0], "" + score, this.screenWidth / 3 + 52, this.screenHeight - 20, 7, 0);
      if (this.running) {
         // Pop-ups and hit timers update before the time check and before the pause test, so they
         // keep running while the game is paused.
         this.tick++;
         this.updateMoles(this.tick);
         this.updateHits();
         // updateMoles sees tick values 1 to 100, so its every-tenth-tick check fires ten times
         // per cycle.
         if (this.tick >= 100) {
            this.tick = 0;
         }

         // Each frame with no time left moves both curtains 10 pixels; after 16 frames they have
         // moved 160 pixels and running is cleared. On a 320-pixel screen each curtain is 160
         // high, so they then meet in the middle.
         if (timeLeft <= 0) {
            // time is up: close the curtains step by step
            timeLeft = 0;
            this.topCurtainY += 10;
            this.bottomCurtainY -= 10;
            this.closeStep++;
            if (this.closeStep >= 16) {
               this.running = false;
            }
         } else if (score < 0) {
            score = 0;
         } else if (score > 30) {
            this.gameOver = true;
         }

         // Time counts down only while unpaused; pausing replaces the holes with two message
         // lines.
         if (this.paused == 0) {
            timeLeft--;

            // moles[0] is stamped at all nine holes before the visible moles, so those moles draw
            // over it.
            for (int slot = 1; slot <= 9; slot++) {
               this.moles[0].setPosition(this.xPositions[slot], this.yPositions[slot]);
               this.moles[0].paint(graphics);
            }

            if (this.moleVisible[1]) {
               this.moles[1].setPosition(this.xPositions[1], this.yPositions[1]);
               this.moles[1].paint(graphics);
            }

            if (this.moleVisible[2]) {
               this.moles[2].setPosition(this.xPositions[2], this.yPositions[2]);
               this.moles[2].paint(graphics);
            }

            if (this.moleVisible[3]) {
               this.moles[3].setPosition(this.xPositions[3], this.yPositions[3]);
               this.moles[3].paint(graphics);
            }

            if (this.moleVisible[4]) {
               this.moles[4].setPosition(this.xPositions[4], this.yPositions[4]);
               this.moles[4].paint(graphics);
            }

            if (this.moleVisible[5]) {
               this.moles[5].setPosition(this.xPositions[5], this.yPositions[5]);
               this.moles[5].paint(graphics);
            }

            if (this.moleVisible[6]) {
               this.moles[6].setPosition(this.xPositions[6], this.yPositions[6]);
               this.moles[6].paint(graphics);
            }

            if (this.moleVisible[7]) {
               this.moles[7].setPosition(this.xPositions[7], this.yPositions[7]);
               this.moles[7].paint(graphics);
            }

            if (this.moleVisible[8]) {
               this.moles[8].setPosition(this.xPositions[8], this.yPositions[8]);
               this.moles[8].paint(graphics);
            }

            if (this.moleVisible[9]) {
               this.moles[9].setPosition(this.xPositions[9], this.yPositions[9]);
               this.moles[9].paint(graphics);
            }
         } else {
            graphics.drawString(GameResources.timeTexts[3], this.screenWidth / 2 - 15, this.screenHeight / 2, 0);
            graphics.drawString(GameResources.timeTexts[4], this.screenWidth / 2 - 40, this.screenHeight / 2 + 20, 0);
         }
      }

      // This sits outside the running check, so the closed curtains keep drawing after the game
      // stops. The top rectangle starts half a screen above the top and slides down by
      // topCurtainY; the bottom one starts just below the screen and rises by bottomCurtainY.
      if (this.closeStep > 0) {
         graphics.setColor(0);
         graphics.fillRect(0, -this.screenHeight / 2 + this.topCurtainY, this.screenWidth, this.screenHeight / 2);
         graphics.fillRect(0, this.screenHeight + this.bottomCurtainY, this.screenWidth, this.screenHeight / 2);
      }
   }

   public void updateMoles(int tick) {
      // Every tenth tick, one hole is drawn with Utils.randomInRange(1, 9) and an animation type
      // with randomInRange(1, 2). A hole that already has an unhit mole is skipped. A hole that is
      // still visible, such as one playing a hit animation, is marked active without changing its
      // sprite.
      if (tick % 10 == 0) {
         this.randomSlot = Utils.randomInRange(1, 9);
         this.randomType = Utils.randomInRange(1, 2);
         if (this.activeSlots[this.randomSlot] == 0) {
            this.activeSlots[this.randomSlot] = this.randomSlot;
            if (!this.moleVisible[this.activeSlots[this.randomSlot]]) {
               this.moleVisible[this.activeSlots[this.randomSlot]] = true;
               this.moles[this.activeSlots[this.randomSlot]].setAnimation(this.randomType);
            }
         }
      }

      // Each active hole ages by one frame per call and is hidden and freed once its timer passes
      // 40; e.g. a mole raised at tick 10 counts 1 in that same call and is hidden at tick 50
      // unless hit first.
      if (this.activeSlots[1] == 1) {
         this.moleTimer1++;
         if (this.moleTimer1 > 40) {
            this.moleTimer1 = 0;
            this.moleVisible[this.activeSlots[1]] = false;
            this.activeSlots[1] = 0;
         }
      }

      if (this.activeSlots[2] == 2) {
         this.moleTimer2++;
         if (this.moleTimer2 > 40) {
            this.moleTimer2 = 0;
            this.moleVisible[this.activeSlots[2]] = false;
            this.activeSlots[2] = 0;
         }
      }

      if (this.activeSlots[3] == 3) {
         this.moleTimer3++;
         if (this.moleTimer3 > 40) {
            this.moleTimer3 = 0;
            this.moleVisible[this.activeSlots[3]] = false;
            this.activeSlots[3] = 0;
         }
      }

      if (this.activeSlots[4] == 4) {
         this.moleTimer4++;
         if (this.moleTimer4 > 40) {
            this.moleTimer4 = 0;
            this.moleVisible[this.activeSlots[4]] = false;
            this.activeSlots[4] = 0;
         }
      }

      if (this.activeSlots[5] == 5) {
         this.moleTimer5++;
         if (this.moleTimer5 > 40) {
            this.moleTimer5 = 0;
            this.moleVisible[this.activeSlots[5]] = false;
            this.activeSlots[5] = 0;
         }
      }

      if (this.activeSlots[6] == 6) {
         this.moleTimer6++;
         if (this.moleTimer6 > 40) {
            this.moleTimer6 = 0;
            this.moleVisible[this.activeSlots[6]] = false;
            this.activeSlots[6] = 0;
         }
      }

      if (this.activeSlots[7] == 7) {
         this.moleTimer7++;
         if (this.moleTimer7 > 40) {
            this.moleTimer7 = 0;
            this.moleVisible[this.activeSlots[7]] = false;
            this.activeSlots[7] = 0;
         }
      }

      if (this.activeSlots[8] == 8) {
         this.moleTimer8++;
         if (this.moleTimer8 > 40) {
            this.moleTimer8 = 0;
            this.moleVisible[this.activeSlots[8]] = false;
            this.activeSlots[8] = 0;
         }
      }

      if (this.activeSlots[9] == 9) {
         this.moleTimer9++;
         if (this.moleTimer9 > 40) {
            this.moleTimer9 = 0;
            this.moleVisible[this.activeSlots[9]] = false;
            this.activeSlots[9] = 0;
         }
      }
   }

   public void updateHits() {
      // A hit hole keeps its hit animation for 21 calls and is then hidden; onKey has already
      // reset its moleTimer and cleared its activeSlots entry.
      if (this.hitSlots[1] == 1) {
         this.hitTimer1++;
         if (this.hitTimer1 > 20) {
            this.hitTimer1 = 0;
            this.moleVisible[1] = false;
            this.hitSlots[1] = 0;
         }
      }

      if (this.hitSlots[2] == 2) {
         this.hitTimer2++;
         if (this.hitTimer2 > 20) {
            this.hitTimer2 = 0;
            this.moleVisible[2] = false;
            this.hitSlots[2] = 0;
         }
      }

      if (this.hitSlots[3] == 3) {
         this.hitTimer3++;
         if (this.hitTimer3 > 20) {
            this.hitTimer3 = 0;
            this.moleVisible[3] = false;
            this.hitSlots[3] = 0;
         }
      }

      if (this.hitSlots[4] == 4) {
         this.hitTimer4++;
         if (this.hitTimer4 > 20) {
            this.hitTimer4 = 0;
            this.moleVisible[4] = false;
            this.hitSlots[4] = 0;
         }
      }

      if (this.hitSlots[5] == 5) {
         this.hitTimer5++;
         if (this.hitTimer5 > 20) {
            this.hitTimer5 = 0;
            this.moleVisible[5] = false;
            this.hitSlots[5] = 0;
         }
      }

      if (this.hitSlots[6] == 6) {
         this.hitTimer6++;
         if (this.hitTimer6 > 20) {
            this.hitTimer6 = 0;
            this.moleVisible[6] = false;
            this.hitSlots[6] = 0;
         }
      }

      if (this.hitSlots[7] == 7) {
         this.hitTimer7++;
         if (this.hitTimer7 > 20) {
            this.hitTimer7 = 0;
            this.moleVisible[7] = false;
            this.hitSlots[7] = 0;
         }
      }

      if (this.hitSlots[8] == 8) {
         this.hitTimer8++;
         if (this.hitTimer8 > 20) {
            this.hitTimer8 = 0;
            this.moleVisible[8] = false;
            this.hitSlots[8] = 0;
         }
      }

      if (this.hitSlots[9] == 9) {
         this.hitTimer9++;
         if (this.hitTimer9 > 20) {
            this.hitTimer9 = 0;
            this.moleVisible[9] = false;
            this.hitSlots[9] = 0;
         }
      }
   }

   // keys 1-9 hit the matching hole, -7 toggles pause
   public void onKey(int key) {
      // Keys are ignored once time is out; the pause key and hole keys still work while paused,
      // since only timeLeft is checked.
      if (timeLeft > 0) {
         switch (key) {
            case -7:
               if (this.paused == 0) {
                  this.paused = 1;
               } else {
                  this.paused = 0;
               }
               break;
            case Canvas.KEY_NUM1:
               // Animation 1 scores +1 and switches to animation 3; animation 2 costs 2 points and
               // switches to 5. Either way the hole leaves activeSlots and enters hitSlots, so
               // updateMoles stops timing it and updateHits hides it later. A hidden hole, or one
               // already showing 3 or 5, matches neither branch, so each mole can be scored only
               // once.
               if (this.moleVisible[1] && this.moles[1].getAnimation() == 1) {
                  this.moles[1].setAnimation(3);
                  this.hitSlots[1] = 1;
                  this.moleTimer1 = 0;
                  this.activeSlots[1] = 0;
                  score++;
               } else if (this.moleVisible[1] && this.moles[1].getAnimation() == 2) {
                  this.moles[1].setAnimation(5);
                  score -= 2;
                  this.hitSlots[1] = 1;
                  this.moleTimer1 = 0;
                  this.activeSlots[1] = 0;
               }
               break;
            case Canvas.KEY_NUM2:
               // Same rules as key 1, applied to hole 2; the assignment order differs from key to
               // key, but the result is the same.
               if (this.moleVisible[2] && this.moles[2].getAnimation() == 1) {
                  score++;
                  this.hitSlots[2] = 2;
                  this.moleTimer2 = 0;
                  this.activeSlots[2] = 0;
                  this.moles[2].setAnimation(3);
               } else if (this.moleVisible[2] && this.moles[2].getAnimation() == 2) {
                  this.moles[2].setAnimation(5);
                  score -= 2;
                  this.hitSlots[2] = 2;
                  this.moleTimer2 = 0;
                  this.activeSlots[2] = 0;
               }
               break;
            case Canvas.KEY_NUM3:
               if (this.moleVisible[3] && this.moles[3].getAnimation() == 1) {
                  this.moles[3].setAnimation(3);
                  score++;
                  this.hitSlots[3] = 3;
                  this.moleTimer3 = 0;
                  this.activeSlots[3] = 0;
               } else if (this.moleVisible[3] && this.moles[3].getAnimation() == 2) {
                  this.moles[3].setAnimation(5);
                  score -= 2;
                  this.hitSlots[3] = 3;
                  this.moleTimer3 = 0;
                  this.activeSlots[3] = 0;
               }
               break;
            case Canvas.KEY_NUM4:
               if (this.moleVisible[4] && this.moles[4].getAnimation() == 1) {
                  this.moles[4].setAnimation(3);
                  score++;
                  this.moleTimer4 = 0;
                  this.activeSlots[4] = 0;
                  this.hitSlots[4] = 4;
               } else if (this.moleVisible[4] && this.moles[4].getAnimation() == 2) {
                  this.moles[4].setAnimation(5);
                  score -= 2;
                  this.hitSlots[4] = 4;
                  this.moleTimer4 = 0;
                  this.activeSlots[4] = 0;
               }
               break;
            case Canvas.KEY_NUM5:
               if (this.moleVisible[5] && this.moles[5].getAnimation() == 1) {
                  this.moles[5].setAnimation(3);
                  score++;
                  this.hitSlots[5] = 5;
                  this.moleTimer5 = 0;
                  this.activeSlots[5] = 0;
               } else if (this.moleVisible[5] && this.moles[5].getAnimation() == 2) {
                  this.moles[5].setAnimation(5);
                  score -= 2;
                  this.hitSlots[5] = 5;
                  this.moleTimer5 = 0;
                  this.activeSlots[5] = 0;
               }
               break;
            case Canvas.KEY_NUM6:
               if (this.moleVisible[6] && this.moles[6].getAnimation() == 1) {
                  this.moles[6].setAnimation(3);
                  score++;
                  this.hitSlots[6] = 6;
                  this.activeSlots[6] = 0;
                  this.moleTimer6 = 0;
               } else if (this.moleVisible[6] && this.moles[6].getAnimation() == 2) {
                  this.moles[6].setAnimation(5);
                  score -= 2;
                  this.hitSlots[6] = 6;
                  this.activeSlots[6] = 0;
                  this.moleTimer6 = 0;
               }
               break;
            case Canvas.KEY_NUM7:
               if (this.moleVisible[7] && this.moles[7].getAnimation() == 1) {
                  this.moles[7].setAnimation(3);
                  score++;
                  this.hitSlots[7] = 7;
                  this.activeSlots[7] = 0;
                  this.moleTimer7 = 0;
               } else if (this.moleVisible[7] && this.moles[7].getAnimation() == 2) {
                  this.moles[7].setAnimation(5);
                  score -= 2;
                  this.hitSlots[7] = 7;
                  this.activeSlots[7] = 0;
                  this.moleTimer7 = 0;
               }
               break;
            case Canvas.KEY_NUM8:
               if (this.moleVisible[8] && this.moles[8].getAnimation() == 1) {
                  this.moles[8].setAnimation(3);
                  score++;
                  this.hitSlots[8] = 8;
                  this.activeSlots[8] = 0;
                  this.moleTimer8 = 0;
               } else if (this.moleVisible[8] && this.moles[8].getAnimation() == 2) {
                  this.moles[8].setAnimation(5);
                  score -= 2;
                  this.hitSlots[8] = 8;
                  this.activeSlots[8] = 0;
                  this.moleTimer8 = 0;
               }
               break;
            case Canvas.KEY_NUM9:
               if (this.moleVisible[9] && this.moles[9].getAnimation() == 1) {
                  this.moles[9].setAnimation(3);
                  score++;
                  this.hitSlots[9] = 9;
                  this.activeSlots[9] = 0;
                  this.moleTimer9 = 0;
               } else if (this.moleVisible[9] && this.moles[9].getAnimation() == 2) {
                  this.moles[9].setAnimation(5);
                  score -= 2;
                  this.hitSlots[9] = 9;
                  this.activeSlots[9] = 0;
                  this.moleTimer9 = 0;
               }
         }
      }
   }

   public boolean isRunning() {
      // Becomes false 16 frames after time runs out, once the curtains have closed.
      return this.running;
   }
}
