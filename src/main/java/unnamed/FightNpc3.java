package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class FightNpc3 extends BattleUnit {

    /**
     * Builds a unit from its role data, then re-rolls its growth and levels it up to level;
     * growthRate 0 picks a random stance.
     */
    public FightNpc3(int level, int id, byte growthRate) {
        count = 1;
        stance = 10;
        extraFlags = new byte[5];
        skills = new GrowthRecord[5];
        effects = new Gear[2];

        // Must run before the portrait load and the stat formulas, which read id-based fields it
        // fills.
        DataLoader.loadRoles(this, id);

        try {
            portrait = Image.createImage("/fightNpc/" + id + ".png");
        } catch (IOException ioe) {}

        // Starting power for count 1: (385 + 812 + 420) / 176 = 1617 / 176 = 9 in integer
        // division.
        power = (385 * count * count + 812 * count + 420) / 176;
        portraitWidth = portrait.getWidth();
        portraitHeight = portrait.getHeight();
        this.level = turn;

        // The first skill comes from extraFlags[0]; later ones come from extraFlags[count / 5] in
        // levelUp.
        skills[0] = new GrowthRecord(this, extraFlags[0], 1);
        status = 1;

        randomize(growthRate);
        init(level, 0);
    }

    public void randomize(byte growthRate) {
        if (growthRate == 0) {
            stance = (byte)Utils.randomInRange(8, 12);
        } else {
            stance = growthRate;
        }

        // Each of these four shifts its stat by the span -3 + randomInRange(0, 6).
        attrType = (byte)(attrType - 3 + Utils.randomInRange(0, 6));
        sideFlag = (byte)(sideFlag - 3 + Utils.randomInRange(0, 6));
        rankFlag = (byte)(rankFlag - 3 + Utils.randomInRange(0, 6));
        camp = (byte)(camp - 3 + Utils.randomInRange(0, 6));

        // Recomputes the stats from the re-rolled values at the current count, so the
        // constructor's later init call then rebuilds them again.
        init(this.count, 0);
    }

    /**
     * Resets to count 1, sets the level-1 stats, then levels up to level; fillHp 0 also refills hp
     * and mp.
     */
    public void init(int level, int fillHp) {
        count = 1;
        maxHp = ((rankFlag + buffC) * (rankFlag + buffC) / 480 + 28) * 10;
        maxMp = ((camp + buffD) * (camp + buffD) / 480 + 28) * 10;
        atk = ((attrType + buffA) * (attrType + buffA) / 900 + 11) * 10;
        def = ((rankFlag + buffC) * (rankFlag + buffC) / 1800 + 5) * 10;
        matk = ((camp + buffD) * (camp + buffD) / 900 + 11) * 10;
        mdef = ((camp + buffD) * (camp + buffD) / 1200 + 5) * 10;
        // Adding before dividing keeps at least 10 crit at 0: (0 + 2000) / 1200 * 10 = 10.
        crit = ((sideFlag + buffB) * (sideFlag + buffB) + 2000) / 1200 * 10;
        dodge = ((sideFlag + buffB) * (sideFlag + buffB) + 900) / 1800 * 10;

        if (fillHp == 0) {
            hp = maxHp;
            mp = maxMp;
        }

        // Takes level - 1 levelUp calls; a level of 1 or less leaves count at 1.
        int i = 1;
        while (i < level) {
            levelUp(fillHp);
            i++;
        }
    }

    public String levelUp(int fillHp) {
        // Count is capped at 50; past that it returns null and no stats change.
        if (count >= 50) return null;

        count++;
        baseSpeed = 0;
        power = (500 * count * count + 812 * count + 420) / 176;

        // Each gain is scaled by stance / 10, so stance 12 gives 120% of the base gain.
        maxHp = maxHp + ((rankFlag + buffC) * (rankFlag + buffC) - 90 * (rankFlag + buffC) + 7400) / 60 * stance / 10;
        maxMp = maxMp + ((camp + buffD) * (camp + buffD) / 180 + 20) * stance / 10;
        atk = atk + ((attrType + buffA) * (attrType + buffA) + 2700) / 360 * stance / 10;
        def = def + ((rankFlag + buffC) * (rankFlag + buffC) + 4900) / 900 * stance / 10;
        matk = matk + ((camp + buffD) * (camp + buffD) + 2700) / 320 * stance / 10;
        mdef = mdef + ((camp + buffD) * (camp + buffD) + 2500) / 540 * stance / 10;
        crit = crit + ((sideFlag + buffB) * (sideFlag + buffB) + 2000) / 1200 * stance / 10;
        dodge = dodge + ((sideFlag + buffB) * (sideFlag + buffB) + 2700) / 1800 * stance / 10;

        if (fillHp == 0) {
            hp = maxHp;
            mp = maxMp;
        }
        String skillTitle = null;
        // every fifth level below 25 unlocks the next skill, unless already known
        if (this.count % 5 == 0 && this.count < 25) {
            // Fills the first empty slot, but stops early if a known skill already has this grade.
            for (int i = 0; i < skills.length; i++) {
                if (skills[i] == null) {
                    skills[i] = new GrowthRecord(this, extraFlags[(this.count / 5)], 1);
                    this.status++;
                    skillTitle = skills[i].title;
                    break;
                }
                if (skills[i].grade == this.extraFlags[(this.count / 5)]) {
                    break;
                }
            }
        }
        if (skillTitle != null) {
            return skillTitle;
        } else {
            return null;
        }
    }

    public boolean equip(int index) {
        // Category 7 always goes in slot 1; all else goes in slot 0 and must match armorFlag.
        int partId = GameCanvas.inventory.monsters[index].kind == 7?1:0;
        if (GameCanvas.inventory.monsters[index].kind != armorFlag && partId != 1) {
            return false;
        }
        if (effects[partId] == null) {
            effects[partId] = GameCanvas.inventory.monsters[index];
            applyEquipment(effects[partId], 0);
            GameCanvas.inventory.removeMonster(index);
        } else {
            // The old gear's bonuses come off before it goes back to inventory, so nothing is
            // counted twice.
            applyEquipment(effects[partId], 1);
            GameCanvas.inventory.addMonster(effects[partId]);
            effects[partId] = GameCanvas.inventory.monsters[index];
            applyEquipment(effects[partId], 0);
            GameCanvas.inventory.removeMonster(index);
        }
        return true;
    }

    public boolean unequip(int partId) {
        if (effects[partId] != null) {
            GameCanvas.inventory.addMonster(effects[partId]);
            applyEquipment(effects[partId], 1);
            effects[partId] = null;
            return true;
        }
        return false;
    }

    // operate 0 adds the gear's bonuses, any other value removes them
    public void applyEquipment(Gear gear, int operate) {
        atkBonus += ((operate == 0)?1:-1) * gear.minAttack;
        defBonus += ((operate == 0)?1:-1) * gear.maxAttack;
        matkBonus += ((operate == 0)?1:-1) * gear.speed;
        mdefBonus += ((operate == 0)?1:-1) * gear.luck;
        if (gear.tier > 0) {
            for (int i = 0; i < gear.tier; i++) {
                switch (gear.cardKinds[i]) {
                    case 1: { buffA += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                    case 2: { buffB += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                    case 3: { buffD += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                    case 4: { buffC += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                }
            }
            // Card buffs feed the growth formulas, so stats are rebuilt at the same count with
            // fillHp 1, keeping hp and mp; the exp that init's level-ups clear is put back.
            int exp = baseSpeed;
            this.init(count, 1);
            baseSpeed = exp;
        }
    }
}
