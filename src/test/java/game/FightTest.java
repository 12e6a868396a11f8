package game;

import static game.GameDriver.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The fight with the town's walled-in map enemy (4,18), played through the fight's command menu
 * (centre attack, left item, right flee): won, fled, a monster captured, lost. The die is fixed
 * for each fight, so that the fight goes one way.
 */
public class FightTest {
    private static Random random;

    @BeforeClass
    public static void boot() throws Exception {
        TitleTest.title(LSOFT);
        random = (Random) get("Utils", "random");
    }

    static Object fightScreen() {
        return get("GameCanvas", "fightScreen");
    }

    static int fs() {
        return num(fightScreen(), "state");
    }

    static Object member(int i) {
        return Array.get(get(get("GameCanvas", "roster"), "members"), i);
    }

    static Object enemy() {
        return Array.get(get(fightScreen(), "enemies"), 0);
    }

    static int gold() {
        return num(Town.bag(), "gold");
    }

    static String text(String table, int i) {
        return ((String[]) get("GameResources", table))[i];
    }

    /** The party's command menu is up. */
    static boolean menu() {
        return state() == 10 && fs() == 2 && num(fightScreen(), "enemyPhase") == 0;
    }

    /**
     * New game, with charms capture charms in the bag; every roll of Utils.randomInRange(min, max) becomes min + die % (max - min + 1);
     * down x3 and left x5 from the start tile meet the enemy; waits for the command menu.
     */
    static void meet(int die, int charms) throws Exception {
        Town.newGame();
        if (charms > 0)
            call(Town.bag(), "addReward", 513, charms); // as the push room's "give 513 2"
        set("Utils", "random", new Random() {
            public int nextInt() {
                return die;
            }
        });
        Town.walk(DOWN, 3);
        Town.walk(LEFT, 4);
        key(LEFT);
        waitState(10, 30000);
        assertTrue("the command menu", waitUntil(FightTest::menu, 30000));
        assertTrue("a random encounter", (Boolean) get(fightScreen(), "randomEncounter"));
    }

    /** Moves the menu's cursor and selects. */
    static void command(int code, int cursor) throws Exception {
        key(code);
        assertTrue(waitUntil(() -> num(fightScreen(), "cursor") == cursor, 5000));
        key(FIRE);
    }

    static void backInTown() throws Exception {
        assertTrue("back on the town map", waitUntil(() -> Town.idle() && LoadSlotTest.mapId() == 10, 30000));
    }

    @After
    public void fairDie() {
        set("Utils", "random", random);
    }

    /** Die 99: no dodge, crit or spell on either side, and the card gives gold. */
    @Test
    public void attacksWinAndAddTheExperienceAndGoldShown() throws Exception {
        meet(99, 0);
        Object m = member(0);
        int exp = num(m, "exp"), gold = gold();
        for (int i = 0; fs() != 6; i++) { // select the centre icon (attack), select the enemy
            assertTrue("the party wins in 30 turns", i < 60);
            assertTrue(waitUntil(() -> fs() == 6 || fs() == 3 && num(fightScreen(), "enemyPhase") == 0 || menu(), 30000));
            if (fs() != 6)
                key(FIRE);
        }
        assertTrue(num(enemy(), "dead") == 1 && num(m, "hp") > 0);
        key(FIRE);
        assertTrue(waitUntil(() -> num(fightScreen(), "subIndex") == 1, 5000));
        int gained = num(m, "exp") - exp;
        assertTrue(gained > 0);
        assertEquals("the experience shown is the experience added", get(m, "label") + text("fightResultTexts", 2)
                + text("fightResultTexts", 3) + call("UiPainter", "formatNumber", gained),
                ((String[]) get(fightScreen(), "messageLines"))[0]);
        key(FIRE);
        assertTrue("no level-up: on to the cards", waitUntil(() -> num(fightScreen(), "subIndex") == 4, 5000));
        key(RIGHT);
        assertTrue(waitUntil(() -> num(fightScreen(), "cursor") == 1, 5000));
        key(FIRE);
        assertTrue(waitUntil(() -> num(fightScreen(), "subIndex") == 5, 5000));
        assertEquals("the gold card", 1, num(fightScreen(), "currentIndex"));
        assertTrue(gold() > gold);
        assertEquals("the gold shown is the gold added", text("promptTexts", 22) + text("promptTexts", 23)
                + call("BitmapFont", "toFullWidth", gold() - gold), ((String[]) get(fightScreen(), "messageLines"))[0]);
        key(FIRE);
        backInTown();
        m = member(0);
        assertEquals("the experience stays", exp + gained, num(m, "exp"));
        assertTrue("so do the wounds", num(m, "hp") < num(m, "maxHp"));
    }

    /** Die 0: the escape roll is 1 of 100, below 60. */
    @Test
    public void fleeingGoesBackToTheMapWithNothingGained() throws Exception {
        meet(0, 0);
        int exp = num(member(0), "exp"), gold = gold();
        command(RIGHT, 4);
        assertTrue(waitUntil(() -> fs() == 8, 5000));
        assertEquals(text("escapeTexts", 2), get(fightScreen(), "message"));
        key(FIRE);
        backInTown();
        assertEquals(exp, num(member(0), "exp"));
        assertEquals(gold, gold());
        assertEquals(1, num(get("GameCanvas", "roster"), "partySize"));
    }

    /** Die 0: the enemy is id 11 at full hp, a capture chance of 50 - 100/3 = 17, rolled 1. */
    @Test
    public void aCaptureCharmFromTheItemMenuTakesTheEnemyIntoTheParty() throws Exception {
        meet(0, 1);
        String name = (String) get(enemy(), "label");
        int id = num(enemy(), "roleId");
        command(LEFT, 2);
        assertTrue("the item menu", waitUntil(() -> fs() == 10, 5000));
        key(FIRE); // the charm
        assertTrue("its target", waitUntil(() -> num(fightScreen(), "actionReady") == 1, 5000));
        key(FIRE); // the enemy
        assertTrue(waitUntil(() -> fs() == 8, 20000));
        assertEquals(text("captureTexts", 0) + name, get(fightScreen(), "message"));
        Object roster = get("GameCanvas", "roster");
        assertEquals(2, num(roster, "partySize"));
        assertEquals(id, num(member(1), "roleId"));
        assertTrue("the message, then the won fight's steps", waitUntil(() -> {
            if (state() == 10)
                key(FIRE);
            return Town.idle();
        }, 60000));
        assertEquals(2, num(roster, "partySize"));
        assertEquals("the charm is used up", 0, call(Town.bag(), "getItemCount", 513));
    }

    /** Die 99: every escape fails, and the enemy hits each turn until the party falls. */
    @Test
    public void failedEscapesLetTheEnemyWinAndTheGameEndsOnTheTitle() throws Exception {
        meet(99, 0);
        Object m = member(0);
        for (int i = 0; fs() != 7; i++) {
            assertTrue("the party falls in 40 turns", i < 40);
            int hp = num(m, "hp");
            command(RIGHT, 4);
            assertTrue(waitUntil(() -> fs() == 8, 5000));
            assertEquals(text("escapeTexts", 1), get(fightScreen(), "message"));
            key(FIRE);
            assertTrue(waitUntil(() -> menu() || fs() == 7, 30000));
            assertTrue("the enemy hit", num(m, "hp") < hp);
        }
        assertEquals(1, num(m, "dead"));
        key(FIRE);
        waitState(5, 60000);
        assertNull("the lost fight is cleared for the next one", get(fightScreen(), "enemies"));
        assertEquals(0, num(fightScreen(), "enemyPhase"));
    }
}
