package game;

import static game.GameDriver.*;
import static game.Town.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.util.Random;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The five mini-games of the town's second row, each started from its NPC, played by keys to its
 * end, its result screen (state 31) putting the reward (the game's rule, ×4) into the bag's points,
 * and back on the map with the script ended.
 */
public class MiniGameTest {
    private static Object random;

    @Before
    public void start() throws Exception {
        if (random == null) {
            TitleTest.title(LSOFT);
            random = get("Utils", "random");
        }
        newGame();
    }

    @After
    public void unrig() {
        set("Utils", "random", random);
    }

    /** From the start tile: up 2, side tiles right (left if negative), talks up, takes 来一局. */
    static Object play(int side, String text, String scene) throws Exception {
        walk(UP, 2);
        walk(side < 0 ? LEFT : RIGHT, Math.abs(side));
        return again(text, scene);
    }

    /** Standing under the NPC: talks to him, takes 来一局 and waits for the game in state 30. */
    static Object again(String text, String scene) throws Exception {
        key(UP);
        line(text);
        pick(0);
        waitState(30, 30000);
        return get("GameCanvas", scene);
    }

    static int score(String game) {
        return num(game, "score");
    }

    /** The result screen shows the reward; a key puts it into the bag and the script ends. */
    static void result(int reward) throws Exception {
        waitState(31, 60000);
        assertEquals("the reward", reward, num(get("GameCanvas", "resultPanel"), "amount"));
        int points = num(bag(), "points");
        key(FIRE);
        done();
        assertEquals("the reward goes into the bag", points + reward, num(bag(), "points"));
    }

    @Test
    public void quizScoresRightAnswersOnlyAndADeclineGivesNothing() throws Exception {
        Object quiz = play(-7, "考考你", "quizGame");
        key(FIRE);
        int held = (Integer) call(bag(), "getItemCount", 26);
        key(FIRE); // 来吧: one item 26 for taking the quiz
        assertEquals(held + 1, call(bag(), "getItemCount", 26));
        keys(FIRE, FIRE);
        for (int n = 0; n < 10; n++) {
            if (n > 0)
                key(FIRE); // the next question
            assertEquals(5, num(quiz, "stage"));
            byte[] order = (byte[]) get(quiz, "answerOrder");
            int right = 0;
            while (order[right] != num(quiz, "correctAnswer"))
                right++;
            for (int i = n % 2 == 0 ? right : (right + 1) % 4; i > 0; i--)
                key(DOWN); // every other question a wrong row
            key(FIRE);
            assertEquals(n % 2 == 0 ? 6 : 7, num(quiz, "stage"));
            assertEquals("right answers", n / 2 + 1, num("AskQuestion", "correctCount"));
            assertEquals(100 * (n / 2 + 1), score("AskQuestion"));
            key(FIRE);
        }
        result(5 * 4);
        int points = num(bag(), "points");
        again("考考你", "quizGame");
        keys(FIRE, DOWN, FIRE); // declined: back on the map with no result screen
        done();
        assertEquals(points, num(bag(), "points"));
        assertEquals("no item for a declined quiz", held + 1, call(bag(), "getItemCount", 26));
    }

    /** The opponent always throws scissors (1): rock wins, scissors draws, paper loses. */
    @Test
    public void rockPaperScissorsCountsEachThrowAndRewardsTwoWinsOrAWinAndTwoDraws() throws Exception {
        set("Utils", "random", new Random() {
            public int nextInt() {
                return 1;
            }
        });
        int[][] matches = {{'1', '2', FIRE, 1, 0, 2, 4}, {'1', '3', '1', 2, 1, 0, 4}, {'2', LEFT, '3', 1, 1, 1, 0}};
        for (int[] m : matches) {
            if (m == matches[0])
                play(5, "猜拳", "rockPaperScissors");
            else
                again("猜拳", "rockPaperScissors");
            for (int i = 0; i < 3; i++) {
                key(m[i]);
                if (m[i] == LEFT)
                    key(FIRE); // the cursor stood on scissors: left moves it to rock
                key(FIRE);
            }
            assertEquals(m[3], num("RockPaperScissors", "playerWins"));
            assertEquals(m[4], num("RockPaperScissors", "computerWins"));
            assertEquals(m[5], num("RockPaperScissors", "draws"));
            result(m[6]);
        }
    }

    /** Utils.random seeded from the first spawn on: a bad mole shows after two hits, and nine good ones can be hit. */
    @Test
    public void mouseScoresAGoodMoleAndTakesTwoForABadOne() throws Exception {
        Object game = play(-4, "地鼠", "mouseGame");
        set("Utils", "random", new Random(1));
        int bad = 0;
        while (num("MouseGame", "timeLeft") > 10) {
            for (int i = 1; i <= 9; i++) {
                boolean up = ((int[]) get(game, "activeSlots"))[i] == i && num(game, "moleTimer" + i) < 25;
                int kind = up ? (Integer) call(Array.get(get(game, "moles"), i), "getAnimation") : 0;
                int before = score("MouseGame");
                if (kind == 1 || kind == 2 && bad == 0 && before >= 2) {
                    key('0' + i);
                    assertEquals(kind == 1 ? before + 1 : before - 2, score("MouseGame"));
                    bad += kind - 1;
                }
            }
            Thread.sleep(20);
        }
        assertEquals("a bad mole was hit", 1, bad);
        int score = score("MouseGame");
        assertTrue(score >= 5);
        result(score * 2 / 10 * 4);
    }

    /** Whether a cast in `wait` ticks hooks a fish, replaying FishingGame.update on a 240x320 screen. */
    static boolean hooks(Object f, int wait) {
        int w = num(f, "width"), x = num(f, "hookX"), y = num(f, "hookY");
        int[] fx = {num(f, "fish1X"), num(f, "fish2X"), num(f, "fish3X")};
        int[] at = {num(f, "fish1Index"), num(f, "fish2Index"), num(f, "fish3Index")};
        int[][] ys = {(int[]) get(f, "fish1Ys"), (int[]) get(f, "fish2Ys"), (int[]) get(f, "fish3Ys")};
        int[] speed = {4, 5, 7}, size = {25, 21, 25, 29, 30, 30}, back = {30, 20, 10};
        for (int t = 0; y < num(f, "height"); t++) {
            for (int i = 0; i < 3; i++)
                fx[i] -= speed[i];
            if (t >= wait) {
                y += 5;
                for (int i = 0; i < 3; i++) // the boxes of FishingGame.overlaps: hook 17x18, fish 5 px left
                    if (x + 17 > fx[i] - 5 && y + 18 > ys[i][at[i]] && fx[i] - 5 + size[2 * i] > x
                            && ys[i][at[i]] + size[2 * i + 1] > y)
                        return true;
            }
            for (int i = 0; i < 3; i++)
                if (fx[i] < -50) {
                    fx[i] = w + back[i];
                    at[i] = (at[i] + 1) % 7;
                    break;
                }
        }
        return false;
    }

    @Test
    public void fishingScoresACatchNotAMissAndEndsAfterFiveCasts() throws Exception {
        Object game = play(-1, "钓鱼", "fishingGame");
        int rest = num(game, "height") / 8;
        for (int n = 0; n < 5; n++) {
            boolean aim = n != 1; // the second cast aims to miss
            assertTrue("a moment to cast", waitUntil(() -> num(game, "hookY") == rest && num(game, "casting") == 0
                    && IntStream.range(0, 4).allMatch(w -> hooks(game, w) == aim), 30000));
            int before = score("FishingGame");
            key(FIRE);
            assertEquals(n + 1, num(game, "castCount"));
            assertTrue(waitUntil(() -> num(game, "hookY") == rest && num(game, "casting") == 0, 20000));
            assertEquals(aim ? before + 1 : before, score("FishingGame"));
        }
        result(2 * 4); // four fish
    }

    @Test
    public void danceScoresEachMatchedRowAndAMissWipesIt() throws Exception {
        Object game = play(2, "跳一支舞", "danceGame");
        int[] pattern = (int[]) get(game, "pattern");
        assertTrue(waitUntil(() -> pattern[1] != 0, 5000));
        key('0' + pattern[1]);
        assertEquals(2, num(game, "stage"));
        key('0' + pattern[2] % 9 + 1); // a wrong arrow
        assertEquals(1, num(game, "stage"));
        assertFalse(((boolean[]) get(game, "hit"))[1]);
        key(RSOFT); // pause: the time stands and arrows are not taken
        int time = num(game, "timeLeft");
        key('0' + pattern[1]);
        assertEquals(time, num(game, "timeLeft"));
        assertEquals(1, num(game, "stage"));
        key(RSOFT);
        assertTrue("on again", waitUntil(() -> num(game, "timeLeft") < time, 5000));
        long end = System.currentTimeMillis() + 240000;
        while (num(game, "state") != 2 && System.currentTimeMillis() < end) {
            int stage = num(game, "stage"), before = score("DanceGame");
            if (stage < 5) {
                key('0' + pattern[stage]);
            } else {
                key(FIRE);
                assertTrue("a row scores 100", score("DanceGame") == before + 100 || num(game, "timeLeft") == 0);
            }
        }
        assertEquals(2, num(game, "state"));
        int score = score("DanceGame");
        assertTrue(score >= 1000);
        key(FIRE);
        result(score / 1000 * 4);
        Object round = RulesFightTest.make("DanceGame"); // a round on its own, no frame between the keys
        set(round, "stage", 5);
        call(round, "onKey", (int) '5');
        call(round, "onKey", (int) '5'); // a second 5 before the next pattern
        assertEquals(6, num(round, "stage"));
        set(round, "compactLayout", 1);
        set(round, "stage", 1);
        ((int[]) get(round, "pattern"))[1] = 2;
        call(round, "onKey", (int) '2');
        call(round, "onKey", (int) '4');
        boolean[] lit = (boolean[]) get(round, "keyPressed");
        assertTrue("the small screen lights the last arrow pressed", lit[4] && !lit[2]);
    }
}
