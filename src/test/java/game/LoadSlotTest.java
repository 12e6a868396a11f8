package game;

import static game.GameDriver.*;
import static game.TitleTest.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Loading a save slot from the title's load screen (state 14). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoadSlotTest {
    static int mapId() {
        return num(get("GameCanvas", "worldMap"), "mapId"); // GameMap.getMapId()
    }

    /** The game shows a map: state 4 with the map's tiles read. */
    static boolean onMap() {
        return state() == 4 && mapId() != 0 && get(get("GameCanvas", "worldMap"), "tiles") != null;
    }

    @After
    public void backToTitle() {
        recover();
    }

    @Test
    public void emptySlotIsRefused() throws Exception {
        title(LSOFT);
        choose(1);
        waitState(14, 5000);
        waitKeysTaken();
        assertEquals("没有记录", ((String[]) get("GameCanvas", "saveSlotLabels"))[0]);
        keys(FIRE, DOWN);
        assertTrue(waitUntil(() -> num("GameResources", "menuPage") == 1, 5000));
        assertEquals("an empty slot does not load", 14, state());
        assertDrawn("the load screen");
        key(RSOFT);
        waitState(5, 5000);
    }

    /** Needs the story: a new game saved to slot 2 by the game's own saveGame. */
    @Test
    public void savedSlotLoadsBackOnItsMap() throws Exception {
        title(LSOFT);
        choose(0);
        assertTrue("the new game reaches its first map", waitUntil(() -> {
            if (!onMap())
                key(FIRE); // through the opening texts
            return onMap();
        }, 60000));
        int map = mapId();
        assertEquals(Boolean.TRUE, call(canvas(), "saveGame", 2));
        call(canvas(), "startLoad", 7); // back to the title, as the book's quit does
        choose(1);
        waitState(14, 30000);
        waitKeysTaken();
        assertTrue(((String[]) get("GameCanvas", "saveSlotLabels"))[1].startsWith(map + ","));
        keys(DOWN, FIRE);
        assertTrue("slot 2 loads its map", waitUntil(() -> onMap() && mapId() == map, 60000));
        assertTrue("map music plays", waitUntil(TitleTest::musicPlaying, 10000));
    }
}
