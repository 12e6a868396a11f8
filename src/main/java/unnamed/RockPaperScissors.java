package unnamed;

import javax.microedition.lcdui.Canvas;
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
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
                throwHand(key - Canvas.KEY_NUM1);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                cursor = (cursor + 2) % 3;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                cursor = (cursor + 1) % 3;
                break;
            case -5:
            case -6:
            case Canvas.KEY_NUM5:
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
     * The counters, with the result panel's labels, at the top left (the one the round added in
     * red), the round at the top right. Before a throw the three hands stand in a row with their
     * keys, the one under the cursor in blue; after it the opponent's hand stands above the
     * player's.
     */
    public void paint(Graphics g) {
        int w = GameCanvas.screenWidth;
        int h = GameCanvas.screenHeight;
        UiPainter.fillScreen(0xFFFFFF);
        GameCanvas.font.drawString(BitmapFont.toFullWidth(round) + "／３", w - 41, 5, 0xFF000000, g);
        for (int i = 0; i < 3; i++) {
            GameCanvas.font.drawString(GameResources.scoreTexts[i == 2 ? 9 : 6 + i]
                    + BitmapFont.toFullWidth(i == 0 ? playerWins : i == 1 ? computerWins : draws),
                    5, 5 + i * 20, playerHand >= 0 && outcome == i ? 0xFFFF0000 : 0xFF000000, g);
            if (playerHand < 0) {
                GameCanvas.font.drawString(BitmapFont.toFullWidth(i + 1) + GameResources.handNames[i],
                        w / 2 + (i - 1) * 70 - 18, h * 2 / 3, i == cursor ? 0xFF0000FF : 0xFF000000, g);
            }
        }
        if (playerHand >= 0) {
            GameCanvas.font.drawString(GameResources.handNames[computerHand], w / 2 - 12, h / 3, 0xFFFF0000, g);
            GameCanvas.font.drawString(GameResources.handNames[playerHand], w / 2 - 12, h * 2 / 3, 0xFF0000FF, g);
        }
    }
}
