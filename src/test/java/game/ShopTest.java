/*
 * Checks the shops of a fresh new game by keying through them and reading gold, tokens, bag and
 * gear counts after each purchase or sale. The class boots to the title once and each test starts
 * a new game, whose 1000 gold and empty bag the expected sums assume. Prices are read from the
 * shop rows, not fixed, so the sums hold whatever the rows charge. The last test snapshots every
 * field a purchase could change and compares it before and after an unpaid SMS purchase.
 */
package game;

import static game.GameDriver.*;
import static game.Town.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The shops of a new game: items, gear, tokens, the battle shop in a fight, and the SMS list unpaid. */
public class ShopTest {
    @BeforeClass
    public static void toTitle() throws Exception {
        TitleTest.title(LSOFT);
    }

    @Before
    public void start() throws Exception {
        newGame();
    }

    static int gold() {
        return num(bag(), "gold");
    }

    static int held(int id) throws Exception {
        return (Integer) call(bag(), "getItemCount", id);
    }

    static Object row(String list, int i) {
        return Array.get(get(bag(), list), i);
    }

    static Object message() {
        return get(get("GameCanvas", "uiState"), "message");
    }

    static String warning(int i) {
        return ((String[]) get("GameResources", "moneyWarnings"))[i];
    }

    @Test
    public void itemShopStacksWhatIsBoughtAndBuysItBackForAQuarter() throws Exception {
        visit(6, -7, "欢迎光临", 70);
        press(FIRE, 9); // buy: row 0 is 止血草 (item 1)
        assertEquals(1, num(row("itemList", 0), "type"));
        int price = num(row("itemList", 0), "price");
        press(FIRE, 103);
        key(UP);
        // UP raises the amount from 1 to 2; the wait lets the key land before the buy.
        assertTrue("up raises the amount to 2", waitUntil(() -> num(get("GameCanvas", "uiState"), "amount") == 2, 5000));
        press(FIRE, 61);
        press(FIRE, 9);
        press(FIRE, 103);
        // The second purchase, at the default amount of 1, joins the first stack.
        press(FIRE, 61);
        assertEquals(1000 - 3 * price, gold());
        assertEquals(3, held(1));
        assertEquals("one stack", 1, num(bag(), "itemCount"));
        press(FIRE, 9);
        // Back to the shop's menu, frame 70, where DOWN then selects sell.
        press(RSOFT, 70);
        key(DOWN);
        press(FIRE, 9); // sell
        press(FIRE, 104);
        press(FIRE, 61);
        press(FIRE, 9);
        press(RSOFT, 70);
        // Selling one pays a quarter of the price cut to a whole number, so a price of 30 would
        // pay 7.
        assertEquals(1000 - 3 * price + price / 4, gold());
        assertEquals(2, held(1));
        key(RSOFT);
        done();
    }

    @Test
    public void gearShopAddsEachPieceBoughtUntilTheGoldRunsOutAndBuysOneBack() throws Exception {
        visit(6, -4, "刀剑护甲", 71);
        press(FIRE, 127);
        int price = num(row("gearList", 0), "price");
        set(bag(), "gold", 2 * price + price / 2);
        for (int i = 0; i < 2; i++) {
            press(FIRE, 101);
            press(FIRE, 61);
            press(FIRE, 127);
        }
        // Pieces do not stack: each purchase adds one to gearCount.
        assertEquals("two bought pieces are two", 2, num(bag(), "gearCount"));
        assertEquals(price / 2, gold());
        press(FIRE, 101);
        press(FIRE, 34);
        assertEquals("not enough gold", warning(0), message());
        assertEquals(2, num(bag(), "gearCount"));
        assertEquals(price / 2, gold());
        press(FIRE, 127);
        press(RSOFT, 71);
        key(DOWN);
        press(FIRE, 127); // sell
        press(FIRE, 102);
        press(FIRE, 61);
        press(FIRE, 127);
        press(RSOFT, 71);
        assertEquals(1, num(bag(), "gearCount"));
        // The sale pays price / 4, added to the price / 2 left.
        assertEquals(price / 2 + price / 4, gold());
        key(RSOFT);
        done();
    }

    @Test
    public void tokenShopTradesTokensForAPackOfGoods() throws Exception {
        visit(2, 8, "积分可以", 9);
        // Rows in the token list cost tokens, held in points, not gold.
        assertEquals("the token list", 3, num(bag(), "mode"));
        int price = num(row("itemList", 0), "price"); // 止血草礼包: five 止血草
        press(FIRE, 105);
        press(FIRE, 34);
        assertEquals("a new game has no tokens", warning(1), message());
        assertEquals(0, held(1));
        press(FIRE, 9);
        set(bag(), "points", price);
        press(FIRE, 105);
        press(FIRE, 62);
        assertEquals(0, num(bag(), "points"));
        assertEquals(5, held(1));
        assertEquals(1000, gold());
        press(FIRE, 9);
        key(RSOFT);
        done();
    }

    @Test
    public void battleShopInAFightSellsAtTwiceThePriceIntoTheFightsItems() throws Exception {
        walk(DOWN, 3);
        walk(LEFT, 4);
        key(LEFT); // the walled-in enemy at 4,18 starts a fight
        waitState(10, 30000);
        Object fightScreen = get("GameCanvas", "fightScreen");
        // State 2 is the command menu, with the bag one step down.
        assertTrue("the command menu", waitUntil(() -> num(fightScreen, "state") == 2, 30000));
        key(DOWN); // the bag
        press(FIRE, 9);
        assertEquals(4, num(bag(), "mode"));
        assertEquals(1, num(row("itemList", 0), "type"));
        // The battle shop is mode 4, and it charges twice the row's price.
        int price = 2 * num(row("itemList", 0), "price");
        press(FIRE, 103);
        press(FIRE, 61);
        assertEquals(1000 - price, gold());
        assertEquals(1, held(1));
        press(FIRE, 9);
        key(RSOFT);
        // RSOFT leaves the book, and the fight resumes at state 10 with the bought item in its
        // item list.
        assertTrue("back in the fight", waitUntil(() -> num(get("GameCanvas", "bookView"), "active") == 0, 5000));
        assertEquals(10, state());
        Object items = get(fightScreen, "items");
        assertEquals("the fight's item menu offers it", 1, num(Array.get(items, 0), "type"));
    }

    /** What a purchase could change: gold, tokens, bag, gear, party and the rows' paid state. */
    static String holdings() {
        StringBuilder s = new StringBuilder(gold() + " " + num(bag(), "points") + " " + num(bag(), "itemCount") + " "
                + num(bag(), "gearCount") + " " + num(get("GameCanvas", "roster"), "partySize") + " "
                + num(get("GameCanvas", "roster"), "startFlag"));
        // Each intro frame row adds its sent count and three flags, so a row marked bought shows
        // up as true in the string.
        for (Object row : (Object[]) get("GameCanvas", "introFrames"))
            s.append(" ").append(num(row, "sent")).append(get(row, "enabled")).append(get(row, "hidden")).append(get(row, "selected"));
        return s.toString();
    }

    @Test
    public void smsPurchaseAnsweredUnpaidGivesNothingAndPlayGoesOn() throws Exception {
        visit(6, 7, "稀罕的宝贝", 12);
        String before = holdings();
        assertFalse("no row is bought", before.contains("true"));
        press(FIRE, 67); // row 0
        key(LSOFT); // send
        // A one-element array lets the lambda latch whether state 33 appeared at any poll.
        boolean[] phoneOnly = {false};
        assertTrue("the billing answers: failed", waitUntil(() -> {
            phoneOnly[0] |= state() == 33;
            Object book = get("GameCanvas", "bookView");
            // Frame 53 is the failed answer; the wait allows 20 seconds.
            return num(book, "active") == 1 && num(book, "currentSubType") == 53;
        }, 20000));
        assertFalse("never the run-on-a-phone screen", phoneOnly[0]);
        assertEquals("nothing given, no row marked bought", before, holdings());
        press(FIRE, 67);
        press(RSOFT, 12);
        key(RSOFT);
        done();
        // Leaving the shop still changes nothing.
        assertEquals(before, holdings());
    }
}
