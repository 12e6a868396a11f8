package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Rock-paper-scissors mini-game (subState 4): three rounds against a random hand. Keys 1, 2 and 3
 * throw rock, scissors and paper; left/right or 4/6 move the cursor and 5 or fire throws the hand
 * under it. After a throw both hands stay up, with the counter the round added marked, until the
 * next key starts the next round or, after the last one, ends the game. Mode 0 plays all three
 * rounds; mode 1 (story flag 2 set) ends as soon as one side has two wins. The counts are static
 * because the result panel reads them after the game.
 */
public class RockPaperScissors {

    public static int playerWins;
    public static int computerWins;
    public static int draws;

    private boolean running;
    private int mode;
    private int round;          //已比完的局数
    private int cursor;         //光标所在手势：0 石头，1 剪刀，2 布
    private int playerHand;     //本局玩家的手势，-1 为还没出
    private int computerHand;   //本局对手的手势
    private int outcome;        //本局结果：0 玩家胜，1 对手胜，2 平局

    public void init(int mode) {
        this.mode = mode;
        playerWins = 0;
        computerWins = 0;
        draws = 0;
        round = 0;
        cursor = 0;
        playerHand = -1;
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }

    public void onKey(int key) {
        if (playerHand >= 0) {
            if (round >= 3 || mode == 1 && (playerWins >= 2 || computerWins >= 2)) {
                running = false;
            }
            playerHand = -1;
            return;
        }
        switch (key) {
            case 49:
            case 50:
            case 51:
                throwHand(key - 49);
                break;
            case -3:
            case 52:
                cursor = (cursor + 2) % 3;
                break;
            case -4:
            case 54:
                cursor = (cursor + 1) % 3;
                break;
            case -5:
            case -6:
            case 53:
                throwHand(cursor);
                break;
            default:
                break;
        }
    }

    /**
     * Rock beats scissors, scissors beats paper and paper beats rock, so the player wins when the
     * opponent's hand is the one after the player's.
     */
    private void throwHand(int hand) {
        cursor = hand;
        playerHand = hand;
        computerHand = Utils.randomInRange(0, 2);
        round++;
        if (hand == computerHand) {
            draws++;
            outcome = 2;
        } else if ((computerHand - hand + 3) % 3 == 1) {
            playerWins++;
            outcome = 0;
        } else {
            computerWins++;
            outcome = 1;
        }
    }

    /**
     * The counters sit at the top left with the result panel's labels, the round count at the top
     * right. Before a throw the three hands line up at the bottom with their keys under them and
     * the opponent's hand is an empty ring; after it the opponent's hand is shown above the
     * player's.
     */
    public void paint(Graphics g) {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 3; i++) {
            if (playerHand >= 0 && outcome == i) {
                g.setColor(0xFFE060);
                g.fillRect(2, 3 + i * 20, 100, 17);
            }
            UiPainter.drawWrappedText(GameResources.scoreTexts[i == 2 ? 9 : 6 + i], 5, 5 + i * 20, 100, 15, 12, -16777216, 0, g);
            UiPainter.drawImageText(g, GameResources.numberImages[0], "" + (i == 0 ? playerWins : i == 1 ? computerWins : draws), 80, 5 + i * 20, 7, 0);
        }
        UiPainter.drawImageText(g, GameResources.numberImages[0], round + "/3", w - 30, 5, 7, 0);
        if (playerHand >= 0) {
            drawHand(g, computerHand, w / 2, h / 3 + 10, 0xC02020);
            drawHand(g, playerHand, w / 2, h * 2 / 3, 0x2050C0);
        } else {
            g.setColor(0x808080);
            g.drawArc(w / 2 - 20, h / 3 - 10, 40, 40, 0, 360);
            for (int i = 0; i < 3; i++) {
                drawHand(g, i, w / 2 + (i - 1) * 70, h * 2 / 3, 0x2050C0);
                UiPainter.drawImageText(g, GameResources.numberImages[0], "" + (i + 1), w / 2 + (i - 1) * 70 - 3, h * 2 / 3 + 28, 7, 0);
            }
            g.setColor(0);
            g.drawRect(w / 2 + (cursor - 1) * 70 - 26, h * 2 / 3 - 26, 52, 68);
        }
    }

    /**
     * Rock is a disc, scissors two crossed blades on a pivot, paper a sheet; each about 40 px
     * across, centred on x, y.
     */
    private void drawHand(Graphics g, int hand, int x, int y, int color) {
        g.setColor(color);
        if (hand == 0) {
            g.fillArc(x - 20, y - 20, 40, 40, 0, 360);
        } else if (hand == 1) {
            for (int d = -1; d <= 1; d++) {
                g.drawLine(x - 15 + d, y - 20, x + 8 + d, y + 12);
                g.drawLine(x + 15 + d, y - 20, x - 8 + d, y + 12);
            }
            g.fillArc(x - 6, y + 8, 12, 12, 0, 360);
        } else {
            g.fillRoundRect(x - 16, y - 20, 32, 40, 8, 8);
        }
    }
}
