package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

/** Walks in the first town (map 10, start tile 10,14) of a new game. */
final class Town {
    private Town() {
    }

    static Object player() {
        return get("GameCanvas", "playerSprite");
    }

    static int col() {
        return num(player(), "x") / 16;
    }

    static int row() {
        return num(player(), "y") / 16;
    }

    static int script() {
        return num(get("GameCanvas", "scriptPlayer"), "state");
    }

    /** On a map with no script running and the book shut: the player walks. */
    static boolean idle() {
        Object book = get("GameCanvas", "bookView");
        return LoadSlotTest.onMap() && script() <= 1 && (book == null || num(book, "active") == 0);
    }

    /** From any screen: back to the title, New game, through the opening texts to the town. */
    static void newGame() throws Exception {
        if (state() != 5) {
            set(get("GameCanvas", "uiState"), "mode", 0); // as the book's quit does
            call(canvas(), "startLoad", 7);
            waitState(5, 60000);
        }
        TitleTest.choose(0);
        assertTrue("the new game reaches its first map", waitUntil(() -> {
            if (!idle())
                key(FIRE);
            return idle();
        }, 60000));
        assertEquals(10, LoadSlotTest.mapId());
    }

    /** Presses a direction n times, each time until the player stands still again. */
    static void walk(int code, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            key(code);
            assertTrue("the step ends", waitUntil(() -> num(player(), "moveSteps") < 1
                    && (Integer) call(player(), "getState") != -2, 5000));
        }
    }

    /** Waits for the dialog line that contains text, then pages past it with select. */
    static void line(String text) throws Exception {
        assertTrue("the line shows: " + text, waitUntil(() -> num("DialogState", "textActive") == 1
                && String.valueOf(get(get("GameCanvas", "actionManager"), "textBody")).contains(text), 20000));
        key(FIRE);
    }

    /** Waits for the choice box and picks option i (0 or 1). */
    static void pick(int i) throws Exception {
        waitState(11, 20000);
        if (i == 1)
            key(DOWN);
        assertTrue(waitUntil(() -> num(get("GameCanvas", "actionManager"), "selection") == i, 5000));
        key(FIRE);
    }

    /** Waits until the script has ended and the player walks again. */
    static void done() throws Exception {
        assertTrue("back on the map", waitUntil(Town::idle, 30000));
    }

    /** Walks up, then side tiles right (left if negative), talks to the NPC above, pages his line. */
    static void visit(int up, int side, String text, int frame) throws Exception {
        walk(UP, up);
        walk(side < 0 ? LEFT : RIGHT, Math.abs(side));
        key(UP);
        line(text);
        top(frame);
    }

    /** Waits for the book to show frame (subtype) on top. */
    static void top(int frame) throws Exception {
        Object book = get("GameCanvas", "bookView");
        assertTrue("frame " + frame + " opens", waitUntil(() -> num(book, "active") == 1 && num(book, "currentSubType") == frame, 10000));
    }

    /** Presses a key and waits for frame on top. */
    static void press(int code, int frame) throws Exception {
        key(code);
        top(frame);
    }

    static Object bag() {
        return get("GameCanvas", "inventory");
    }
}
