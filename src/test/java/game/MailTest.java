/*
 * Plays a new game's mailbox through the reflective GameDriver and Town helpers. The title is
 * reached once per class, and each test starts a new game with TitleTest's print log cleared. One
 * test checks the key-3 notice before and after visiting the messenger. The other moves the
 * mailbox year back, saves, reloads and follows the letter's gift into the bag.
 */
package game;

import static game.GameDriver.*;
import static game.Town.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mailbox: key 3 and the messenger 信使, and the letter a new day brings. */
public class MailTest {
    static String[] texts() {
        return (String[]) get("GameResources", "mailTexts");
    }

    static Object notice() {
        return get(get("GameCanvas", "uiState"), "message");
    }

    @BeforeClass
    public static void boot() throws Exception {
        TitleTest.title(LSOFT);
    }

    @Before
    public void start() throws Exception {
        newGame();
        TitleTest.printed.setLength(0);
    }

    @Test
    public void keyThreeIsLockedUntilTheMessengerWhoseMailboxIsEmpty() throws Exception {
        BookTest.to(51, 63);
        assertEquals("locked", texts()[0], notice());
        key(FIRE);
        done();
        visit(6, 5, "信件", 63);
        assertEquals("empty", texts()[1], notice());
        BookTest.shows(63);
        key(FIRE);
        done();
        // Visiting the messenger sets story flag 48 to 1; from then on key 3 shows texts()[1]
        // instead of the locked text.
        assertEquals(1, ((byte[]) get(get("GameCanvas", "actionManager"), "flags"))[48]);
        BookTest.to(51, 63);
        assertEquals(texts()[1], notice());
        key(FIRE);
        done();
    }

    /** A save of the day before, loaded, holds that day's letter; the messenger hands out its gift. */
    @Test
    public void aNewDaysFirstLoadBringsALetterWhoseGiftIsTaken() throws Exception {
        Object mail = get("GameCanvas", "mailbox");
        set(mail, "year", num(mail, "year") - 1); // the year: a save from a year ago
        assertEquals(Boolean.TRUE, call(canvas(), "saveGame", 3));
        call(canvas(), "startLoad", 7);
        TitleTest.choose(1);
        waitState(14, 30000);
        TitleTest.waitKeysTaken();
        // Two downs reach the third row, which holds the save written by saveGame(3).
        keys(DOWN, DOWN, FIRE);
        done();
        Object box = get("GameCanvas", "mailbox");
        assertEquals("one letter", 1, num(box, "entryCount"));
        assertEquals(1, num(box, "hasPending"));
        Object letter = Array.get(get(box, "entries"), 0);
        int id = ((int[]) get(letter, "targetIds"))[0], count = ((int[]) get(letter, "targetCounts"))[0];
        // A target id of -1 reads gold; any other id counts item id - 500, so an id of 513 would
        // read item 13.
        int before = id == -1 ? num(bag(), "gold") : (Integer) call(bag(), "getItemCount", id - 500);
        visit(6, 5, "信件", 74);
        BookTest.to(FIRE, 62);
        assertEquals(1, num(letter, "opened"));
        assertEquals(0, num(box, "hasPending"));
        int after = id == -1 ? num(bag(), "gold") : (Integer) call(bag(), "getItemCount", id - 500);
        assertEquals("the gift", before + count, after);
        BookTest.to(FIRE, 74);
        key(RSOFT);
        done();
    }
}
