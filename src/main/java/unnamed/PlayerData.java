/*
 * Keeps the player's inventory of SkillEffect stacks and Gear entries, plus gold and points, and
 * turns fight results and choices into rewards. Every grant goes through addReward, which routes
 * by id range to addItem, addGold, addPoints or addGear. The items and gear arrays stay
 * packed, with nulls only after the first itemCount or gearCount slots, and the lookup and save
 * loops rely on that. buildItemList or buildGearList fills the scratch itemList or gearList
 * and sets mode, and reset later applies or discards those lists and clears both. save and load
 * share one byte layout, and load rebuilds the state by replaying addReward.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerData {
    /**
     * Id tables indexed by position: tables 0, 2, 4 and 6 supply Gear ids to buildGearList,
     * rollFightReward and handleChoice, while tables 1, 3, 5, 7 and 8 to 12 supply SkillEffect ids to
     * buildItemList.
     */
    public final byte[][] itemTables = new byte[][]{
            new byte[]{1, 2, 3, 4, 5, 6, 25, 26}, new byte[]{1, 2, 4, 5, 9, 10, 13, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53},
            new byte[]{7, 8, 9, 10, 11, 12, 27, 28}, new byte[]{2, 3, 6, 5, 9, 10, 11, 13, 14, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53},
            new byte[]{13, 14, 15, 16, 17, 18, 29, 30}, new byte[]{3, 4, 7, 8, 9, 10, 11, 14, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53},
            new byte[]{19, 20, 21, 22, 23, 24, 31, 32}, new byte[]{3, 4, 7, 8, 9, 10, 11, 14, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53},
            new byte[]{54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65}, new byte[]{1, 2, 4, 5, 9, 10, 13},
            new byte[]{2, 3, 6, 5, 9, 10, 11, 13, 14}, new byte[]{3, 4, 7, 8, 9, 10, 11, 14},
            new byte[]{3, 4, 7, 8, 9, 10, 11, 14}
    };
    /**
     * The last mode passed to buildItemList or buildGearList; reset sets it back to 0.
     */
    public int mode;
    /**
     * Packed inventory: slots 0 to itemCount-1 are non-null and the rest are null, because addItem
     * fills the first gap and removeItem shifts later stacks left.
     */
    public SkillEffect items[];
    public int itemCount;
    /**
     * Used by addReward's full checks and, in the constructor, as the array sizes, so changing it
     * after construction does not resize the arrays.
     */
    public int itemCapacity = 50;
    public int gearCount;
    public Gear gear[];
    public int gearCapacity = 50;
    public int gold;
    public int points;
    /**
     * Scratch list from buildItemList; in mode 2 it holds the same SkillEffect objects as items,
     * so consumeItem changes on it also change the inventory stacks.
     */
    public SkillEffect itemList[];
    /**
     * Scratch list from buildGearList; reset's default case installs it as the owned gear.
     */
    public Gear gearList[];

    public PlayerData() {
        gear = new Gear[gearCapacity];
        items = new SkillEffect[itemCapacity];
    }

    /**
     * Routes a grant by id: above 500 is item id-500 with quantity amount, -1 is gold, -2 is points,
     * other positive ids make a Gear with amount as second argument; 0, 500 and other negatives do
     * nothing. Returns true only when an item or gear is refused at capacity. Example:
     * addReward(507, 2) adds two of item 7.
     */
    public boolean addReward(int id, int amount) {
        if (id > 500) {
            // The capacity check comes before addItem's merge, so with a full inventory even an id
            // already held is refused.
            if (itemCount < itemCapacity) {
                addItem(new SkillEffect((byte) (id - 500)), amount);
            } else {
                return true;
            }
        } else if (id == -1) {
            addGold(amount);
        } else if (id == -2) {
            addPoints(amount);
        } else if (id > 0) {
            if (gearCount < gearCapacity) {
                addGear(new Gear((byte) id, (byte) amount));
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends a list session: case 1 discards both lists, case 2 first syncs the inventory with
     * itemList through filterItems, and every other value replaces the owned gear with
     * gearList, which must then be non-null because restoreGear reads its length.
     */
    public void reset(int idx) {
        switch (idx) {
            default:
                restoreGear(1, gearList);
                itemList = null;
                gearList = null;
                System.gc();
                break;
            case 1:
                itemList = null;
                gearList = null;
                System.gc();
                break;
            case 2:
                filterItems(2, itemList);
                itemList = null;
                gearList = null;
                System.gc();
                break;
        }
        mode = 0;
    }

    /**
     * Returns a new array one shorter with the entry at idx left out, keeping order, and does not
     * change the passed array. idx must be in range, since otherwise every entry is copied into
     * the shorter array and overruns it; an empty list fails on the negative size.
     */
    public Gear[] removeGearAt(int idx, Gear[] list) {
        Gear buff[] = list;
        list = null;
        list = new Gear[buff.length - 1];
        int counter = 0;
        for (int i = 0; i < buff.length; i++) {
            if (i != idx) {
                list[counter++] = buff[i];
            }
        }
        buff = null;
        return list;
    }

    /**
     * Lowers list[idx]'s quantity by amount and, at zero or below, returns a shorter copy without
     * it; otherwise the same array comes back. The object is changed in place, so on a mode-2
     * itemList the drop reaches items too. Example: count 3 and amount 3 give 0, so a copy one
     * shorter is returned.
     */
    public SkillEffect[] consumeItem(int idx, SkillEffect[] list, int amount) {
        list[idx].count -= amount;
        if (list[idx].count <= 0) {
            SkillEffect buff[] = list;
            list = null;
            list = new SkillEffect[buff.length - 1];
            int counter = 0;
            for (int i = 0; i < buff.length; i++) {
                if (i != idx) {
                    list[counter++] = buff[i];
                }
            }
            buff = null;
        }
        return list;
    }

    public void restoreGear(int pc, Gear[] backup) {
        // The count is taken first because each removeGear call lowers gearCount, and
        // removing slot 0 repeatedly works since every removal shifts the rest left.
        int counter = gearCount;
        for (int i = 0; i < counter; i++) {
            removeGear(0);
        }
        for (int i = 0; i < backup.length; i++) {
            // Entries beyond the free slots are dropped by addGear without any signal.
            addGear(backup[i]);
        }
        backup = null;
    }

    /**
     * Rolls the reward for a won fight and returns text whose first character codes its kind: 1
     * for gold, 2 for an item, 3 or 4 for gear. It also stores the message parts in
     * GameResources.messageColors. A roll of 1 to 29 gives an item, 30 up to baseDropRate+29 gives
     * gear, and any higher roll gives gold.
     */
    public String rollFightReward(BattleUnit monsters[], boolean randomEncounter) {
        int roll = Utils.randomInRange(1, 100);
        int baseDropRate = 20;
        int gold = 0;
        int maxLevel = 0;
        int doubleChance = 35;
        int midTier = 0, highTier = 0;
        for (int i = 0; i < monsters.length; i++) {
            // Gold per unit grows with the square of level under integer division: level 1 gives
            // 4394/899 = 4, and level 10 gives 14690/899 = 16.
            gold += ((104 * (monsters[i].level * monsters[i].level)) + 4290) / 899;
            if (monsters[i].level > maxLevel) {
                maxLevel = monsters[i].level;
            }
            // Each unit whose roleId modulo 20 lies in 1 to 10 raises the double-quantity chance by
            // 15. Values 1 to 4 count as high tier and 5 to 10 as mid tier, while 0 and 11 to 19
            // count as neither.
            doubleChance += ((monsters[i].roleId % 20) < 11 && (monsters[i].roleId % 20) > 0) ? 15 : 0;
            if ((monsters[i].roleId % 20) <= 4 && (monsters[i].roleId % 20) > 0) {
                highTier++;
            } else if ((monsters[i].roleId % 20) > 4 && (monsters[i].roleId % 20) <= 10) {
                midTier++;
            }
            System.out.println("怪物ID= " + monsters[i].roleId);
        }
        if (randomEncounter) {
            gold *= 1;
        } else {
            gold *= 2;
        }
        // Each high-tier unit widens the gear window by 10 and each mid-tier unit by 4. With seven
        // high-tier units the window is 90, so 30 to 119 covers every remaining roll and gold
        // cannot drop.
        baseDropRate += (highTier * 10 + midTier * 4);
        System.out.println("中级怪数 = " + midTier);
        System.out.println("高级怪数 = " + highTier);
        System.out.println("装备几率 = " + baseDropRate);
        if (roll < 30) {
            int type = Utils.randomInRange(1, 2);
            // The item id follows the strongest unit: level/8+1, capped at 4, and type 2 shifts it
            // to 5 to 8. Example: a max level of 20 gives 3, or 7 for type 2.
            int itemId = maxLevel / 8 + 1;
            if (type == 1) {
                if (itemId > 4) {
                    itemId = 4;
                }
            } else {
                if (itemId > 4) {
                    itemId = 4;
                }
                itemId += 4;
            }
            int quantity;
            // The quantity is 2 when this roll is below doubleChance, else 1.
            if (Utils.randomInRange(1, 100) < doubleChance) {
                quantity = 2;
            } else {
                quantity = 1;
            }
            // Built only to read the name shown in the message.
            SkillEffect drop = new SkillEffect((byte) itemId);
            // Stacks of kinds below 6 are synced with the fight screen's items before the new
            // item is added, so stacks missing there are removed first.
            filterItems(1, GameCanvas.fightScreen.items);
            boolean isFull = addReward(itemId + 500, quantity);
            GameCanvas.fightScreen.buildItemList();
            GameResources.messageColors = UiPainter.buildAttributeArray(GameResources.promptTexts[22], drop.name, quantity + "", GameResources.promptTexts[0], isFull ? GameResources.promptTexts[24] : "", -16777216, -16711936, -16776961, -16777216, -16777216);
            return "" + 2 + GameResources.promptTexts[22] + drop.name + BitmapFont.toFullWidth(quantity) + GameResources.promptTexts[0] + (isFull ? GameResources.promptTexts[24] : "");
        } else if (roll >= 30 && roll < baseDropRate + 30) {
            // Gear ids come from table 0, 2, 4 or 6, chosen by max level/8 capped at 3.
            int level = maxLevel / 8;
            if (level > 3) {
                level = 3;
            }
            int pick = Utils.randomInRange(0, itemTables[level * 2].length - 1);
            int id = itemTables[level * 2][pick];
            int rankRoll = Utils.randomInRange(1, 100);
            // Cumulative thresholds for ranks 3, 2 and 1; rolls at or above greenLimit give rank 0.
            // Example with one mid and one high unit: 31, 66 and 104, so rank 3 takes rolls 1 to
            // 30 and rank 0 cannot occur.
            int purpleLimit = 16 + 3 * midTier + 12 * highTier;
            int blueLimit = purpleLimit + 20 + 3 * midTier + 12 * highTier;
            int greenLimit = blueLimit + 35 + 3 * midTier;
            System.out.println("装备几率紫 = " + (purpleLimit));
            System.out.println("装备几率蓝 = " + (blueLimit - purpleLimit));
            System.out.println("装备几率绿 = " + (greenLimit - blueLimit));
            System.out.println("装备几率白 = " + (100 - greenLimit));
            int rank;
            if (rankRoll < purpleLimit) {
                rank = 3;
            } else if (rankRoll >= purpleLimit && rankRoll < blueLimit) {
                rank = 2;
            } else if (rankRoll >= blueLimit && rankRoll < greenLimit) {
                rank = 1;
            } else {
                rank = 0;
            }
            boolean isFull = addReward(id, rank);
            // The last entry of gear is the new gear whenever addReward returned false. A full bag
            // refuses the drop, which is then built only for the name shown.
            Gear drop = isFull ? new Gear((byte) id, (byte) rank) : gear[gearCount - 1];
            GameResources.messageColors = UiPainter.buildAttributeArray(GameResources.promptTexts[22], drop.name, isFull ? GameResources.promptTexts[24] : "", "", "", -16777216, drop.nameColor, -16777216, -16777216, -16777216);
            // Gear of kind 7 is reported with code 4 instead of 3.
            return "" + (drop.kind == 7 ? 4 : 3) + GameResources.promptTexts[22] + drop.name + (isFull ? GameResources.promptTexts[24] : "");
        } else {
            addGold(gold);
            GameResources.messageColors = UiPainter.buildAttributeArray(GameResources.promptTexts[22], GameResources.promptTexts[23], BitmapFont.toFullWidth(gold), "", "", -16777216, -16777216, -65536, -16777216, -16777216);
            return "" + 1 + GameResources.promptTexts[22] + GameResources.promptTexts[23] + BitmapFont.toFullWidth(gold);
        }
    }

    /**
     * Makes the selected stacks match sample by id: type 1 selects kinds below 6, and any other
     * type selects the kinds below 20 except 6, the ones buildItemList(2) lists. A selected stack
     * found in sample is replaced by sample's object and takes its quantity, while a missing one
     * is removed. Unselected stacks and a null sample leave items unchanged.
     */
    public void filterItems(int type, SkillEffect sample[]) {
        if (sample != null) {
            int i = 0;
            while (i < itemCount) {
                if (type == 1 ? items[i].kind < 6 : items[i].kind != 6 && items[i].kind < 20) {
                    int index = -1;
                    for (int j = 0; j < sample.length; j++) {
                        if (items[i].type == sample[j].type) {
                            index = j;
                            break;
                        }
                    }
                    if (index == -1) {
                        // not in the sample: drop the whole stack, the next item moves into slot i
                        removeItem(i, items[i].count);
                    } else {
                        // Only a kept or unselected stack advances i, because a removal leaves a
                        // new stack in slot i to check.
                        items[i] = sample[index];
                        i++;
                    }
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Fills itemList and records mode. Mode 1 maps map ids 11, 21, 31 and 41/51 to tables 1, 3, 5
     * and 7, using 1 for other ids. Mode 2 lists held stacks whose kind is not 6 and is below 20.
     * Mode 3 uses table 8, and other modes pick the table from the map id.
     */
    public void buildItemList(int mode) {
        this.mode = mode;
        if (mode == 1) {
            int idx = 1;
            switch (GameCanvas.worldMap.getMapId()) {
                case 11:
                    idx = 1;
                    break;
                case 21:
                    idx = 3;
                    break;
                case 31:
                    idx = 5;
                    break;
                case 41:
                case 51:
                    idx = 7;
                    break;
            }
            // Modes 1 and 3 and the last branch build fresh SkillEffect objects that are not
            // linked to items.
            itemList = new SkillEffect[itemTables[idx].length];
            for (int i = 0; i < itemList.length; i++) {
                itemList[i] = new SkillEffect(itemTables[idx][i]);
            }
        } else if (mode == 2) {
            // Two passes: the first counts matches to size the array, and the second fills it with
            // the references held in items.
            int counter = 0;
            for (int i = 0; i < itemCount; i++) {
                if (items[i].kind != 6 && items[i].kind < 20) {
                    counter++;
                }
            }
            itemList = new SkillEffect[counter];
            counter = 0;
            for (int i = 0; i < itemCount; i++) {
                if (items[i].kind != 6 && items[i].kind < 20) {
                    itemList[counter++] = items[i];
                }
            }
        } else if (mode == 3) {
            itemList = new SkillEffect[itemTables[8].length];
            for (int i = 0; i < itemList.length; i++) {
                itemList[i] = new SkillEffect(itemTables[8][i]);
            }
        } else {
            // Map ids above 100 are divided by 100 and others by 10, then 8 is added and the
            // result is capped at 12. Example: 23 gives 10, 105 gives 9, and 51 gives 13, capped
            // to 12.
            int idx = GameCanvas.worldMap.getMapId() / (GameCanvas.worldMap.getMapId() > 100 ? 100 : 10) + 8;
            if (idx > 12) {
                idx = 12;
            }
            itemList = new SkillEffect[itemTables[idx].length];
            for (int i = 0; i < itemList.length; i++) {
                itemList[i] = new SkillEffect(itemTables[idx][i]);
            }
        }
    }

    /**
     * Applies a reward chosen by layer and magnitude and returns the message text. It returns the
     * short codes "2" or "3" when the inventory or gear list is full, and case 65 returns "1" when
     * addEntry reports 2.
     */
    public String handleChoice(int layer, int magnitude) {
        SkillEffect item = null, grantedItem = null;
        int topTier = 0;
        // topTier ends as the highest level among party members, or 0 for an empty party.
        for (int i = 0; i < GameCanvas.roster.partySize; i++) {
            if (GameCanvas.roster.members[i].level > topTier) {
                topTier = GameCanvas.roster.members[i].level;
            }
        }
        switch (layer) {
            case 65:
                // The highest party level minus 5, but at least 1: a top level of 8 gives 3.
                int maxTier = topTier - 5;
                if (maxTier < 1) {
                    maxTier = 1;
                }
                int result;
                // Retries with new random values until addEntry returns 1 or 2, so this case
                // leaves only through those two returns.
                while (true) {
                    int group = Utils.randomInRange(0, 2);
                    int tier = Utils.randomInRange(1, 4);
                    // group 0 to 2 in steps of 20 plus tier 1 to 4 gives 1 to 4, 21 to 24 or 41 to
                    // 44.
                    result = GameCanvas.roster.addEntry(maxTier, group * 20 + tier, (byte) 0);
                    if (result == 1) {
                        // The new member is read from the last party slot.
                        UiPainter.buildAttributeArray(GameResources.promptTexts[22], GameResources.partnerKinds[2] + GameResources.partnerKinds[7], GameResources.promptTexts[26], GameCanvas.roster.members[GameCanvas.roster.partySize - 1].label, "", -16777216, -65281, -16777216, -16776961, 0);
                        return "" + GameResources.promptTexts[22] + GameResources.partnerKinds[2] + GameResources.partnerKinds[7] + GameResources.promptTexts[26] + GameCanvas.roster.members[GameCanvas.roster.partySize - 1].label;
                    }
                    if (result == 2) {
                        return "1";
                    }
                }
            case 62:
            case 63:
                // Layers 62 and 63 grant item number layer itself, magnitude times.
                item = new SkillEffect((byte) layer);
                if (addReward(layer + 500, magnitude)) {
                    return "2";
                } else {
                    UiPainter.buildAttributeArray(GameResources.promptTexts[22], item.name, magnitude + "", GameResources.promptTexts[0], "", -16777216, -16711936, -65536, -16777216, 0);
                    return "" + GameResources.promptTexts[22] + item.name + BitmapFont.toFullWidth(magnitude) + GameResources.promptTexts[0];
                }
            case 61:
            case 64:
                // The table index is twice the map id, capped at 6: map id 2 gives table 4, and 11
                // gives 6. Layer 61 passes 2 as the Gear's second argument and 64 passes 3.
                int tableIndex = GameCanvas.worldMap.getMapId();
                if (tableIndex * 2 > 6) {
                    tableIndex = 6;
                } else {
                    tableIndex *= 2;
                }
                int pick = Utils.randomInRange(0, itemTables[tableIndex].length - 1);
                if (addReward(itemTables[tableIndex][pick], layer == 61 ? 2 : 3)) {
                    return "3";
                } else {
                    UiPainter.buildAttributeArray(GameResources.promptTexts[22], gear[gearCount - 1].name, "1", GameResources.promptTexts[0], "", -16777216, gear[gearCount - 1].nameColor, -65536, -16777216, 0);
                    return "" + GameResources.promptTexts[22] + gear[gearCount - 1].name + BitmapFont.toFullWidth(1) + GameResources.promptTexts[0];
                }
            default:
                // Other layers name an item whose mpAmount is the id granted and whose hpAmount
                // multiplies magnitude, so hpAmount 3 and magnitude 2 grant 6; grantedItem is built
                // only for its name.
                item = new SkillEffect((byte) layer);
                grantedItem = new SkillEffect((byte) (item.mpAmount));
                if (addReward(item.mpAmount + 500, magnitude * item.hpAmount)) {
                    return "2";
                } else {
                    UiPainter.buildAttributeArray(GameResources.promptTexts[22], grantedItem.name, (magnitude * item.hpAmount) + "", GameResources.promptTexts[0], "", -16777216, -16711936, -65536, -16777216, 0);
                    return "" + GameResources.promptTexts[22] + grantedItem.name + BitmapFont.toFullWidth(magnitude * item.hpAmount) + GameResources.promptTexts[0];
                }
        }
    }

    /**
     * Mode 1 maps map ids 12, 22, 32 and 42/52 to tables 0, 2, 4 and 6, using 0 otherwise, and
     * makes one Gear per id with a random second argument. Other modes copy the current gear
     * references, giving the list that reset restores from.
     */
    public void buildGearList(int mode) {
        this.mode = mode;
        if (mode == 1) {
            int idx = 0;
            switch (GameCanvas.worldMap.getMapId()) {
                case 12:
                    idx = 0;
                    break;
                case 22:
                    idx = 2;
                    break;
                case 32:
                    idx = 4;
                    break;
                case 42:
                case 52:
                    idx = 6;
                    break;
            }
            gearList = new Gear[itemTables[idx].length];
            for (int i = 0; i < gearList.length; i++) {
                int tier = 0;
                // roll below 80 gives 0, 80 to 97 gives 1, and 98 or more gives 2.
                int roll = Utils.randomInRange(1, 100);
                if (roll < 80) {
                    tier = 0;
                } else if (roll >= 80 && roll < 98) {
                    tier = 1;
                } else {
                    tier = 2;
                }
                gearList[i] = new Gear(itemTables[idx][i], (byte) tier);
            }
        } else {
            gearList = new Gear[gearCount];
            for (int i = 0; i < gearCount; i++) {
                gearList[i] = gear[i];
            }
        }
    }

    /**
     * Stores the gear in the first null slot, scanning up to gear.length rather than
     * gearCapacity; when no slot is free the gear is dropped without any signal.
     */
    public void addGear(Gear monster) {
        for (int i = 0; i < gear.length; i++) {
            if (gear[i] == null) {
                gear[i] = monster;
                gearCount++;
                return;
            }
        }
    }

    /**
     * Clears idx, then shifts later entries left one at a time until a null or the end, keeping
     * the array packed. idx must hold an entry, since the count is lowered regardless.
     */
    public void removeGear(int idx) {
        gear[idx] = null;
        gearCount--;
        for (int i = idx; i < gear.length; i++) {
            if (i + 1 < gear.length && gear[i + 1] != null) {
                gear[i] = gear[i + 1];
                gear[i + 1] = null;
            } else {
                break;
            }
        }
    }

    /**
     * Since items is packed, a stack with the same id is always met before the first null, so it
     * is merged rather than duplicated. A merged quantity caps at 99, while a new stack stores the
     * passed object with quantity as given and no cap.
     */
    public void addItem(SkillEffect item, int quantity) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) {
                items[i] = item;
                items[i].count = quantity;
                itemCount++;
                break;
            } else if (items[i].type == item.type) {
                items[i].count += quantity;
                if (items[i].count > 99) {
                    items[i].count = 99;
                }
                break;
            }
        }
    }

    /** The item of the given id, as a new stack to hand to addItem. */
    public SkillEffect createItem(int id) {
        return new SkillEffect((byte) id);
    }

    /**
     * Subtracts quantity and, at zero or below, removes the stack and shifts later stacks left as
     * removeGear does; a partial removal keeps the slot.
     */
    public void removeItem(int idx, int quantity) {
        items[idx].count -= quantity;
        if (items[idx].count <= 0) {
            items[idx] = null;
            itemCount--;
            for (int i = idx; i < items.length; i++) {
                if (i + 1 < items.length && items[i + 1] != null) {
                    items[i] = items[i + 1];
                    items[i + 1] = null;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Scans only the first itemCount slots, relying on packing, and returns -1 when the id is
     * absent.
     */
    public int indexOfItem(int id) {
        for (int i = 0; i < itemCount; i++) {
            if (items[i].type == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the quantity of the stack with this id, or 0 when none is held.
     */
    public int getItemCount(int id) {
        for (int i = 0; i < itemCount; i++) {
            if (items[i].type == id) {
                return items[i].count;
            }
        }
        return 0;
    }

    /**
     * Clamps at 99999 and returns true only when it clamped; there is no lower bound on gold.
     */
    public boolean addGold(int amount) {
        gold += amount;
        if (gold > 99999) {
            gold = 99999;
            return true;
        }
        return false;
    }

    /**
     * Works like addGold with a ceiling of 9999.
     */
    public boolean addPoints(int amount) {
        points += amount;
        if (points > 9999) {
            points = 9999;
            return true;
        }
        return false;
    }

    /**
     * Writes the item count and one short per stack, then the gear count and, for each gear, id
     * and tier bytes, four stat shorts and one card short per tier, then gold as int and points as
     * short. load reads exactly this order, and an IOException is printed after a partial write.
     */
    public void save(DataOutputStream dos) {
        try {
            // Counts go out as single bytes, which the default capacity of 50 fits.
            dos.writeByte(itemCount);
            for (int i = 0; i < itemCount; i++) {
                // id in the high byte, quantity in the low byte
                dos.writeShort(items[i].type << 8 | ((byte) items[i].count));
            }
            dos.writeByte(gearCount);
            for (int i = 0; i < gearCount; i++) {
                dos.writeByte(gear[i].type);
                dos.writeByte(gear[i].tier);
                dos.writeShort(gear[i].minAttack);
                dos.writeShort(gear[i].maxAttack);
                dos.writeShort(gear[i].speed);
                dos.writeShort(gear[i].luck);
                for (int j = 0; j < gear[i].tier; j++) {
                    // Each card packs kind in the high byte and level in the low byte.
                    dos.writeShort(gear[i].cardKinds[j] << 8 | gear[i].cardLevels[j]);
                }
            }
            dos.writeInt(gold);
            dos.writeShort(points);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds state by replaying addReward, so it adds to whatever is already present: stacks
     * merge, gear is appended, and gold and points are added and clamped. Loading into a fresh
     * PlayerData reproduces the saved state.
     */
    public void load(DataInputStream dis) {
        try {
            byte size = dis.readByte();
            for (int i = 0; i < size; i++) {
                short packed = dis.readShort();
                // The high byte is masked back to the item id, and 500 is added so addReward
                // routes it to addItem; the low byte is the quantity.
                addReward(500 + (byte) (packed >> 8 & 255), (byte) (packed & 255));
            }
            size = dis.readByte();
            for (int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so the id byte comes first and the tier
                // byte second. The new Gear lands at gearCount-1, and the reads below overwrite
                // its stats from the stream.
                addReward(dis.readByte(), dis.readByte());
                gear[gearCount - 1].minAttack = dis.readShort();
                gear[gearCount - 1].maxAttack = dis.readShort();
                gear[gearCount - 1].speed = dis.readShort();
                gear[gearCount - 1].luck = dis.readShort();
                short packed = 0;
                // The loop count comes from the tier just restored, matching the number of card
                // shorts save wrote.
                for (int j = 0; j < gear[gearCount - 1].tier; j++) {
                    packed = dis.readShort();
                    gear[gearCount - 1].cardKinds[j] = (byte) (packed >> 8 & 255);
                    gear[gearCount - 1].cardLevels[j] = (byte) (packed & 255);
                }
                // The name is rebuilt only after the stats and cards are set.
                gear[gearCount - 1].buildName();
            }
            addReward(-1, dis.readInt());
            addReward(-2, dis.readShort());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
