/*
 * Tests game classes directly instead of through keys. program builds a TableData of values, names
 * and short codes; runner starts it on a fresh ScriptRunner bound to the game's actionManager;
 * step runs one step. The tests cover the jump and call ops, DataLoader and ResourceLoader on
 * missing records, the purchase sender answering each row unpaid, and a full saveGame/loadGame
 * round trip. Each test boots to the title first.
 */
package game;

import static game.GameDriver.*;
import static game.RulesFightTest.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.Before;
import org.junit.Test;

/** The script engine's control ops, the data readers, the unpaid purchase flow and save/load of a slot. */
public class RulesDataTest {
    @Before
    public void boot() throws Exception {
        TitleTest.title(LSOFT);
    }

    /**
     * Codes come in as ints and are narrowed to short, so negative ops such as -10 keep their
     * sign; ops index values and names by slot.
     */
    static Object program(int[] values, String[] names, int... codes) throws Exception {
        Object t = make("TableData");
        short[] c = new short[codes.length];
        for (int i = 0; i < codes.length; i++)
            c[i] = (short) codes[i];
        set(t, "values", values);
        set(t, "names", names);
        set(t, "codes", c);
        return t;
    }

    /** A runner of its own on the game's script host, running `program`. */
    static Object runner(Object program) throws Exception {
        // A new runner per case keeps one case's pendingProgram and state out of the next.
        Object r = make("ScriptRunner", get("GameCanvas", "actionManager"));
        call(r, "startProgram", program);
        return r;
    }

    static void step(Object r) throws Exception {
        // The program is read back from the runner each time, because a call op swaps it.
        call(r, "step", get(r, "program"));
    }

    @Test
    public void conditionalJumpGoesOnWhenItsComparisonHoldsElseJumps() throws Exception {
        int[][] cases = {{-10, 0, 0, 1}, {-10, 0, 1, 0}, {-11, 0, 1, 1}, {-11, 1, 1, 0}, {-12, 1, 0, 1},
                {-12, 0, 0, 0}, {-13, 0, 1, 1}, {-13, 1, 0, 0}};
        for (int[] c : cases) { // values 3 and 5: operator, slot of a, slot of b, holds
            Object p = program(new int[] {3, 5}, new String[0], -1, c[1], c[0], c[2], 40, -6);
            Object r = runner(p);
            step(r);
            // size acts as the program counter. The program is -1, a, op, b, 40, -6, so a holding
            // comparison goes on to index 5 and a failing one jumps to 40. From the rows, -10
            // holds on equal values, -11 on unequal ones, -12 when a is greater and -13 when a is
            // smaller.
            assertEquals("operator " + c[0] + " on slots " + c[1] + "," + c[2], c[3] == 1 ? 5 : 40, num(p, "size"));
        }
        Object p = program(new int[0], new String[0], -5, 7);
        Object r = runner(p);
        step(r);
        assertEquals("-5 jumps to its operand", 7, num(p, "size"));
        // In state 2, step leaves size at 7.
        call(r, "setState", 2);
        step(r);
        assertEquals("a waiting script does not run", 7, num(p, "size"));
    }

    @Test
    public void callQueuesTheCallerWhichResumesAfterTheCalleeEnds() throws Exception {
        String[] path = {"/script/elder.sd"};
        // -20 calls names[0] with a flag of 1 read through values; afterwards the caller's size is
        // 3, pointing at its -6.
        Object caller = program(new int[] {1, 0}, path, -20, 0, 0, -6);
        Object r = runner(caller);
        step(r);
        Object callee = get(r, "program");
        assertNotSame(caller, callee);
        assertSame("flag 1 queues the caller", caller, get(r, "pendingProgram"));
        assertEquals("the caller waits after the call", 3, num(caller, "size"));
        assertEquals(3, call(r, "getState"));
        short[] codes = (short[]) get(callee, "codes");
        assertEquals("the script ends with -6", -6, codes[codes.length - 1]);
        set(callee, "size", codes.length - 1);
        step(r);
        assertSame("the callee's end resumes the caller", caller, get(r, "program"));
        assertEquals(0, num(callee, "size"));
        assertEquals(3, call(r, "getState"));
        // The resumed caller stands on its -6, so this step ends it and leaves state 1 with no
        // program.
        step(r);
        assertNull("the caller's own end stops", get(r, "program"));
        assertEquals(1, call(r, "getState"));
        // With values {0} the flag is 0, so the callee's end leaves nothing to resume.
        caller = program(new int[] {0}, path, -20, 0, 0, -6);
        r = runner(caller);
        step(r);
        assertNull("flag 0 drops the caller", get(r, "pendingProgram"));
        callee = get(r, "program");
        set(callee, "size", ((short[]) get(callee, "codes")).length - 1);
        step(r);
        assertNull(get(r, "program"));
        assertEquals(1, call(r, "getState"));
    }

    @Test
    public void readersFindTheirRecordAndKeepTheLastOneForAMissingKey() throws Exception {
        Object role = make("BattleUnit");
        set(role, "skillIds", new byte[5]);
        call("DataLoader", "loadRoles", role, 1);
        assertEquals("玄武", get(role, "label"));
        assertEquals(1, num(role, "elementType"));
        // A missing id leaves the fields of the last record read, role 60; arms, goods and skills
        // below behave the same way.
        call("DataLoader", "loadRoles", role, 99);
        assertEquals("no role 99: the last one read", 60, num(role, "roleId"));
        assertEquals("松鼠精", get(role, "label"));
        // The Gear and SkillEffect constructors read their record by id, so name and kind are set
        // on creation.
        Object gear = make("Gear", (byte) 1, (byte) 0);
        assertEquals("铁剑", get(gear, "name"));
        assertEquals(1, num(gear, "kind"));
        call("DataLoader", "loadArms", 99, gear);
        assertEquals(32, num(gear, "type"));
        assertEquals("天蚕衣", get(gear, "name"));
        Object item = make("SkillEffect", (byte) 13);
        assertEquals("收服符", get(item, "name"));
        assertEquals("a capture tool", 5, num(item, "kind"));
        call("DataLoader", "loadGoods", 100, item);
        assertEquals(67, num(item, "type"));
        Object skill = make("GrowthRecord", role, 8, 2);
        assertEquals("火球术", get(skill, "title"));
        assertEquals("level 2 of grade 8", 2, num(skill, "level"));
        call("DataLoader", "loadSkills", 8, 9, skill);
        assertEquals("no level 9: the last record", 24, num(skill, "skillId"));
        // loadSmsInfos reads 13 rows, and loadImage returns null for a missing file.
        Object[] rows = (Object[]) call("ResourceLoader", "loadSmsInfos", "/s.bin");
        assertEquals(13, rows.length);
        assertEquals("JH00", get(rows[0], "name"));
        assertNull("a missing picture is null", call("ResourceLoader", "loadImage", "/none.png"));
    }

    @Test
    public void purchasesAreAnsweredUnpaidAndNothingIsBought() throws Exception {
        // Every row started on the sender ends with getResult -1 and stays unsent, not enabled,
        // not hidden and not done.
        Object sender = get("GameCanvas", "introPlayer");
        Object[] rows = (Object[]) get("GameCanvas", "introFrames");
        for (int row = 0; row < rows.length; row++) {
            call(sender, "start", row);
            assertTrue("row " + row + " is answered", waitUntil(() -> (Boolean) call(sender, "canComplete"), 5000));
            assertEquals("row " + row + " unpaid", -1, call(sender, "getResult"));
            assertEquals(0, num(rows[row], "sent"));
            assertEquals(false, get(rows[row], "enabled"));
            assertEquals(false, get(rows[row], "hidden"));
            assertFalse("row " + row + " is not bought", (Boolean) call(sender, "isDone"));
        }
        // The unbought bonuses stay off: a new UnitRoster reads startFlag 1, and a new grade-1,
        // level-1 skill costs 3.
        assertEquals("no triple experience", 1, num(make("UnitRoster"), "startFlag"));
        assertEquals("no half magic cost", 3, num(make("GrowthRecord", make("BattleUnit"), 1, 1), "mpCost"));
    }

    @Test
    public void aSavedSlotLoadsBackEveryPart() throws Exception {
        Object canvas = canvas(), map = get("GameCanvas", "worldMap"), story = get("GameCanvas", "actionManager");
        // Slot 1 holds no save, so loadGame returns false.
        assertFalse("an empty slot does not load", (Boolean) call(canvas, "loadGame", 1));
        ((boolean[]) get(map, "boxOpened"))[0] = true;
        ((boolean[]) get(map, "clearedFlags"))[2] = true;
        call(map, "setMapId", 372);
        call(map, "setMapName", "寒潭洞");
        set(story, "mapId", 372);
        ((byte[]) get(story, "flags"))[43] = 3;
        ((byte[]) get(story, "solvedRooms"))[1] = 1;
        // A fresh PlayerData means the counts checked later hold only what is added here.
        Object bag = make("PlayerData");
        set("GameCanvas", "inventory", bag);
        // The checks after the load read level 7 and role 41 for member 0, and role 2 for member
        // 1.
        Object roster = party(7, 41, 3, 2);
        Object m0 = member(0);
        set(m0, "strength", 77);
        call(bag, "addReward", 2, 2); // a blade of tier 2 for a blade wielder
        ((byte[]) get(Array.get(get(bag, "gear"), 0), "cardKinds"))[0] = 1;
        // equip(0) wears the bag's only gear, the carded blade; after the load the bag holds one
        // gear, type 25 from addReward(25, 1).
        assertEquals(true, call(m0, "equip", 0));
        set(m0, "exp", 33);
        set(m0, "hp", 50);
        set(Array.get(get(m0, "skills"), 0), "exp", 4);
        call(roster, "addBadge", (byte) 6);
        call(roster, "addBadge", (byte) 60);
        // Ids above 500 add item id - 500 (501 gives 5 of item 1, 513 gives 2 of item 13); -1 adds
        // gold and -2 points.
        call(bag, "addReward", 501, 5);
        call(bag, "addReward", 513, 2);
        call(bag, "addReward", 25, 1);
        call(bag, "addReward", -1, 1234);
        call(bag, "addReward", -2, 56);
        Object player = get("GameCanvas", "playerSprite");
        call(player, "setPosition", 48, 80);
        set(player, "flag", true);
        Object quests = get("GameCanvas", "questLog");
        call(quests, "setFlag", 3, "药婆的草药", "带去三株止血草");
        call(quests, "setFlag", 202, "", "");
        call(quests, "setValue", 202, 2);
        Object letters = get("GameCanvas", "mailbox");
        call(letters, "addEntry", 5);
        String letter = (String) get(Array.get(get(letters, "entries"), 0), "name");
        set("GameCanvas", "battleEffects", false);
        // atk is read before the save and must match after the load.
        int atk = num(m0, "atk");
        assertEquals(true, call(canvas, "saveGame", 3));

        // the title's reset, then the load
        ((boolean[]) get(map, "boxOpened"))[0] = false;
        ((boolean[]) get(map, "clearedFlags"))[2] = false;
        call(map, "setMapId", 0);
        call(story, "clearState");
        set("GameCanvas", "roster", make("UnitRoster"));
        set("GameCanvas", "inventory", make("PlayerData"));
        call(player, "setPosition", 0, 0);
        call(quests, "clearAll");
        set("GameCanvas", "mailbox", make("SaveData"));
        set("GameCanvas", "battleEffects", true);
        // The load replaces roster, inventory and mailbox, so the checks below read them again
        // from GameCanvas.
        assertEquals(true, call(canvas, "loadGame", 3));

        assertEquals("a map id past 255", 372, call(map, "getMapId"));
        assertEquals("寒潭洞", call(map, "getMapName"));
        assertTrue(((boolean[]) get(map, "boxOpened"))[0] && ((boolean[]) get(map, "clearedFlags"))[2]);
        assertEquals(372, num(story, "mapId"));
        assertEquals(3, ((byte[]) get(story, "flags"))[43]);
        assertEquals(1, ((byte[]) get(story, "solvedRooms"))[1]);
        roster = get("GameCanvas", "roster");
        assertEquals(2, num(roster, "partySize"));
        m0 = member(0);
        assertEquals(41, num(m0, "roleId"));
        assertEquals(7, num(m0, "level"));
        assertEquals("exp survives the carded gear", 33, num(m0, "exp"));
        assertEquals(50, num(m0, "hp"));
        assertEquals("base attributes are not re-rolled", 77, num(m0, "strength"));
        assertEquals(atk, num(m0, "atk"));
        assertEquals(4, num(Array.get(get(m0, "skills"), 0), "exp"));
        Object worn = Array.get(get(m0, "equipment"), 0);
        assertEquals(2, num(worn, "type"));
        assertEquals(1, ((byte[]) get(worn, "cardKinds"))[0]);
        assertEquals(2, num(member(1), "roleId"));
        assertEquals(true, call(roster, "hasBadge", 6));
        assertEquals(true, call(roster, "hasBadge", 60));
        assertEquals(false, call(roster, "hasBadge", 5));
        bag = get("GameCanvas", "inventory");
        assertEquals(5, call(bag, "getItemCount", 1));
        assertEquals(2, call(bag, "getItemCount", 13));
        assertEquals("the worn gear is not in the bag", 1, num(bag, "gearCount"));
        assertEquals(25, num(Array.get(get(bag, "gear"), 0), "type"));
        assertEquals(1234, num(bag, "gold"));
        assertEquals(56, num(bag, "points"));
        assertEquals(48, call(player, "getX"));
        assertEquals(80, call(player, "getY"));
        assertEquals(true, get(player, "flag"));
        // Quest 3, set by setFlag, reads back as value 1 and is again the primary quest.
        assertEquals(1, call(quests, "getValue", 3));
        assertEquals("药婆的草药", get(get(quests, "primary"), "label"));
        assertEquals(2, call(quests, "getValue", 202));
        letters = get("GameCanvas", "mailbox");
        assertEquals(1, num(letters, "entryCount"));
        assertEquals(letter, get(Array.get(get(letters, "entries"), 0), "name"));
        assertEquals(5, num(Array.get(get(letters, "entries"), 0), "type"));
        // battleEffects was false at the save and true before the load, so false shows that the
        // setting is restored.
        assertEquals(false, get("GameCanvas", "battleEffects"));
    }
}
