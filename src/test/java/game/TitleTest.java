/*
 * Exercises the start-up and title screens through GameDriver, which boots the game, reads its
 * state number and fields, and sends keys. The class-level start() boots once and records every
 * state passed on the way to the title (5). The tests then run in name order against that same
 * running game. choose(), settle() and title() are shared helpers that other tests call as well.
 * Everything printed to System.err is copied into printed, so assertDrawn() can look for
 * exceptions thrown by draw. After each test, recover() puts the game back on the title page.
 */
package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Start-up with sound on, then the title's carousel, help, pause and settings. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
    /**
     * The distinct consecutive states seen during start(), compared as a string by the boot test.
     */
    private static final List<Integer> states = new ArrayList<>();
    /**
     * choose() clears this buffer just before its FIRE key, so assertDrawn() only sees output from
     * the screen that key opened.
     */
    static final StringBuffer printed = new StringBuffer();

    static { // MicroEmulator prints what paint throws to System.err: keep a copy
        // The original stream is kept so the output still appears on the console; the new
        // PrintStream flushes automatically.
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) {
                err.write(b);
                // Each byte is cast to a char, which keeps ASCII stack-frame names matchable.
                printed.append((char) b);
            }
        }, true));
    }

    /** Boots, answers the sound prompt with -6 and notes every state passed on the way. */
    @BeforeClass
    public static void start() throws Exception {
        boot();
        // Polls for at most 90 s and stops early once the title (5) is reached.
        long end = System.currentTimeMillis() + 90000;
        while (state() != 5 && System.currentTimeMillis() < end) {
            // Only appends a state that differs from the last one recorded, so the run 3,3,2,2,1
            // is stored as [3, 2, 1].
            if (states.isEmpty() || states.get(states.size() - 1) != state())
                states.add(state());
            // State 2 is the sound prompt, and the left soft key answers it. The boot test then
            // expects soundEnabled to be true.
            if (state() == 2)
                key(LSOFT);
            Thread.sleep(5);
        }
        // The loop exits before recording 5, so the final state is added here.
        states.add(state());
    }

    /** Boots (once per JVM), answers the sound prompt with soundKey and waits for the title. */
    static void title(int soundKey) throws Exception {
        boot();
        // Presses soundKey for as long as the prompt shows. The loop ends on the title, or when
        // waitUntil times out and returns false.
        while (waitUntil(() -> state() == 2 || state() == 5, 60000) && state() == 2)
            key(soundKey);
        settle();
    }

    /** Waits on the title for two more frames: the frame that entered it is over (music included). */
    static void settle() throws Exception {
        waitState(5, 60000);
        // Two changes of menuFrame mean that at least one whole frame ran after entering the
        // title.
        for (int i = 0; i < 2; i++) {
            int frame = num("GameResources", "menuFrame");
            waitUntil(() -> num("GameResources", "menuFrame") != frame, 20000);
        }
    }

    /** On the title, dismisses the prompt, turns the carousel to item and selects it. */
    static void choose(int item) throws Exception {
        settle();
        // While menuStarted is 0, the first key only dismisses the prompt and does not turn the
        // carousel.
        if (num("GameResources", "menuStarted") == 0) {
            key(UP);
            assertTrue("the title takes a first key", waitUntil(() -> num("GameResources", "menuStarted") == 1, 5000));
        }
        while (num(canvas(), "menuIndex") != item) {
            // Picks the shorter way around the six items. From 0 to item 5: (5-0+6)%6 = 5 > 3, so
            // it goes left, and next = (0+5)%6 = 5. From 0 to item 3 the result is 3 ≤ 3, so it
            // goes right.
            boolean right = (item - num(canvas(), "menuIndex") + 6) % 6 <= 3;
            int next = (num(canvas(), "menuIndex") + (right ? 1 : 5)) % 6;
            key(right ? RIGHT : LEFT);
            // Waits after every step so the next pass reads the updated index.
            assertTrue("the carousel turns", waitUntil(() -> num(canvas(), "menuIndex") == next, 5000));
        }
        printed.setLength(0);
        key(FIRE);
    }

    /** The screen opened by the last choose() drew without throwing. */
    static void assertDrawn(String screen) {
        assertFalse(screen + " draws without an exception", printed.toString().contains("at unnamed.GameCanvas.draw"));
    }

    /** The background music player exists and is started (Player.STARTED). */
    static boolean musicPlaying() {
        Object player = get(get("GameCanvas", "soundManager"), "bgmPlayer");
        // 400 is the MMAPI value Player.STARTED.
        return player != null && num(player, "state") == 400;
    }

    static void waitKeysTaken() throws Exception {
        assertTrue("the screen takes keys once its cursor animation has played",
                waitUntil(() -> num("GameResources", "menuFlag") == 1, 10000));
    }

    /** A failed test may leave a title screen open: the next one starts on the title again. */
    @After
    public void backToTitle() {
        recover();
    }

    static void recover() {
        // These are the screens the tests open from the title: 9 help, 13 settings, 14, and -1 for
        // pause.
        if (state() == 9 || state() == 13 || state() == 14 || state() == -1) {
            set(canvas(), "gameState", (byte) 5);
            set("GameResources", "menuPage", 0);
        }
    }

    @Test
    public void bootsThroughLogoSoundPromptAndLoadingToTheTitle() throws Exception {
        // The optional 35 and 0 are short-lived states that polling may or may not catch.
        assertTrue("logo 3, prompt 2, start-up animation 1, loading 6, title 5: " + states,
                states.toString().matches("\\[3, 2, (35, )?1, (0, )?6, 5\\]"));
        assertEquals(Boolean.TRUE, get("GameCanvas", "soundEnabled"));
        assertNotNull("the first load made the world", get("GameCanvas", "worldMap"));
        assertTrue("title music plays", waitUntil(TitleTest::musicPlaying, 10000));
        assertEquals(1, num(get("GameCanvas", "soundManager"), "loaded"));
    }

    @Test
    public void carouselSkipsTheFirstKeyThenTurnsBothWays() throws Exception {
        // This depends on the title prompt not having been dismissed yet, which holds because
        // tests run in name order.
        waitState(5, 10000);
        key(RIGHT);
        assertTrue(waitUntil(() -> num("GameResources", "menuStarted") == 1, 5000));
        assertEquals("the first key only dismisses the prompt", 0, num(canvas(), "menuIndex"));
        key(RIGHT);
        assertTrue("right turns to the next item", waitUntil(() -> num(canvas(), "menuIndex") == 1, 5000));
        assertEquals(1, ((int[]) get("GameResources", "sequenceIndices"))[0]);
        // From item 1, the first LEFT goes to 0 and the second wraps around to 5.
        keys(LEFT, LEFT);
        assertTrue("left wraps to the last item", waitUntil(() -> num(canvas(), "menuIndex") == 5, 5000));
        assertEquals(5, ((int[]) get("GameResources", "sequenceIndices"))[0]);
    }

    @Test
    public void helpTurnsPagesAndRightSoftGoesBack() throws Exception {
        choose(3);
        waitState(9, 5000);
        waitKeysTaken();
        // The number of pages of nine texts, minus one. For example, 20 texts gives (20+8)/9-1 =
        // 2.
        int last = (((String[]) get("GameResources", "aboutTexts")).length + 8) / 9 - 1;
        key(RIGHT);
        assertTrue("right turns to page 2", waitUntil(() -> num("GameResources", "menuPage") == 1, 5000));
        keys(LEFT, LEFT);
        assertTrue("left before page 1 wraps to the last page",
                waitUntil(() -> num("GameResources", "menuPage") == last, 5000));
        assertDrawn("the help page");
        key(RSOFT);
        waitState(5, 5000);
        assertEquals(0, num("GameResources", "menuPage"));
    }

    @Test
    public void pauseWaitsForRightSoftAndResumesTheMusic() throws Exception {
        waitState(5, 10000);
        assertTrue(waitUntil(TitleTest::musicPlaying, 10000));
        Object midlet = get("midlet.GameMIDlet", "instance");
        call(midlet, "pauseApp");
        // After the second call the state is still -1.
        call(midlet, "pauseApp"); // a second pause keeps the state to go back to
        assertEquals(-1, state());
        assertFalse("the music stops", musicPlaying());
        key(RSOFT);
        waitState(5, 5000);
        assertTrue("the music plays again", waitUntil(TitleTest::musicPlaying, 5000));
    }

    @Test
    public void settingsFlipTheStoryFlagAndTheSound() throws Exception {
        choose(2);
        waitState(13, 5000);
        waitKeysTaken();
        boolean story = (Boolean) get("GameCanvas", "battleEffects");
        key(FIRE);
        assertTrue("the story flag flips", waitUntil(() -> get("GameCanvas", "battleEffects").equals(!story), 5000));
        // DOWN moves to the sound row and FIRE turns the sound off. RIGHT then turns it back on.
        keys(DOWN, FIRE);
        assertTrue("sound off stops the music", waitUntil(() -> num("GameCanvas", "soundEnabled") == 0 && !musicPlaying(), 5000));
        key(RIGHT);
        assertTrue("sound on plays the title music",
                waitUntil(() -> num("GameCanvas", "soundEnabled") == 1 && musicPlaying(), 5000));
        assertDrawn("the settings screen");
        key(RSOFT);
        waitState(5, 5000);
    }
}
