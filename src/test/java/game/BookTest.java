package game;

import static game.GameDriver.*;
import static game.Town.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The book's tabs, opened on the map with the left soft key: each tab's page and its action. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BookTest {
    /**
     * A new game with the box's three 止血草, 药婆's quest, a 铁剑 and a 布衣 from the smith; then a
     * healer joins as the script's join op adds one, and her card is in the album.
     */
    @BeforeClass
    public static void start() throws Exception {
        TitleTest.title(LSOFT);
        newGame();
        walk(UP, 10);
        walk(LEFT, 5);
        key(UP);
        line("宝箱");
        done();
        walk(RIGHT, 9);
        key(UP);
        line("老腰");
        line("接受了任务");
        done();
        walk(LEFT, 8);
        walk(DOWN, 2);
        key(DOWN);
        line("刀剑");
        top(71);
        for (int row : new int[] {0, 6}) { // 铁剑, 布衣
            press(FIRE, 127);
            down(row);
            press(FIRE, 101);
            press(FIRE, 61);
        }
        press(FIRE, 127);
        press(RSOFT, 71);
        key(RSOFT);
        done();
        call(get("GameCanvas", "actionManager"), "addMember", 4, 5, 0); // 冰凤, level 5
        call(get("GameCanvas", "roster"), "addBadge", (byte) 4);
    }

    static Object frame() throws Exception {
        return call(get("GameCanvas", "bookView"), "currentUnit");
    }

    static int mode() {
        return num(get("GameCanvas", "uiState"), "mode");
    }

    static Object member(int i) {
        return Array.get(get(get("GameCanvas", "roster"), "members"), i);
    }

    static Object worn(int slot) {
        return Array.get(get(member(0), "equipment"), slot);
    }

    /** The bag's row of the piece of kind 1 (铁剑) or 7 (布衣), -1 if none. */
    static int gear(int kind) {
        for (int i = 0; i < num(bag(), "gearCount"); i++)
            if (num(Array.get(get(bag(), "gear"), i), "kind") == kind)
                return i;
        return -1;
    }

    static int herbs() {
        return num(Array.get(get(bag(), "items"), 0), "count");
    }

    /** Frame on top, past its page turn, drawn (and every key taken) without an exception. */
    static void shows(int frame) throws Exception {
        top(frame);
        assertTrue("frame " + frame + " is drawn", waitUntil(() -> num(frame(), "drawStage") == 2, 10000));
        for (String line : TitleTest.printed.toString().split("\n"))
            assertFalse(line, line.matches("\\S+(Exception|Error)\\b.*") && !line.contains("Midi"));
    }

    static void to(int code, int frame) throws Exception {
        key(code);
        shows(frame);
    }

    /** Opens the book on the party page and turns down to tab n of the ring 6, 11, 4, 66, 7, 5, 15. */
    static void tab(int n) throws Exception {
        to(LSOFT, 6);
        int[] ring = {6, 11, 4, 66, 7, 5, 15};
        for (int i = 1; i <= n; i++)
            to(DOWN, ring[i]);
    }

    /** Moves the page's cursor down to row. */
    static void down(int row) throws Exception {
        for (int i = 0; i < 12 && num(frame(), "cursor") != row; i++)
            key(DOWN);
        assertEquals(row, num(frame(), "cursor"));
    }

    /** Presses code until mode is reached. */
    static void until(int code, int wanted) throws Exception {
        for (int i = 0; i < 12 && mode() != wanted; i++)
            key(code);
        assertEquals(wanted, mode());
    }

    @Before
    public void clear() {
        TitleTest.printed.setLength(0);
    }

    /** Backs out of the book, mode by mode, to the map. */
    @After
    public void close() throws Exception {
        for (int i = 0; i < 10 && !idle(); i++)
            key(RSOFT);
        done();
    }

    @Test
    public void aPartyPageEquipsAGearPieceAndTakesItOff() throws Exception {
        tab(0);
        Object sword = Array.get(get(bag(), "gear"), gear(1));
        int atk = num(member(0), "atkBonus"), pieces = num(bag(), "gearCount");
        until(FIRE, 5); // 赤狐, 装备, the weapon slot: its list, 卸下装备 then 铁剑
        Graphics g = Image.createImage(240, 320).getGraphics();
        call(get("GameCanvas", "uiState"), "drawEquipCompare", frame(), null, sword, g);
        assertEquals("the comparison gives the status bar and menu the whole screen again", "0 0 240 320",
                g.getClipX() + " " + g.getClipY() + " " + g.getClipWidth() + " " + g.getClipHeight());
        keys(DOWN, FIRE);
        assertTrue("铁剑 is worn", waitUntil(() -> worn(0) == sword, 5000));
        assertEquals(atk + num(sword, "minAttack"), num(member(0), "atkBonus"));
        assertEquals(pieces - 1, num(bag(), "gearCount"));
        shows(6);
        keys(FIRE, FIRE); // the list again, 卸下装备
        assertTrue("taken off", waitUntil(() -> worn(0) == null, 5000));
        assertEquals(atk, num(member(0), "atkBonus"));
        assertEquals(pieces, num(bag(), "gearCount"));
        shows(6);
    }

    @Test
    public void bCharacterSheetTurnsToTheNextMemberAndBack() throws Exception {
        tab(0);
        key(FIRE);
        to(RIGHT, 3);
        assertEquals(0, num(frame(), "cursor"));
        key(DOWN);
        assertTrue("the healer's sheet", waitUntil(() -> num(frame(), "cursor") == 1, 5000));
        shows(3);
        to(RSOFT, 6);
    }

    @Test
    public void cGearBagGivesAPieceToAMemberAndDiscardsAnother() throws Exception {
        tab(1);
        until(FIRE, 1);
        down(gear(1));
        Object sword = Array.get(get(bag(), "gear"), gear(1));
        key(FIRE);
        until(FIRE, 5); // 装备: the members who fight with a sword
        key(FIRE);
        assertTrue("given to 赤狐", waitUntil(() -> worn(0) == sword, 5000));
        assertEquals(-1, gear(1));
        down(gear(7));
        key(FIRE);
        key(DOWN);
        to(FIRE, 29); // 丢弃
        to(FIRE, 11);
        assertEquals("discarded", -1, gear(7));
        emptied(11, "gearCount");
        call(bag(), "addReward", 25, 0); // a 布衣 picked up
        until(FIRE, 1);
        until(FIRE, 5);
        key(FIRE);
        assertTrue("worn", waitUntil(() -> worn(1) != null, 5000));
    }

    /** With the page's list emptied, select keeps it in mode 0 and throws nothing. */
    static void emptied(int frame, String count) throws Exception {
        assertEquals(0, num(bag(), count));
        assertEquals(0, mode());
        keys(FIRE, FIRE, FIRE);
        shows(frame);
    }

    @Test
    public void dItemHealsAHurtMemberOnlyAndIsDiscarded() throws Exception {
        tab(2);
        assertEquals("止血草", get(Array.get(get(bag(), "items"), 0), "name"));
        int count = herbs(), gold = num(bag(), "gold"), max = num(member(0), "maxHp");
        set(member(0), "hp", max);
        until(FIRE, 5); // 止血草, 使用: the members
        to(FIRE, 59); // 赤狐 is not hurt
        assertEquals(count, herbs());
        to(FIRE, 4);
        set(member(0), "hp", max - 100);
        Object roster = get("GameCanvas", "roster");
        assertEquals(1, call(roster, "addEntry", 3, 2, (byte) 10));
        assertEquals(1, call(roster, "addEntry", 3, 3, (byte) 10));
        until(FIRE, 5);
        key(RIGHT); // four members fill one column: right stays on it
        assertEquals(0, num(get("GameCanvas", "uiState"), "listPage"));
        to(FIRE, 60);
        call(roster, "removeAt", 3);
        call(roster, "removeAt", 2);
        assertEquals(max, num(member(0), "hp"));
        assertEquals(count - 1, herbs());
        to(FIRE, 4);
        keys(FIRE, DOWN);
        to(FIRE, 28); // 丢弃, one
        to(FIRE, 4);
        assertEquals(count - 2, herbs());
        assertEquals(gold, num(bag(), "gold"));
        keys(FIRE, DOWN);
        to(FIRE, 28);
        to(FIRE, 4);
        emptied(4, "itemCount");
        call(bag(), "addReward", 501, 1); // a 止血草 picked up
        until(FIRE, 5);
        to(FIRE, 59);
    }

    @Test
    public void eSkillHealsAHurtMemberForItsMagic() throws Exception {
        tab(3);
        keys(FIRE, DOWN); // the healer
        until(FIRE, 4); // her first skill, 回春术
        assertEquals("回春术", get(Array.get(get(member(1), "skills"), 0), "title"));
        until(FIRE, 2);
        int mp = num(member(1), "mp"), max = num(member(0), "maxHp");
        set(member(0), "hp", max);
        to(FIRE, 59); // not hurt
        assertEquals(mp, num(member(1), "mp"));
        to(FIRE, 66);
        until(FIRE, 2);
        set(member(0), "hp", max - 100);
        to(FIRE, 60);
        assertTrue("healed", num(member(0), "hp") > max - 100);
        assertEquals(mp - 10 * num(Array.get(get(member(1), "skills"), 0), "mpCost"), num(member(1), "mp"));
    }

    @Test
    public void fCardAlbumShowsACollectedCardOnly() throws Exception {
        tab(4);
        keys(FIRE, FIRE); // cell 0 is empty
        assertEquals(1, mode());
        Object card = Array.get(get(get("GameCanvas", "roster"), "badges"), 3);
        down(3);
        until(FIRE, 2);
        assertNotNull("the card's picture", get(card, "image"));
        shows(7);
        until(FIRE, 1);
        assertNull(get(card, "image"));
    }

    @Test
    public void gQuestLogListsTheTakenQuest() throws Exception {
        tab(5);
        assertEquals("药婆的草药", get(get(get("GameCanvas", "questLog"), "primary"), "label"));
        keys(FIRE, DOWN);
        assertTrue(waitUntil(() -> mode() == 1 && num(frame(), "cursor") == 1, 5000));
        shows(5);
    }

    @Test
    public void hSystemPageTurnsHelpFlipsStoryAndSoundAndAsksBeforeQuitting() throws Exception {
        to(LSOFT, 6);
        to(UP, 15);
        Object ui = get("GameCanvas", "uiState");
        boolean story = (Boolean) get("GameCanvas", "battleEffects");
        keys(FIRE, DOWN, RIGHT);
        assertTrue("help page 2", waitUntil(() -> num(ui, "listPage") == 1, 5000));
        keys(DOWN, FIRE);
        assertTrue(waitUntil(() -> get("GameCanvas", "battleEffects").equals(!story), 5000));
        keys(DOWN, FIRE);
        assertTrue("sound off", waitUntil(() -> num("GameCanvas", "soundEnabled") == 0, 5000));
        key(FIRE);
        assertTrue("sound on", waitUntil(() -> num("GameCanvas", "soundEnabled") == 1, 5000));
        key(DOWN);
        to(FIRE, 75);
        to(RSOFT, 15);
        assertEquals(4, num(frame(), "cursor"));
    }
}
