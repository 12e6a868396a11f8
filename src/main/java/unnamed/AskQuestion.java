/*
 * Runs a ten-question multiple-choice quiz dialogue over the game screen, driven by a stage number
 * that paint reads and onKey advances. init loads the dialogue images and faces, loads a first
 * question through pickQuestion and starts at stage 1. At stage 2 the player either declines,
 * which clears active, or accepts, which gives an item and leads through stages 3 and 4 to the
 * question at stage 5. A confirmed answer leads to stage 6 or 7, then to stage 0 for the next
 * question, or to stage 8 after ten answers. isFinished reports the end, and release drops the
 * arrays and images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 提问窗口
 */
public class AskQuestion {
    /**
     * Cleared only when the player declines at stage 2; paint then draws just the background and
     * the bottom frame, and isFinished returns true.
     */
    public boolean active;
    public String questionText;//问题文字
    public byte questionIndex;//问题索引
    public byte correctAnswer;//选择正确答案
    private Image[] talkImages;
    private GameCanvas game;
    public String[] optionTexts;//选项文字

    public int screenWidth;
    public int screenHeight;
    /**
     * score and correctCount are static, so every instance shares them and each init call zeroes
     * them for all instances.
     */
    public static int score;//得分
    public static int correctCount;//答对题数
    /**
     * Starts at 1 and grows by one each time stage 0 loads a new question; paint shows it at the
     * top right.
     */
    public int round;//轮数(题数)
    /**
     * init never resets this, so it starts at 0 only from the field default, and a second init
     * call keeps the old count.
     */
    public int answeredCount;//已答题数
    /**
     * Maps each displayed row to an original option index: row r shows optionTexts[answerOrder[r]]
     * and is correct when answerOrder[r] equals correctAnswer.
     */
    public byte[] answerOrder;//选项显示顺序
    /**
     * Indexed by question number 0 to 69; a 1 marks a question already loaded in this run, so it
     * is not loaded again while any index is unused.
     */
    public byte[] usedFlags;//问题是否已出过的标记
    private Image npcFace;
    private Image playerFace;
    /**
     * Set only when the random pick was already used; it then holds the lowest unused index, which
     * can be 0.
     */
    public int slot;//备选问题索引
    public int questionId;//问题ID [1,69]

    /**
     * 0 is the text before the next question, 1 and 3 are single messages (3 with the player's
     * face), 2 is a two-way choice, 4 is a message while options are shuffled, 5 is the question
     * with options, 6 follows a correct answer, 7 a wrong one and 8 the tenth answer.
     */
    public int stage;//答题阶段

    /**
     * Calls init at once, so images and the first question are loaded during construction.
     */
    public AskQuestion(GameCanvas game) {
        this.game = game;
        init();
    }

    /**
     * pickQuestion runs here while questionId is -1, so the first question and its options are
     * loaded before stage 5 is first painted. A failed image load is caught and printed, and the
     * images not yet loaded stay null.
     */
    public void init() {
        this.active = true;
        this.questionId = -1;
        this.round = 1;
        this.slot = 0;
        this.score = 0;
        this.correctCount = 0;
        this.talkImages = new Image[6];
        this.answerOrder = new byte[4];
        this.usedFlags = new byte[70];
        this.optionTexts = new String[4];
        this.screenWidth = GameCanvas.screenWidth;
        this.screenHeight = GameCanvas.screenHeight;
        // Options start in reverse order; stage 4 replaces this with a random permutation before
        // the first question is shown.
        this.answerOrder[0] = 3;
        this.answerOrder[1] = 2;
        this.answerOrder[2] = 1;
        this.answerOrder[3] = 0;
        pickQuestion();
        this.stage = 1;
        try {
            // Loads talk1.png to talk6.png into slots 0 to 5; paint uses slot 0 as the bottom
            // frame, 1 to 3 as name plate pieces, 4 as the blinking marker and 5 as the border
            // tile.
            for (int i = 0; i < this.talkImages.length; i++) {
                this.talkImages[i] = Image.createImage("/ui/talk" + (i + 1) + ".png");
            }
            this.npcFace = Image.createImage("/face/npc4.png");
            this.playerFace = Image.createImage("/face/player.png");
        } catch (Exception ex) {
            System.out.println("AskQues init() error.");
            ex.printStackTrace();
        }
    }

    public boolean isFinished() {
        // Either condition ends the quiz: ten answers counted, which is also when stage 8 is
        // entered, or a decline at stage 2.
        if (this.answeredCount >= 10 || !this.active) {
            return true;
        }
        return false;
    }

    /**
     * After this call, paint and onKey would dereference null arrays, so the object must not
     * be used again.
     */
    public void release() {
        this.talkImages = null;
        this.npcFace = null;
        this.playerFace = null;
        this.answerOrder = null;
        this.usedFlags = null;
        this.optionTexts = null;
        System.gc();
    }

    public void pickQuestion() {
        // Only runs while questionId is -1. A new question therefore needs questionId reset first,
        // as onKey does after stages 6 and 7.
        if (this.questionId == -1) {
            this.questionId = Utils.randomInRange(1, 69);
            // When the random number was already used, the first unused index from 0 upward is
            // taken instead, while questionId keeps the random value. If every flag is set,
            // nothing is marked and questionIndex keeps the previous question.
            if (this.usedFlags[this.questionId] != 0) {
                for (int i = 0; i < this.usedFlags.length; i++) {
                    if (this.usedFlags[i] == 0) {
                        this.slot = i;
                        this.questionIndex = (byte) this.slot;
                        this.usedFlags[i] = 1;
                        break;
                    }
                }
            } else {
                this.questionIndex = (byte) this.questionId;
                this.usedFlags[this.questionId] = 1;
            }
            // Loads the question and its options for questionIndex into this object. questionText,
            // optionTexts and correctAnswer are read from it afterwards.
            DataLoader.loadQuestion(this, "/data/wenti.bin", questionIndex);
        }
    }
    public int blinkPhase;
    /**
     * Scratch values for the stage 4 shuffle; each paint during stage 4 draws four fresh ones.
     */
    public int pickFirst;
    public int pickSecond;
    public int pickThird;
    public int pickFourth;
    /**
     * Highlighted row: 0 or 1 in stage 2, 0 to 3 in stage 5. onKey wraps it at both ends and sets
     * it back to 0 before each new question.
     */
    public int selected;

    /**
     * Draws the shared background first, then the stage's text and face, then the blinking marker
     * and the score and round counters. Everything after the bottom frame is skipped once active
     * is false.
     */
    public void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(12815);
        g.fillRect(0, 20, this.screenWidth, 150);
        // One border tile every 3 pixels; width/3 + 1 tiles reach the right edge, e.g. a 240-wide
        // screen draws 81 tiles at x 0 to 240, along the top and bottom of the band.
        for (int i = 0; i < this.screenWidth / 3 + 1; i++) {
            g.drawImage(this.talkImages[5], 3 * i, 16, 0);
            g.drawImage(this.talkImages[5], 3 * i, 170, 0);
        }
        // The bottom frame is anchored to the screen bottom, and every dialogue line below is
        // placed relative to its height.
        g.drawImage(this.talkImages[0], 0, this.screenHeight - this.talkImages[0].getHeight(), 0);
        if (this.active) {
            blinkPhase++;
            if (blinkPhase > 1) {
                blinkPhase = 0;
            }
            // The name plate sits 19 pixels above the frame in every stage but 5, where the
            // question uses the top band instead.
            if (stage != 5) {
                g.drawImage(this.talkImages[1], 0, this.screenHeight - this.talkImages[0].getHeight() - 19, 0);
                g.drawImage(this.talkImages[2], 12, this.screenHeight - this.talkImages[0].getHeight() - 19, 0);
                g.drawImage(this.talkImages[2], 22, this.screenHeight - this.talkImages[0].getHeight() - 19, 0);
                g.drawImage(this.talkImages[2], 32, this.screenHeight - this.talkImages[0].getHeight() - 19, 0);
                g.drawImage(this.talkImages[3], 42, this.screenHeight - this.talkImages[0].getHeight() - 19, 0);
            }
            if (stage == 0) {
                GameCanvas.font.drawString(GameResources.quizTexts[0], 10, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                UiPainter.drawWrappedText(GameResources.quizTexts[17], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
                // Faces are drawn only on screens wider than 220 pixels, at the right edge above
                // the frame; the other stages follow the same rule.
                if (this.screenWidth > 220) {
                    g.drawImage(this.npcFace, this.screenWidth - this.npcFace.getWidth(), this.screenHeight - this.npcFace.getHeight() - 68, 0);
                }
            } else if (stage == 1) {
                GameCanvas.font.drawString(GameResources.quizTexts[0], 10, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                UiPainter.drawWrappedText(GameResources.quizTexts[2], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
                if (this.screenWidth > 220) {
                    g.drawImage(this.npcFace, this.screenWidth - this.npcFace.getWidth(), this.screenHeight - this.npcFace.getHeight() - 68, 0);
                }
            } else if (stage == 2) {
                GameCanvas.font.drawString(GameResources.quizTexts[0], 10, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                UiPainter.drawWrappedText(GameResources.quizTexts[3], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, 220, 50, 12, -203076, 0, g);
                UiPainter.drawWrappedText(GameResources.quizTexts[4], 10, this.screenHeight - this.talkImages[0].getHeight() + 30, 220, 50, 12, -203076, 0, g);
                UiPainter.drawWrappedText(GameResources.quizTexts[5], 10, this.screenHeight - this.talkImages[0].getHeight() + 50, 220, 50, 12, -203076, 0, g);
                if (this.screenWidth > 220) {
                    g.drawImage(this.npcFace, this.screenWidth - this.npcFace.getWidth(), this.screenHeight - this.npcFace.getHeight() - 68, 0);
                }
                // The box outlines the line at +30 when selected is 0 and the line at +50 for any
                // other value.
                g.setColor(16574140);
                if (selected == 0) {
                    g.drawRect(8, this.screenHeight - this.talkImages[0].getHeight() + 30, this.screenWidth - 20, 13);
                } else {
                    g.drawRect(8, this.screenHeight - this.talkImages[0].getHeight() + 50, this.screenWidth - 20, 13);
                }
            } else if (stage == 3) {
                GameCanvas.font.drawString(GameResources.quizTexts[1], 15, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                UiPainter.drawWrappedText(GameResources.quizTexts[6], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
                if (this.screenWidth > 220) {
                    g.drawImage(this.playerFace, this.screenWidth - this.playerFace.getWidth(), this.screenHeight - this.playerFace.getHeight() - 68, 0);
                }
            } else if (stage == 4) {
                // Each paint in stage 4 draws four values and keeps them only when all four
                // differ, that is, when they form a permutation of 0 to 3; otherwise the previous
                // order stays. Stage 0 goes straight to stage 5, so the order in effect when stage
                // 4 is confirmed is used for every later question too.
                pickFirst = Utils.randomInRange(0, 3);
                pickSecond = Utils.randomInRange(0, 3);
                pickThird = Utils.randomInRange(0, 3);
                pickFourth = Utils.randomInRange(0, 3);
                if (pickFirst != pickSecond && pickFirst != pickThird && pickFirst != pickFourth && pickSecond != pickThird && pickSecond != pickFourth && pickThird != pickSecond && pickThird != pickFourth) {
                    this.answerOrder[0] = (byte) pickFirst;
                    this.answerOrder[1] = (byte) pickSecond;
                    this.answerOrder[2] = (byte) pickThird;
                    this.answerOrder[3] = (byte) pickFourth;
                }
                GameCanvas.font.drawString(GameResources.quizTexts[0], 10, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                UiPainter.drawWrappedText(GameResources.quizTexts[7], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
                if (this.screenWidth > 220) {
                    g.drawImage(this.npcFace, this.screenWidth - this.npcFace.getWidth(), this.screenHeight - this.npcFace.getHeight() - 68, 0);
                }
            } else if (stage == 5) {
                UiPainter.drawWrappedText(GameResources.quizTexts[13], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
                // The question fills the top band. Rows follow 20 pixels apart, starting at y 85
                // on screens wider than 220 and at y 65 otherwise, each label from quizTexts 9 to
                // 12 next to the option mapped through answerOrder.
                UiPainter.drawWrappedText(questionText, 10, 25, this.screenWidth - 15, 50, 12, -203076, 0, g);
                if (this.screenWidth > 220) {
                    UiPainter.drawWrappedText(GameResources.quizTexts[9], 10, 85, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(GameResources.quizTexts[10], 10, 105, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(GameResources.quizTexts[11], 10, 125, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(GameResources.quizTexts[12], 10, 145, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[0]], 35, 85, 150, 25, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[1]], 35, 105, 150, 25, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[2]], 35, 125, 150, 25, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[3]], 35, 145, 150, 25, 12, -203076, 0, g);
                    g.setColor(-203076);
                    if (selected == 0) {
                        g.drawRect(3, 83, 170, 14);
                    } else if (selected == 1) {
                        g.drawRect(3, 104, 170, 14);
                    } else if (selected == 2) {
                        g.drawRect(3, 123, 170, 14);
                    } else if (selected == 3) {
                        g.drawRect(3, 143, 170, 14);
                    }
                } else {
                    UiPainter.drawWrappedText(GameResources.quizTexts[9], 10, 65, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(GameResources.quizTexts[10], 10, 85, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(GameResources.quizTexts[11], 10, 105, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(GameResources.quizTexts[12], 10, 125, 220, 50, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[0]], 35, 65, 150, 25, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[1]], 35, 85, 150, 25, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[2]], 35, 105, 150, 25, 12, -203076, 0, g);
                    UiPainter.drawWrappedText(this.optionTexts[this.answerOrder[3]], 35, 125, 150, 25, 12, -203076, 0, g);
                    g.setColor(-203076);
                    if (selected == 0) {
                        g.drawRect(3, 63, 170, 14);
                    } else if (selected == 1) {
                        g.drawRect(3, 83, 170, 14);
                    } else if (selected == 2) {
                        g.drawRect(3, 103, 170, 14);
                    } else if (selected == 3) {
                        g.drawRect(3, 123, 170, 14);
                    }
                }
            } else if (stage == 6) {
                GameCanvas.font.drawString(GameResources.quizTexts[0], 10, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                if (this.screenWidth > 220) {
                    g.drawImage(this.npcFace, this.screenWidth - this.npcFace.getWidth(), this.screenHeight - this.npcFace.getHeight() - 68, 0);
                }
                UiPainter.drawWrappedText(GameResources.quizTexts[14], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
            } else if (stage == 7) {
                if (this.screenWidth > 220) {
                    GameCanvas.font.drawString(GameResources.quizTexts[0], 10, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                    g.drawImage(this.npcFace, this.screenWidth - this.npcFace.getWidth(), this.screenHeight - this.npcFace.getHeight() - 68, 0);
                }
                UiPainter.drawWrappedText(GameResources.quizTexts[15], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
            } else if (stage == 8) {
                GameCanvas.font.drawString(GameResources.quizTexts[0], 10, this.screenHeight - this.talkImages[0].getHeight() - 17, -203076, g);
                if (this.screenWidth > 220) {
                    g.drawImage(this.npcFace, this.screenWidth - this.npcFace.getWidth(), this.screenHeight - this.npcFace.getHeight() - 68, 0);
                }
                UiPainter.drawWrappedText(GameResources.quizTexts[16], 10, this.screenHeight - this.talkImages[0].getHeight() + 10, this.screenWidth - 15, 50, 12, -203076, 0, g);
            }
            // The remainder of the clock by 500 ms hides the marker while it is 100 or less, so
            // the marker blinks with a 500 ms period and is visible most of it.
            if (System.currentTimeMillis() % 500L > 100L) {
                UiPainter.canvasGraphics.drawImage(this.talkImages[4], GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 10, Graphics.TOP | Graphics.LEFT);
            }
            // The clip is reset to the full screen before the score counter is drawn at the top
            // left and the round counter at the top right.
            g.setClip(0, 0, this.screenWidth, this.screenHeight);
            g.setColor(0);
            UiPainter.drawWrappedText(GameResources.quizTexts[18], 0, 2, 50, 15, 12, -16777216, 0, g);
            UiPainter.drawImageText(g, GameResources.numberImages[0], "" + score, 35, 3, 7, 0);
            UiPainter.drawWrappedText(GameResources.quizTexts[19], this.screenWidth - 55, 2, 50, 15, 12, -16777216, 0, g);
            UiPainter.drawImageText(g, GameResources.numberImages[0], "" + round, this.screenWidth - 38, 3, 7, 0);
        }
    }

    /**
     * '2' or -1 moves the highlight up, '8' or -2 moves it down, and '5', -5 or -6 confirms; up
     * and down act only in stages 2 and 5.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
            case '2':
            case -1:
                if (stage == 2) {
                    selected--;
                    if (selected < 0) {
                        selected = 1;
                    }
                }
                if (stage == 5) {
                    selected--;
                    if (selected < 0) {
                        selected = 3;
                    }
                }
                break;
            case '5':
            case -6:
            case -5:
                if (stage == 0) {
                    // questionId was set to -1 when stage 0 was entered, so this call loads a new
                    // question before stage 5 paints it.
                    pickQuestion();
                    stage = 5;
                    round++;
                } else if (stage == 1) {
                    stage++;
                } else if (stage == 2) {
                    if (selected == 0) {
                        stage++;
                        // Accepting adds one item created from id 26 to the inventory before the
                        // quiz continues.
                        GameCanvas.inventory.addItem(GameCanvas.inventory.createItem(26), 1);
                    } else {
                        // Declining clears active, which stops all stage drawing and makes
                        // isFinished return true.
                        this.active = false;
                    }
                } else if (stage == 3) {
                    stage++;
                } else if (stage == 4) {
                    stage++;
                } else if (stage == 5) {
                    if (selected == 0) {
                        // The answer is correct when the original option index of the selected row
                        // equals correctAnswer. For example, if answerOrder is {2,0,3,1} and
                        // correctAnswer is 3, row 2 is correct. A correct answer scores 100.
                        if (answerOrder[0] == correctAnswer) {
                            stage = 6;
                            score += 100;
                            correctCount++;
                        } else {
                            stage = 7;
                        }
                    } else if (selected == 1) {
                        if (answerOrder[1] == correctAnswer) {
                            stage = 6;
                            score += 100;
                            correctCount++;
                        } else {
                            stage = 7;
                        }
                    } else if (selected == 2) {
                        if (answerOrder[2] == correctAnswer) {
                            stage = 6;
                            score += 100;
                            correctCount++;
                        } else {
                            stage = 7;
                        }
                    } else if (selected == 3) {
                        if (answerOrder[3] == correctAnswer) {
                            stage = 6;
                            score += 100;
                            correctCount++;
                        } else {
                            stage = 7;
                        }
                    } else {
                        // Any other value of selected counts as a wrong answer.
                        stage = 7;
                    }
                } else if (stage == 6 || stage == 7) {
                    // Each confirm on a result screen counts one answer; the tenth leads to stage
                    // 8, where confirm has no further effect.
                    answeredCount++;
                    if (answeredCount >= 10) {
                        stage = 8;
                    } else {
                        this.stage = 0;
                        // Setting questionId to -1 lets pickQuestion in stage 0 load a question;
                        // selected goes back to the top row.
                        this.pickSecond = 0;
                        this.selected = 0;
                        this.questionId = -1;
                        if (!this.active) {
                            round = 0;
                        }
                    }
                }
                break;
            case '8':
            case -2:
                if (stage == 2) {
                    selected++;
                    if (selected > 1) {
                        selected = 0;
                    }
                }
                if (stage == 5) {
                    selected++;
                    if (selected > 3) {
                        selected = 0;
                    }
                }
                break;
        }
    }
}
