/*
 * Plays the inn and the coach from a fresh game in each test, reading party, bag and menu state by
 * reflection to check what the screens promise. The rest fee shown must match the gold taken.
 * Sealing must refuse the last party member and turn a joined partner into a badge and tokens. The
 * coach test rides to each of the four destinations and back, tracking gold across fares, and ends
 * on a fare the purse cannot pay.
 */
package game;

import static game.GameDriver.*;
import static game.ShopTest.gold;
import static game.ShopTest.message;
import static game.Town.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The inn (rest and seal) and the coach to the four other maps, from a new game. */
public class InnTravelTest {
    @BeforeClass
    public static void toTitle() throws Exception {
        TitleTest.title(LSOFT);
    }

    @Before
    public void start() throws Exception {
        newGame();
    }

    static Object party() {
        return get("GameCanvas", "roster");
    }

    static Object member(int i) {
        return Array.get(get(party(), "members"), i);
    }

    @Test
    public void innRestoresHpAndMpForItsFee() throws Exception {
        Object fox = member(0);
        set(fox, "hp", 1);
        set(fox, "mp", 0);
        visit(6, -1, "客官", 72);
        press(FIRE, 100); // rest
        int level = num(fox, "level");
        // The fee grows with the square of the first member's level and truncates: level 1 gives
        // (29 + 870) / 135 = 899 / 135 = 6.
        int fee = (29 * level * level + 870) / 135;
        assertEquals(fee, num(call(get("GameCanvas", "bookView"), "currentUnit"), "cursor"));
        key(FIRE);
        top(63);
        assertEquals(4, state());
        assertEquals(num(fox, "maxHp"), num(fox, "hp"));
        assertEquals(num(fox, "maxMp"), num(fox, "mp"));
        assertEquals(1000 - fee, gold());
        key(FIRE);
        done();
    }

    @Test
    public void innSealsAPartnerIntoACardForTokensButNeverTheLastOne() throws Exception {
        visit(6, -1, "客官", 72);
        key(DOWN);
        press(FIRE, 73); // seal
        press(FIRE, 106);
        press(FIRE, 61);
        assertEquals("a party of one", ((String[]) get("GameResources", "sealTexts"))[12], message());
        assertEquals(1, num(party(), "partySize"));
        press(FIRE, 73);
        // Role 2 is added directly rather than recruited, then sealed: the party drops back to
        // one, the fox (role 39) stays and the badge for role 2 is owned.
        call(get("GameCanvas", "actionManager"), "addMember", 2, 3, 0); // role 2 joins: a rare one
        key(DOWN);
        press(FIRE, 106);
        press(FIRE, 62);
        assertEquals(1, num(party(), "partySize"));
        assertEquals("the fox stays", 39, num(member(0), "roleId"));
        assertEquals(Boolean.TRUE, call(party(), "hasBadge", 2));
        assertEquals("a rare partner brings 20 tokens", 20, num(bag(), "points"));
        press(FIRE, 73);
        press(RSOFT, 72);
        key(RSOFT);
        done();
    }

    static void arrive(int map, int col, int row, int goldLeft) throws Exception {
        assertTrue("map " + map + " is reached", waitUntil(() -> idle() && LoadSlotTest.mapId() == map, 30000));
        assertEquals(col + "," + row, col() + "," + row());
        assertEquals(goldLeft, gold());
    }

    /** On the travel list: moves to row n and confirms the fare. */
    static void ride(int n) throws Exception {
        // The list cursor is expected to start on row 0, so n presses of down reach row n; the
        // assertion catches a cursor that started elsewhere or wrapped.
        for (int i = 0; i < n; i++)
            key(DOWN);
        assertEquals(n, num(get(get("GameCanvas", "uiState"), "menu"), "selectedItem"));
        press(FIRE, 108);
        key(FIRE);
    }

    @Test
    public void coachReachesEachDestinationForItsFareAndComesBack() throws Exception {
        int gold = 1000;
        visit(6, 2, "要坐马车", 69);
        // Row n goes to map (n + 1) * 10 for (n + 1) * 50 gold. Odd rows come home free by backing
        // out and even rows pay the 50 fare, so from 1000 the purse leaves 900, 700, 500 and 200.
        for (int n = 1; n <= 4; n++) {
            ride(n);
            arrive((n + 1) * 10, 5, 4, gold -= (n + 1) * 50);
            walk(UP, 1);
            key(UP);
            line("想去哪儿");
            top(69);
            if (n % 2 == 1) {
                key(RSOFT); // a free ride home
            } else {
                ride(0);
                gold -= 50;
            }
            arrive(10, 12, 8, gold);
            key(UP);
            line("要坐马车");
            top(69);
        }
        ride(4); // 250 with 200 left
        top(34);
        assertEquals(((String[]) get("GameResources", "moneyWarnings"))[0], message());
        assertEquals(10, LoadSlotTest.mapId());
        assertEquals(200, gold());
        press(FIRE, 69);
        key(RSOFT);
        done();
    }
}
