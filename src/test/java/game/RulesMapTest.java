/*
 * Plays a new game up to its first map once for the whole class, then checks map-side rules by
 * pressing keys and reading game fields: shop purchase limits, bag stacking and capacity, fight
 * rewards and the party's smallest size. press and buy wrap key input with waits on the book's top
 * frame, so each step goes on only once the expected screen is up. The tests share the one game,
 * so closeBook undoes the rigged Random, closes the book and returns the UI to mode 0 after each,
 * and tests needing a known bag install a new PlayerData first.
 */
package game;

import static game.GameDriver.*;
import static game.RulesFightTest.*;
import static org.junit.Assert.*;

import java.lang.reflect.Array;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules met on the first map of a new game: the shop's limits, the bag, the party's last member. */
public class RulesMapTest {
    @BeforeClass
    public static void newGame() throws Exception {
        TitleTest.title(LSOFT);
        TitleTest.choose(0);
        // Keeps pressing FIRE until the map is showing with the script player at state 1 or below,
        // for up to 60 seconds.
        assertTrue("the new game reaches its first map", waitUntil(() -> {
            if (!LoadSlotTest.onMap() || num(get("GameCanvas", "scriptPlayer"), "state") > 1)
                key(FIRE); // through the opening texts
            return LoadSlotTest.onMap() && num(get("GameCanvas", "scriptPlayer"), "state") <= 1;
        }, 60000));
    }

    @After
    public void closeBook() throws Exception {
        unrig();
        call(get("GameCanvas", "bookView"), "close");
        set(get("GameCanvas", "uiState"), "mode", 0);
    }

    static Object bag() {
        return get("GameCanvas", "inventory");
    }

    static Object ui() {
        return get("GameCanvas", "uiState");
    }

    /** Presses a key and waits for the book's top frame to be `frame`. */
    static void press(int code, int frame) throws Exception {
        key(code);
        // Fails the test when the frame does not come up within 5 seconds.
        assertTrue("frame " + frame + " opens", waitUntil(() -> num(get("GameCanvas", "bookView"), "currentSubType") == frame, 5000));
    }

    /** On the shop list: selects the row, raises the amount by seven steps of ten and buys. */
    static void buy(int expectedLimit, int result) throws Exception {
        press(FIRE, 103);
        // The amount screen keeps its maximum in slot: with 30 held, 99 - 30 = 69.
        assertEquals("at most 99 less the number held", expectedLimit, num(ui(), "slot"));
        for (int i = 0; i < 7; i++)
            key(RIGHT);
        // From 1, seven steps of ten reach 71, cut to the limit, which is 69 in these calls.
        assertEquals(Math.min(71, expectedLimit), num(ui(), "amount"));
        press(FIRE, result);
    }

    @Test
    public void shopSellsUpToTheGoldHeldAnd99LessTheStackAndNothingToAFullBag() throws Exception {
        set("GameCanvas", "inventory", make("PlayerData"));
        call(bag(), "addReward", 505, 2);
        call(bag(), "addReward", 501, 30);
        set(bag(), "gold", 20 * 69 - 1);
        call(ui(), "openShop", 1); // the item shop's buy list: row 0 is item 1 at 20 gold
        assertTrue(waitUntil(() -> num(get("GameCanvas", "bookView"), "currentSubType") == 9, 5000));
        // Frame 34 is the refusal: nothing is bought and the gold is untouched.
        buy(69, 34);
        assertEquals(((String[]) get("GameResources", "moneyWarnings"))[0], get(ui(), "message"));
        assertEquals("one gold short buys nothing", 30, call(bag(), "getItemCount", 1));
        assertEquals(20 * 69 - 1, num(bag(), "gold"));
        // Back to the list, frame 9, before the next buy.
        press(FIRE, 9);
        set(bag(), "gold", 20 * 69);
        // Exactly 1380 buys all 69, reaching 99 held and 0 gold.
        buy(69, 61);
        assertEquals(99, call(bag(), "getItemCount", 1));
        assertEquals(0, num(bag(), "gold"));
        press(FIRE, 9);
        set(bag(), "gold", 1000);
        call(get("GameCanvas", "actionManager"), "setLimit", 0, 2); // room for the two stacks held
        // Row 1 is tried with the bag limited to its two stacks, ending in the full-bag message
        // with no gold taken.
        key(DOWN);
        press(FIRE, 103);
        press(FIRE, 61);
        String[] full = (String[]) get("GameResources", "bagWarnings");
        assertEquals(full[0] + full[2], get(ui(), "message"));
        assertEquals(2, num(bag(), "itemCount"));
        assertEquals(1000, num(bag(), "gold"));
    }

    @Test
    public void bagMergesStacksById99AtMostShiftsOnRemovalAndRefusesWhenFull() throws Exception {
        Object bag = make("PlayerData");
        set("GameCanvas", "inventory", bag);
        call(bag, "addReward", 501, 5);
        call(bag, "addReward", 505, 3);
        // The 5 and 4 of item 1 merge into one stack of 9, and adding 95 more, 104 in all, stops
        // at 99.
        call(bag, "addReward", 501, 4);
        assertEquals(2, num(bag, "itemCount"));
        assertEquals(9, call(bag, "getItemCount", 1));
        call(bag, "addReward", 501, 95);
        assertEquals(99, call(bag, "getItemCount", 1));
        // Emptying stack 0 removes it, so the item 5 stack moves up and slot 1 becomes null.
        call(bag, "removeItem", 0, 99);
        assertEquals(1, num(bag, "itemCount"));
        assertEquals("the next stack moves up", 5, num(Array.get(get(bag, "items"), 0), "type"));
        assertNull(Array.get(get(bag, "items"), 1));
        call(bag, "removeItem", 0, 1);
        assertEquals(2, call(bag, "getItemCount", 5));
        call(get("GameCanvas", "actionManager"), "setLimit", 0, 1);
        // With the limit at one stack, addReward answers true yet the held item 5 gains nothing.
        assertEquals("a full bag refuses even a held item", true, call(bag, "addReward", 505, 1));
        assertEquals(2, call(bag, "getItemCount", 5));
        call(bag, "addReward", 25, 0);
        // After these two calls, with the second limit at one, gearCount is 1.
        call(get("GameCanvas", "actionManager"), "setLimit", 1, 1);
        assertEquals(true, call(bag, "addReward", 26, 0));
        assertEquals(1, num(bag, "gearCount"));
        Object foes = array("BattleUnit", make("FightNpc2", 1, 15, (byte) 10));
        String[] prompts = (String[]) get("GameResources", "promptTexts");
        rig(0, "rollFightReward"); // the item reward: one roll of 1, item 1
        String won = (String) call(bag, "rollFightReward", foes, true);
        // The text starts with 2 and ends with prompt 24, while item 1 still counts 0 with the bag
        // at its one-stack limit.
        assertTrue(won, won.startsWith("2") && won.endsWith(prompts[24]));
        assertEquals(0, call(bag, "getItemCount", 1));
        rig(29, "rollFightReward"); // the gear reward: roll 30, table 0 entry 5 (a staff)
        won = (String) call(bag, "rollFightReward", foes, true);
        assertTrue(won, won.startsWith("3") && won.contains("桃木杖") && won.endsWith(prompts[24]));
        assertFalse("the message names the gear won, not the last one held", won.contains("布衣"));
        // gearCount stays 1 with the gear limit at one.
        assertEquals(1, num(bag, "gearCount"));
        assertEquals(true, call(bag, "addGold", 200000));
        // Gold stops at 99999 however much is added.
        assertEquals(99999, num(bag, "gold"));
    }

    @Test
    public void theLastPartyMemberCannotBeDismissed() throws Exception {
        Object roster = get("GameCanvas", "roster");
        // Runs on the game from newGame, which starts with a single partner.
        assertEquals("the new game starts with one partner", 1, num(roster, "partySize"));
        press(LSOFT, 6); // the book's party page
        key(FIRE);
        key(FIRE);
        assertTrue(waitUntil(() -> num(ui(), "mode") == 2, 5000));
        // Moves down at most four times, until the menu's fourth entry, index 3, is selected.
        for (int i = 0; i < 4 && num(get(ui(), "menu"), "selectedIndex") != 3; i++)
            key(DOWN);
        press(FIRE, 27);
        // Frame 61 carries the refusal, prompt text 3, and the party stays at one.
        press(FIRE, 61);
        assertEquals(((String[]) get("GameResources", "promptTexts"))[3], get(ui(), "message"));
        assertEquals(1, num(roster, "partySize"));
        // addMember gives a second member so the same steps can succeed.
        call(get("GameCanvas", "actionManager"), "addMember", 2, 3, 0);
        press(FIRE, 6);
        key(FIRE);
        assertTrue(waitUntil(() -> num(ui(), "mode") == 2, 5000));
        for (int i = 0; i < 4 && num(get(ui(), "menu"), "selectedIndex") != 3; i++)
            key(DOWN);
        press(FIRE, 27);
        // The member at index 1 is kept to show that after the dismissal it moves up to index 0.
        Object second = Array.get(get(roster, "members"), 1);
        press(FIRE, 6);
        assertEquals("with two, one can go", 1, num(roster, "partySize"));
        assertSame(second, Array.get(get(roster, "members"), 0));
    }
}
