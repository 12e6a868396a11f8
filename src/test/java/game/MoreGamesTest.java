/*
 * Boots the title and picks item 4. A listener on the emulator's messages then shows that a URL
 * request was reported, and the MIDlet instance must read destroyed 1.
 */
package game;

import static game.GameDriver.*;
import static game.TitleTest.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** The title's more-games item opens the link through the phone, then the MIDlet ends. */
public class MoreGamesTest {
    @Test
    public void moreGamesOpensTheLinkAndEnds() throws Exception {
        List<String> messages = new Vector<>();
        // Only each message's text is kept.
        Message.addListener((level, title, text, e) -> messages.add(text));
        title(LSOFT);
        choose(4);
        assertTrue("platformRequest gets the link: " + messages,
                waitUntil(() -> messages.toString().contains("URL: http://"), 10000));
        Object midlet = get("midlet.GameMIDlet", "instance");
        assertTrue("the MIDlet ends", waitUntil(() -> num(midlet, "destroyed") == 1, 10000));
    }
}
