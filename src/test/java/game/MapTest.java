/*
 * Plays a new game's first map and the places reached from it, reading game objects by reflection
 * through GameDriver and Town. The title is booted once per class, and each test starts a fresh
 * game. save drives the book's system tab and returns to the title; load picks a row on the
 * title's load screen, so a test can write a slot and come back through it. Positions are compared
 * as column*100+row, so 1119 means column 11, row 19.
 */
package game;

import static game.GameDriver.*;
import static game.Town.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs on the map of a new game: walking, talk and choice, pause, the treasure box and the quest,
 * the push room, save and load, music per state, the dungeon gate after a load.
 */
public class MapTest {
    @BeforeClass
    public static void boot() throws Exception {
        TitleTest.title(LSOFT);
    }

    @Before
    public void start() throws Exception {
        newGame();
    }

    /**
     * The story manager, whose solvedRooms and flags arrays the tests read.
     */
    static Object game() {
        return get("GameCanvas", "actionManager");
    }

    /**
     * Item 1 is the herb the box gives three of and the quest takes back.
     */
    static int herbs() throws Exception {
        return (Integer) call(bag(), "getItemCount", 1);
    }

    /**
     * getTile's value is read through Number.intValue; the lever test treats a negative tile as
     * the shut gate.
     */
    static int tile(int c, int r) throws Exception {
        return ((Number) call(get("GameCanvas", "worldMap"), "getTile", c, r)).intValue();
    }

    /**
     * A different player object after a state change shows that the new state started its own
     * music.
     */
    static Object music() {
        return get(get("GameCanvas", "soundManager"), "bgmPlayer");
    }

    /** The party: its size, then each member's role, name, level and max HP. */
    static String partner() {
        Object roster = get("GameCanvas", "roster");
        // One string lets a single assertEquals compare the whole party before and after a save.
        StringBuilder s = new StringBuilder().append(num(roster, "partySize"));
        for (int i = 0; i < num(roster, "partySize"); i++) {
            Object m = java.lang.reflect.Array.get(get(roster, "members"), i);
            s.append(' ').append(num(m, "roleId")).append(get(m, "label")).append(num(m, "level")).append('/')
                    .append(num(m, "maxHp"));
        }
        return s.toString();
    }

    /** From the map: the book's system tab (one up from the party tab), save to slot page + 1. */
    static void save(int page) throws Exception {
        press(LSOFT, 6);
        press(UP, 15);
        keys(FIRE, FIRE);
        // Each DOWN moves one slot row, so save(1) writes the second slot.
        for (int i = 0; i < page; i++)
            key(DOWN);
        press(FIRE, 61);
        assertEquals("存档成功", get(get("GameCanvas", "uiState"), "message"));
        press(FIRE, 15);
        keys(RSOFT, UP); // from the slots to the tab's last row: back to the title
        press(FIRE, 75);
        key(LSOFT);
        // State 5 is the title, where load picks up.
        waitState(5, 60000);
    }

    /** From the title: loads slot page + 1 and waits for its map. */
    static void load(int page, int map) throws Exception {
        TitleTest.choose(1);
        waitState(14, 30000);
        TitleTest.waitKeysTaken();
        for (int i = 0; i < page; i++)
            key(DOWN);
        key(FIRE);
        // The wait needs both idle() and the given map id, for up to 60 seconds.
        assertTrue("the slot loads its map", waitUntil(() -> idle() && LoadSlotTest.mapId() == map, 60000));
    }

    @Test
    public void wallsStopThePlayerTheCameraFollowsAndTheUnpaidMountStaysLocked() throws Exception {
        walk(RIGHT, 1);
        walk(DOWN, 6);
        assertEquals("the wall at 11,20 stops the sixth step", 11 * 100 + 19, col() * 100 + row());
        // A map of 24 tiles of 16 px is 384 px tall on a 320 px view, so the camera stops at -64.
        assertEquals("at the map's bottom edge the camera stops", -(24 * 16 - 320), num("GameCanvas2", "cameraY"));
        walk(UP, 8);
        assertEquals(11, row());
        // 120 and 160 are half of a 240 by 320 screen.
        assertEquals("the camera keeps the player in the middle", 120, num(player(), "x") + num("GameCanvas2", "cameraX"));
        assertEquals(160, num(player(), "y") + num("GameCanvas2", "cameraY"));
        press(48, 63); // '0' mounts only with the mount bought by SMS
        assertEquals(((String[]) get("GameResources", "carTexts"))[2], get(get("GameCanvas", "uiState"), "message"));
        key(FIRE);
        walk(LEFT, 1);
        assertEquals("still on foot, one tile a step", 10, col());
        assertEquals(0, num(player(), "fast"));
        tap(200, 300); // the right soft key's touch area, which the map leaves pending
        assertEquals("lifting the touch ends its key", 0, num("GameCanvas", "keyPending"));
    }

    @Test
    public void eachChoiceGetsItsOwnReply() throws Exception {
        walk(UP, 11);
        line("新来的驯兽师吧");
        // The same talk comes back after one more step up, so both answers are checked in one
        // game.
        pick(0);
        line("正需要你这样的年轻人");
        done();
        walk(UP, 1);
        line("新来的驯兽师吧");
        pick(1);
        line("千万小心");
        done();
    }

    @Test
    public void pauseDuringATalkHoldsItUntilRightSoft() throws Exception {
        walk(UP, 11);
        assertTrue(waitUntil(() -> num("DialogState", "textActive") == 1, 20000));
        assertTrue(waitUntil(TitleTest::musicPlaying, 10000));
        // pauseApp puts the canvas in state -1 and stops the music; only RSOFT leaves it.
        call(get("midlet.GameMIDlet", "instance"), "pauseApp");
        assertEquals(-1, state());
        assertFalse("the music stops", TitleTest.musicPlaying());
        key(FIRE);
        assertEquals("keys wait for the right soft key", -1, state());
        assertEquals(1, num("DialogState", "textActive"));
        key(RSOFT);
        waitState(4, 5000);
        assertEquals("the talk goes on", 2, script());
        assertTrue(waitUntil(TitleTest::musicPlaying, 5000));
        key(FIRE);
        waitState(11, 5000);
    }

    @Test
    public void herbQuestIsTakenLoggedAndDoneWithTheHerbsOfTheBoxThatOpensOnce() throws Exception {
        walk(UP, 10);
        walk(RIGHT, 4);
        walk(UP, 1);
        line("三株止血草");
        line("接受了任务");
        done();
        // questState goes to 1 when the quest is accepted and to 2 when the herbs are handed over.
        Object quest = get(get("GameCanvas", "questLog"), "primary");
        assertEquals("药婆的草药", get(quest, "label"));
        assertEquals("taken", 1, num(quest, "questState"));
        walk(LEFT, 9);
        walk(UP, 1);
        line("打开了宝箱");
        done();
        assertEquals(3, herbs());
        assertEquals(1100, num(bag(), "gold"));
        walk(UP, 1);
        assertEquals("the opened box is gone: the player steps onto its tile", 3, row());
        assertEquals(1, script());
        walk(DOWN, 1);
        walk(RIGHT, 9);
        walk(UP, 1);
        line("正是这个");
        done();
        assertEquals("done", 2, num(quest, "questState"));
        assertEquals(0, herbs());
        // The quest's reward is the 300 gold between 1100 and 1400.
        assertEquals(1400, num(bag(), "gold"));
    }

    @Test
    public void pushRoomSolvedGivesTheCharmsBackOnTheMap() throws Exception {
        walk(DOWN, 4);
        walk(RIGHT, 4);
        walk(DOWN, 1);
        line("货箱卡");
        pick(0);
        waitState(32, 20000);
        // The room starts the player at 12,21, left of the box at 13,21.
        assertEquals(12 * 100 + 21, col() * 100 + row());
        key(RIGHT); // pushes the box from 13,21 onto its target 14,21
        assertTrue("solved: back on the map at 14,18",
                waitUntil(() -> state() == 4 && col() * 100 + row() == 14 * 100 + 18, 20000));
        assertNotNull(call(get("GameCanvas", "worldMap"), "findVisibleObject", 14, 21, 133));
        assertEquals(1, ((byte[]) get(game(), "solvedRooms"))[1]);
        line("推好啦");
        done();
        assertEquals(2, call(bag(), "getItemCount", 13));
    }

    @Test
    public void savedFromTheBookLoadsTheSameMapPartyItemsAndGoldAndTheBoxStaysOpened() throws Exception {
        walk(UP, 10);
        walk(LEFT, 5);
        walk(UP, 1);
        line("打开了宝箱");
        done();
        String partner = partner();
        // save(1) and load(1, 10) use the same second slot, and the load waits for map 10.
        save(1);
        load(1, 10);
        // 5,4 is the tile under the box, where the save was made.
        assertEquals(5 * 100 + 4, col() * 100 + row());
        assertEquals("the same partner", partner, partner());
        assertEquals(3, herbs());
        assertEquals(1100, num(bag(), "gold"));
        walk(UP, 1);
        assertEquals("the box opened before the save stays gone", 3, row());
        assertEquals(1100, num(bag(), "gold"));
    }

    @Test
    public void mapFightAndTitleEachStartTheirMusic() throws Exception {
        assertTrue("map music plays", waitUntil(TitleTest::musicPlaying, 10000));
        Object map = music();
        walk(DOWN, 3);
        walk(LEFT, 4);
        key(LEFT); // the wandering enemy at 4,18 starts a fight
        waitState(10, 30000);
        assertEquals("the step the fight broke into has ended (the player walks after it)", 0, num(player(), "moveSteps"));
        // x 80 is column 5 at 16 px a tile, so the step toward the enemy at column 4 was not
        // taken.
        assertEquals(5 * 16, num(player(), "x"));
        assertTrue("the fight starts its own music", waitUntil(() -> music() != map, 10000));
        assertTrue(waitUntil(TitleTest::musicPlaying, 10000));
        // The player object kept from the map reads state 0 once the fight's music has replaced
        // it.
        assertEquals("the map's player is closed", 0, num(map, "state"));
        call(canvas(), "startLoad", 7);
        waitState(5, 60000);
        assertTrue("title music plays", waitUntil(TitleTest::musicPlaying, 10000));
    }

    @Test
    public void leverGateOpensAgainWhenASaveInTheDungeonIsLoaded() throws Exception {
        visit(6, 2, "坐马车", 69);
        key(DOWN); // map 20
        press(FIRE, 108);
        key(FIRE);
        assertTrue(waitUntil(() -> idle() && LoadSlotTest.mapId() == 20, 30000));
        walk(LEFT, 5); // the west door at 0,4
        assertTrue(waitUntil(() -> idle() && LoadSlotTest.mapId() == 26, 30000));
        // The tile at 5,2 is negative while the gate is shut and non-negative once the lever opens
        // it.
        assertTrue("the stone gate is shut", tile(5, 2) < 0);
        walk(RIGHT, 2);
        key(UP);
        line("机关");
        done();
        assertTrue("the lever opens it", tile(5, 2) >= 0);
        save(2);
        load(2, 26);
        // The tile is polled for up to 10 seconds, since the switch script reopens the gate after
        // the load.
        assertTrue("the switch script opens it again", waitUntil(() -> tile(5, 2) >= 0, 10000));
        walk(RIGHT, 2);
        assertEquals(5, col());
    }
}
