/*
 * Boots to the title with the right soft key, which leaves sound off. It then walks the quit path:
 * choose(5) opens state 36, LSOFT returns to the title, and FIRE opens state 36 again. RSOFT then
 * leads through state 34 to the MIDlet's end. Names sort ascending, so the silent boot runs first.
 */
package game;

import static game.GameDriver.*;
import static game.TitleTest.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/** Start-up with sound off, then quitting from the title, which ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuitTest {
    @Test
    public void bootWithSoundOffKeepsTheTitleSilent() throws Exception {
        title(RSOFT);
        assertEquals(Boolean.FALSE, get("GameCanvas", "soundEnabled"));
        // With sound off no music player is made, so bgmPlayer stays null.
        assertNull("no title music", get(get("GameCanvas", "soundManager"), "bgmPlayer"));
    }

    @Test
    public void quitAsksFirstThenEndsTheMidlet() throws Exception {
        List<String> messages = new Vector<>();
        Message.addListener((level, title, text, e) -> messages.add(text));
        title(RSOFT);
        choose(5);
        waitState(36, 5000);
        key(LSOFT);
        waitState(5, 5000);
        key(FIRE);
        waitState(36, 5000);
        key(RSOFT);
        waitState(34, 5000);
        assertNotNull("the quit picture", get("GameResources", "splashImage"));
        key(RSOFT);
        Object midlet = get("midlet.GameMIDlet", "instance");
        assertTrue("the MIDlet ends", waitUntil(() -> num(midlet, "destroyed") == 1, 10000));
        assertFalse("no link is opened", messages.toString().contains("URL"));
    }
}
