/*
 * Drives the booted game's battle code directly through reflection: helpers build units, parties,
 * enemies and typed arrays by class name, and rig swaps the game's Random so chosen rolls come out
 * fixed while the rest stay random. Each test boots to the title first, sets the fields a rule
 * reads, calls the battle method and checks the figures it returns or leaves behind. The rigged
 * Random is shared static state, so restore puts the game's own generator back after every test.
 * Several tests reuse one unit across many asserts, so each case resets the fields the case before
 * it changed.
 */
package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Battle rules on the booted game: damage, capture chance and refusals, experience and level-up. */
public class RulesFightTest {
    /**
     * The game's own Random, saved by the first rig only; later rigs leave it alone, so unrig
     * restores the game's generator and a rigged one never wraps another rigged one.
     */
    private static Random random;

    /** A new game object, through its constructor with this many arguments. */
    static Object make(String name, Object... args) throws Exception {
        // Takes the first public constructor whose parameter count matches, in whatever order
        // reflection lists them; the arguments must also fit its types or newInstance throws, and
        // no count match ends in an IllegalArgumentException carrying the class name.
        for (Constructor<?> c : cls(name).getConstructors())
            if (c.getParameterTypes().length == args.length)
                return c.newInstance(args);
        throw new IllegalArgumentException(name);
    }

    static Object array(String name, Object... items) {
        // The component type is the named game class, so the result can be stored in fields typed
        // as that array; null items leave empty slots, as unit does for its two Gear slots.
        Object a = Array.newInstance(cls(name), items.length);
        for (int i = 0; i < items.length; i++)
            Array.set(a, i, items[i]);
        return a;
    }

    /**
     * Each roll of Utils.randomInRange(min, max) made in one of these game methods (in any when none
     * is named) becomes min + v % (max - min + 1); unrig() gives the game its own Random back.
     */
    static void rig(int v, String... methods) {
        if (random == null)
            random = (Random) get("Utils", "random");
        set("Utils", "random", new Random() {
            public int nextInt() {
                // Frame 0 is this nextInt and frame 1 the roll helper that called it, so frame 2
                // is the game method that asked for the roll, the name matched against methods.
                String caller = new Throwable().getStackTrace()[2].getMethodName();
                // Rolls asked for by any other method go to the saved Random, so only the named
                // methods see the fixed value.
                return methods.length == 0 || java.util.Arrays.asList(methods).contains(caller) ? v : random.nextInt();
            }
        });
    }

    static void unrig() {
        // Does nothing before the first rig, when the game still holds its own Random.
        if (random != null)
            set("Utils", "random", random);
    }

    /**
     * Runs after every test, passing or failing, so a rigged Random cannot reach the next test.
     */
    @After
    public void restore() {
        unrig();
    }

    static Object fightScreen() {
        return get("GameCanvas", "fightScreen");
    }

    /** A fresh party (as the title's reset makes it) with these (level, role id) members. */
    static Object party(int... levelAndId) throws Exception {
        // The roster is installed on GameCanvas before filling, so member(i) and the battle code
        // read this one; addEntry must answer 1 for each pair, with 10 as its last argument.
        Object roster = make("UnitRoster");
        set("GameCanvas", "roster", roster);
        for (int i = 0; i < levelAndId.length; i += 2)
            assertEquals(1, call(roster, "addEntry", levelAndId[i], levelAndId[i + 1], (byte) 10));
        return roster;
    }

    static Object member(int i) {
        // Reads the roster currently on GameCanvas, so it follows whichever party last replaced
        // it.
        return Array.get(get(get("GameCanvas", "roster"), "members"), i);
    }

    @Before
    public void boot() throws Exception {
        TitleTest.title(LSOFT);
    }

    static Object unit(int atk, int def) throws Exception {
        // hp and maxHp of 1000 leave room to watch each hit's loss, and the Gear array of two
        // nulls gives the unit two empty equipment slots.
        Object u = make("BattleUnit");
        set(u, "equipment", array("Gear", null, null));
        set(u, "atk", atk);
        set(u, "def", def);
        set(u, "hp", 1000);
        set(u, "maxHp", 1000);
        return u;
    }

    static int hit(Object a, Object t, int kind, int skill) throws Exception {
        // As used here, kind 1 is the plain attack and kind 2 a skill, with skill as the index
        // into the attacker's skills; the last argument is passed as null.
        return (Integer) call(a, "attack", t, kind, skill, null);
    }

    @Test
    public void attackDamageIsTheGapWithBuffsCritElementAndStatusAndLeavesTenHp() throws Exception {
        rig(0); // every roll at its lowest: no variance, and a 1 in 100 for dodge/crit checks
        Object a = unit(300, 0), t = unit(0, 100);
        set(a, "atkBonus", 2);
        set(t, "defBonus", 1);
        // Here 21 is returned while hp falls by 210, from 1000 to 790.
        assertEquals("atk 300+20 against def 100+10", 21, hit(a, t, 1, 0));
        assertEquals(790, num(t, "hp"));
        set(a, "atkBonus", 0);
        set(t, "defBonus", 0);
        set(a, "crit", 10);
        // The target's hp is not checked again until it is set to 205, so the cases in between
        // compare only the returned figure, 20 for the plain gap of 200.
        assertEquals("the attacker's crit doubles and adds 1000", 1040, hit(a, t, 1, 0));
        set(a, "crit", 0);
        set(t, "crit", 10);
        assertEquals("the target's crit does not", 20, hit(a, t, 1, 0));
        set(t, "crit", 0);
        set(t, "debuffType", (byte) 4);
        // Against the base of 20, frozen gives 20 * 1.2 = 24 and poisoned gives 20 / 2 = 10.
        assertEquals("a frozen target takes +20%", 24, hit(a, t, 1, 0));
        set(t, "debuffType", (byte) 2);
        assertEquals("a poisoned target takes half", 10, hit(a, t, 1, 0));
        set(t, "debuffType", (byte) 0);
        // Each row is attacker element, target element and expected figure: 26 is 20 raised by 30
        // %, 14 is 20 cut by 30 %, and equal elements keep 20.
        int[][] elements = {{1, 2, 26}, {2, 3, 26}, {3, 1, 26}, {2, 1, 14}, {3, 2, 14}, {1, 3, 14}, {2, 2, 20}};
        for (int[] e : elements) {
            set(a, "elementType", (byte) e[0]);
            set(t, "elementType", (byte) e[1]);
            assertEquals("element " + e[0] + " against " + e[1], e[2], hit(a, t, 1, 0));
        }
        set(a, "elementType", (byte) 0);
        set(t, "hp", 205);
        // A hit worth 200 hp from 205 would leave 5, but the floor keeps 10; the same hit on 10 hp
        // then kills outright.
        hit(a, t, 1, 0);
        assertEquals("a survivor keeps at least 10 hp", 10, num(t, "hp"));
        hit(a, t, 1, 0);
        assertEquals(0, num(t, "hp"));
        set(t, "hp", 1000);
        set(a, "atk", 105);
        // atk 105 against def 100 is a gap of 5; with the roll at its lowest the random range
        // gives 10, returned as 1 and taken from hp as 10, hence the 990 checked below.
        assertEquals("a gap of 10 or less deals the random 10..50", 1, hit(a, t, 1, 0));
        set(t, "dodge", 10);
        // dodge 10 against the lowest roll of 1 in 100 makes the miss happen, so nothing more is
        // taken from hp.
        assertEquals("a dodge misses", 0, hit(a, t, 1, 0));
        assertEquals(990, num(t, "hp"));
    }

    @Test
    public void skillDamageUsesItsValueOnTheGapOfItsKind() throws Exception {
        rig(0);
        Object a = unit(300, 0), t = unit(0, 100);
        set(a, "matk", 100);
        set(t, "mdef", 500);
        set(a, "skills", array("GrowthRecord", make("GrowthRecord", a, 1, 1), make("GrowthRecord", a, 8, 1)));
        // The two GrowthRecords put skill id 1 at index 0 and skill id 8 at index 1, so hit's last
        // argument picks between them.
        assertEquals("physical skill 1: value 12 x 10 % of atk-def 200", 24, hit(a, t, 2, 0));
        set(a, "crit", 10);
        assertEquals("and the attacker's crit doubles it", 1048, hit(a, t, 2, 0));
        set(a, "matk", 500);
        set(t, "mdef", 100);
        // crit is still 10 from the case before, which by its message the magic skill does not
        // use; the burn it lands sets debuffType to 3.
        assertEquals("magic skill 8: 120 % of matk-mdef 400, no crit, its burn lands", 2048, hit(a, t, 2, 1));
        assertEquals(3, num(t, "debuffType"));
        set(a, "matk", 100);
        set(t, "mdef", 110);
        // matk 100 against mdef 110 is a gap of -10, and 120 % of it is -12, so the random range
        // is used instead.
        assertEquals("a gap giving -12 falls to the random 10..50", 2001, hit(a, t, 2, 1));
    }

    @Test
    public void weakTakes12PercentEachTickAndWearsOffOnTheThird() throws Exception {
        Object u = unit(0, 0);
        set(u, "debuffType", (byte) 6);
        for (int hp : new int[] {880, 775, 682}) {
            assertEquals(6, num(u, "debuffType"));
            // Each tick takes 12 % of the current hp, cut to a whole number: 1000 - 120 = 880, 880
            // - 105 = 775, 775 - 93 = 682.
            call(u, "tickDebuff");
            assertEquals("12% of the hp", hp, num(u, "hp"));
        }
        // The loop saw the debuff before each of the three ticks, so the third tick both deals its
        // damage and clears it.
        assertEquals(0, num(u, "debuffType"));
    }

    /** Captures an enemy of this id at hpPercent with catch tool `tool` and a roll of `roll` (1..100). */
    static boolean capture(int id, int hpPercent, int tool, int roll) throws Exception {
        // The enemy is built under a lowest-roll rig so any rolls its constructor makes are fixed;
        // the roll for tryCatch is set only afterwards.
        rig(0);
        Object enemy = make("FightNpc2", 10, id, (byte) 10);
        set(enemy, "maxHp", 1000);
        set(enemy, "hp", hpPercent * 10);
        set(fightScreen(), "enemies", array("FightNpc2", enemy));
        set(fightScreen(), "targetIndex", 0);
        // v = roll - 1 makes a 1..100 roll land on roll exactly, for example v = 29 gives 1 + 29 %
        // 100 = 30.
        rig(roll - 1);
        Object roster = get("GameCanvas", "roster");
        int size = num(roster, "partySize");
        boolean caught = (Boolean) call(fightScreen(), "tryCatch", (byte) tool);
        // A catch marks the enemy dead and appends exactly one member; a failure changes neither.
        assertEquals(caught, get(enemy, "dead"));
        assertEquals(size + (caught ? 1 : 0), num(roster, "partySize"));
        if (caught) {
            assertEquals(id, num(member(size), "roleId"));
            // With party(6, 41) the best level is 6, so 10 less a quarter, 8, is cut to 6.
            assertEquals("level 10 less a quarter, capped at the party's best", 6, num(member(size), "level"));
            // Removing the new member returns the party to its old size, so every call starts
            // alike.
            call(roster, "removeAt", size);
        }
        return caught;
    }

    @Test
    public void captureChanceFollowsTheToolTheEnemyGroupAndItsHp() throws Exception {
        // Each pair sets the roll equal to the expected chance, which catches, then one above it,
        // which fails, pinning the exact threshold.
        party(6, 41);
        assertTrue("tool 13, common id: 50 - 60/3 = 30", capture(5, 60, 13, 30));
        assertFalse(capture(5, 60, 13, 31));
        assertTrue("tool 13, rare id: 10 - 20/4 = 5", capture(1, 20, 13, 5));
        assertFalse(capture(1, 20, 13, 6));
        assertTrue("tool 14, rare id: 5 + 40% = 7", capture(1, 20, 14, 7));
        assertFalse(capture(1, 20, 14, 8));
        assertTrue("tool 14, common id: 80 - 60/4 = 65", capture(5, 60, 14, 65));
        assertFalse(capture(5, 60, 14, 66));
        // Tool 15 catches even on the worst roll of 100 at full hp, and tool 12 fails even on roll
        // 1 at 1 % hp.
        assertTrue("tool 15 always", capture(20, 100, 15, 100));
        assertFalse("another tool never", capture(5, 1, 12, 1));
    }

    /** The battle's item menu: first select picks the item (the capture tool), second the target. */
    static void useTool() throws Exception {
        set(fightScreen(), "state", 10);
        set(fightScreen(), "actionReady", false);
        set(fightScreen(), "subIndex", 0);
        set(fightScreen(), "pageIndex", 0);
        // With state 10 and the cursor on item 0 of page 0, this first press picks the capture
        // tool.
        call(fightScreen(), "onKey", FIRE);
        // A refusal changes the state at once, so the target press is made only while the menu
        // still waits for one.
        if (num(fightScreen(), "state") == 10)
            call(fightScreen(), "onKey", FIRE);
    }

    static int tools() {
        // Count of the first entry in the battle's item list, which in these tests is the capture
        // tool.
        return num(Array.get(get(fightScreen(), "items"), 0), "count");
    }

    @Test
    public void captureIsRefusedForAnUncatchableOwnedOrFullPartyAndTakesATool() throws Exception {
        Object roster = party(6, 41);
        Object inventory = make("PlayerData");
        set("GameCanvas", "inventory", inventory);
        // Three of the capture tool go into the new bag, so tools() starts at 3.
        call(inventory, "addReward", 513, 3);
        String[] texts = (String[]) get("GameResources", "captureTexts");
        call(fightScreen(), "startBattle", new int[] {505, 0, 0}, 0);
        assertEquals("an id above 500 is that id", 5, num(Array.get(get(fightScreen(), "enemies"), 0), "roleId"));
        useTool();
        // The refusal sets its message and leaves the tool count at 3.
        assertEquals(texts[3], get(fightScreen(), "message"));
        assertEquals(3, tools());
        call(fightScreen(), "startBattle", new int[] {5, 0, 0}, 0);
        // Adding role 5 puts the enemy's own role in the party, and a second add of it answers 3
        // and is refused.
        assertEquals(1, call(roster, "addEntry", 1, 5, (byte) 0));
        assertEquals("the same role twice", 3, call(roster, "addEntry", 1, 5, (byte) 0));
        useTool();
        assertEquals(texts[4], get(fightScreen(), "message"));
        assertEquals(3, tools());
        // With role 5 gone the same enemy can be tried, so the attempt reaches the roll state 13
        // and spends one tool.
        call(roster, "removeAt", 1);
        useTool();
        assertEquals("the roll is next", 13, num(fightScreen(), "state"));
        assertEquals("the tool is used up whatever the roll", 2, tools());
        // Adds new roles from 42 upward until there are nine members; an add after that answers 2.
        for (int id = 42; num(roster, "partySize") < 9; id++)
            assertEquals(1, call(roster, "addEntry", 1, id, (byte) 0));
        assertEquals("a party of nine is full", 2, call(roster, "addEntry", 1, 5, (byte) 0));
        useTool();
        assertEquals(texts[2], get(fightScreen(), "message"));
        assertEquals(2, tools());
    }

    /** A cancelled revive, an item page left open and the last battle's items do not carry over. */
    @Test(timeout = 60000)
    public void battleMenusStartAfresh() throws Exception {
        // Two members, so one can be killed and the revive has a fallen target.
        party(6, 41, 6, 42);
        Object inventory = make("PlayerData");
        set("GameCanvas", "inventory", inventory);
        call(inventory, "addReward", 501, 3);
        call(fightScreen(), "startBattle", new int[] {5, 0, 0}, 0);
        // The kinds are forced to 9 and 2 so the two entries act as a revive and an attack spell;
        // mp of 10000 rules out a refusal for cost.
        Object caster = member(0), revive = make("GrowthRecord", caster, 1, 1), bolt = make("GrowthRecord", caster, 8, 1);
        set(revive, "kind", (byte) 9);
        set(bolt, "kind", (byte) 2);
        set(caster, "skills", array("GrowthRecord", revive, bolt));
        set(caster, "skillCount", 2);
        set(caster, "mp", 10000);
        call(member(1), "kill");
        set(fightScreen(), "currentIndex", 0);
        set(fightScreen(), "enemyPhase", false);
        set(fightScreen(), "actionReady", false);
        set(fightScreen(), "subIndex", 0);
        set(fightScreen(), "state", 4);
        // State 4 with the cursor on entry 0 for member 0 chooses the revive.
        call(fightScreen(), "onKey", FIRE);
        assertEquals("the revive aims at the fallen", 1, num(fightScreen(), "targetIndex"));
        // Cancelling and moving to the second skill must choose a target anew rather than keep the
        // fallen member.
        call(fightScreen(), "onKey", RSOFT);
        call(fightScreen(), "onKey", DOWN);
        call(fightScreen(), "onKey", FIRE);
        assertEquals("the next spell aims at the living enemy", 0, num(fightScreen(), "targetIndex"));
        set(fightScreen(), "state", 2);
        set(fightScreen(), "cursor", 2);
        set(fightScreen(), "pageIndex", 1);
        // Cursor 2 of the command menu opens the items; pageIndex was set to 1 so the reset to the
        // first page shows.
        call(fightScreen(), "onKey", FIRE);
        assertEquals("the item menu opens on its first page", 0, num(fightScreen(), "pageIndex"));
        call(fightScreen(), "onKey", FIRE);
        assertEquals("the herb is chosen", 1, num(fightScreen(), "actionReady"));
        // Emptying the bag before the next battle shows the previous fight's item list is not
        // kept.
        call(inventory, "removeItem", 0, 3);
        call(fightScreen(), "startBattle", new int[] {5, 0, 0}, 0);
        assertNull("the next battle has no usable item", get(fightScreen(), "items"));
    }

    @Test
    public void victoryAddsTheExperienceItShowsAndLevelsUpAtTheThreshold() throws Exception {
        party(4, 41, 12, 42, 3, 43);
        Object m0 = member(0), m1 = member(1), m2 = member(2);
        // (8000 + 3248 + 420) / 176 = 11668 / 176 = 66 after integer division.
        assertEquals("level 4 needs (500*16+812*4+420)/176", 66, num(m0, "expToNext"));
        call(fightScreen(), "startBattle", new int[] {5, 0, 0}, 0);
        set(Array.get(get(fightScreen(), "enemies"), 0), "level", 10);
        set(m0, "exp", 60);
        call(m2, "kill");
        // With 60 exp, member 0 is 6 short of its 66, so the 22 won crosses the threshold; the
        // first FIRE hands out the experience.
        call(fightScreen(), "endBattle", 1);
        call(fightScreen(), "onKey", FIRE);
        // id 5 at level 10: (54*100 + 5340)/899 = 11, doubled in a scripted fight
        assertEquals(82, num(m0, "exp"));
        assertEquals("two levels above the strongest enemy: half", 11, num(m1, "exp"));
        assertEquals("the fallen get nothing", 0, num(m2, "exp"));
        String[] lines = (String[]) get(fightScreen(), "messageLines");
        String[] texts = (String[]) get("GameResources", "fightResultTexts");
        // Each gain line is the label, two fixed texts and the formatted amount; only the two
        // living members get one, so textCount is 2.
        assertEquals(get(m0, "label") + texts[2] + texts[3] + call("UiPainter", "formatNumber", 22), lines[0]);
        assertEquals(get(m1, "label") + texts[2] + texts[3] + call("UiPainter", "formatNumber", 11), lines[1]);
        assertEquals(2, num(fightScreen(), "textCount"));
        // The second press applies the level-ups and reuses messageLines for their texts.
        call(fightScreen(), "onKey", FIRE);
        assertEquals(5, num(m0, "level"));
        // 82 - 66 would leave 16, which is not carried over.
        assertEquals("exp starts again", 0, num(m0, "exp"));
        // (12500 + 4060 + 420) / 176 = 16980 / 176 = 96.
        assertEquals((500 * 25 + 812 * 5 + 420) / 176, num(m0, "expToNext"));
        assertEquals(12, num(m1, "level"));
        Object learnt = Array.get(get(m0, "skills"), 1);
        assertEquals("level 5 learns the role's second skill", ((byte[]) get(m0, "skillIds"))[1], num(learnt, "skillId"));
        assertEquals(2, num(m0, "skillCount"));
        assertEquals(get(m0, "label") + texts[4], lines[0]);
        assertEquals(get(m0, "label") + texts[5] + get(learnt, "title"), lines[1]);
        set(m1, "level", 50);
        // At level 50 levelUp answers null and leaves the level as it is.
        assertNull("level 50 is the last", call(m1, "levelUp", 0));
        assertEquals(50, num(m1, "level"));
    }
}
