package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class FightNpc3 extends BattleUnit {

    /**
     * Builds a unit from its role data, then re-rolls its growth and levels it up to level;
     * growthRate 0 picks a random one.
     */
    public FightNpc3(int level, int id, byte growthRate) {
        this.level = 1;
        this.growthRate = 10;
        skillIds = new byte[5];
        skills = new GrowthRecord[5];
        equipment = new Gear[2];

        // Must run before the portrait load and the stat formulas, which read id-based fields it
        // fills.
        DataLoader.loadRoles(this, id);

        try {
            portrait = Image.createImage("/fightNpc/" + id + ".png");
        } catch (IOException ioe) {}

        // Starting expToNext for level 1: (385 + 812 + 420) / 176 = 1617 / 176 = 9 in integer
        // division.
        expToNext = (385 * this.level * this.level + 812 * this.level + 420) / 176;
        portraitWidth = portrait.getWidth();
        portraitHeight = portrait.getHeight();
        this.portraitOffsetX = basePortraitOffsetX;

        // The first skill comes from skillIds[0]; later ones come from skillIds[level / 5] in
        // levelUp.
        skills[0] = new GrowthRecord(this, skillIds[0], 1);
        skillCount = 1;

        randomize(growthRate);
        init(level, 0);
    }

    public void randomize(byte growthRate) {
        if (growthRate == 0) {
            this.growthRate = (byte)Utils.randomInRange(8, 12);
        } else {
            this.growthRate = growthRate;
        }

        // Each of these four shifts its stat by the span -3 + randomInRange(0, 6).
        strength = (byte)(strength - 3 + Utils.randomInRange(0, 6));
        agility = (byte)(agility - 3 + Utils.randomInRange(0, 6));
        constitution = (byte)(constitution - 3 + Utils.randomInRange(0, 6));
        intelligence = (byte)(intelligence - 3 + Utils.randomInRange(0, 6));

        // Recomputes the stats from the re-rolled values at the current level, so the
        // constructor's later init call then rebuilds them again.
        init(this.level, 0);
    }

    /**
     * Resets to level 1, sets the level-1 stats, then levels up to level; fillHp 0 also refills hp
     * and mp.
     */
    public void init(int level, int fillHp) {
        this.level = 1;
        maxHp = ((constitution + constitutionBonus) * (constitution + constitutionBonus) / 480 + 28) * 10;
        maxMp = ((intelligence + intelligenceBonus) * (intelligence + intelligenceBonus) / 480 + 28) * 10;
        atk = ((strength + strengthBonus) * (strength + strengthBonus) / 900 + 11) * 10;
        def = ((constitution + constitutionBonus) * (constitution + constitutionBonus) / 1800 + 5) * 10;
        matk = ((intelligence + intelligenceBonus) * (intelligence + intelligenceBonus) / 900 + 11) * 10;
        mdef = ((intelligence + intelligenceBonus) * (intelligence + intelligenceBonus) / 1200 + 5) * 10;
        // Adding before dividing keeps at least 10 crit at 0: (0 + 2000) / 1200 * 10 = 10.
        crit = ((agility + agilityBonus) * (agility + agilityBonus) + 2000) / 1200 * 10;
        dodge = ((agility + agilityBonus) * (agility + agilityBonus) + 900) / 1800 * 10;

        if (fillHp == 0) {
            hp = maxHp;
            mp = maxMp;
        }

        // Takes level - 1 levelUp calls; a level of 1 or less stays at 1.
        int i = 1;
        while (i < level) {
            levelUp(fillHp);
            i++;
        }
    }

    public String levelUp(int fillHp) {
        // The level is capped at 50; past that it returns null and no stats change.
        if (level >= 50) return null;

        level++;
        exp = 0;
        expToNext = (500 * level * level + 812 * level + 420) / 176;

        // Each gain is scaled by growthRate / 10, so growthRate 12 gives 120% of the base gain.
        maxHp = maxHp + ((constitution + constitutionBonus) * (constitution + constitutionBonus) - 90 * (constitution + constitutionBonus) + 7400) / 60 * growthRate / 10;
        maxMp = maxMp + ((intelligence + intelligenceBonus) * (intelligence + intelligenceBonus) / 180 + 20) * growthRate / 10;
        atk = atk + ((strength + strengthBonus) * (strength + strengthBonus) + 2700) / 360 * growthRate / 10;
        def = def + ((constitution + constitutionBonus) * (constitution + constitutionBonus) + 4900) / 900 * growthRate / 10;
        matk = matk + ((intelligence + intelligenceBonus) * (intelligence + intelligenceBonus) + 2700) / 320 * growthRate / 10;
        mdef = mdef + ((intelligence + intelligenceBonus) * (intelligence + intelligenceBonus) + 2500) / 540 * growthRate / 10;
        crit = crit + ((agility + agilityBonus) * (agility + agilityBonus) + 2000) / 1200 * growthRate / 10;
        dodge = dodge + ((agility + agilityBonus) * (agility + agilityBonus) + 2700) / 1800 * growthRate / 10;

        if (fillHp == 0) {
            hp = maxHp;
            mp = maxMp;
        }
        String skillTitle = null;
        // every fifth level below 25 unlocks the next skill, unless already known
        if (this.level % 5 == 0 && this.level < 25) {
            // Fills the first empty slot, but stops early if a known skill already has this
            // skill id.
            for (int i = 0; i < skills.length; i++) {
                if (skills[i] == null) {
                    skills[i] = new GrowthRecord(this, skillIds[(this.level / 5)], 1);
                    this.skillCount++;
                    skillTitle = skills[i].title;
                    break;
                }
                if (skills[i].skillId == this.skillIds[(this.level / 5)]) {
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
        int partId = GameCanvas.inventory.gear[index].kind == 7?1:0;
        if (GameCanvas.inventory.gear[index].kind != armorFlag && partId != 1) {
            return false;
        }
        if (equipment[partId] == null) {
            equipment[partId] = GameCanvas.inventory.gear[index];
            applyEquipment(equipment[partId], 0);
            GameCanvas.inventory.removeGear(index);
        } else {
            // The old gear's bonuses come off before it goes back to inventory, so nothing is
            // counted twice.
            applyEquipment(equipment[partId], 1);
            GameCanvas.inventory.addGear(equipment[partId]);
            equipment[partId] = GameCanvas.inventory.gear[index];
            applyEquipment(equipment[partId], 0);
            GameCanvas.inventory.removeGear(index);
        }
        return true;
    }

    public boolean unequip(int partId) {
        if (equipment[partId] != null) {
            GameCanvas.inventory.addGear(equipment[partId]);
            applyEquipment(equipment[partId], 1);
            equipment[partId] = null;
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
                    case 1: { strengthBonus += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                    case 2: { agilityBonus += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                    case 3: { intelligenceBonus += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                    case 4: { constitutionBonus += ((operate == 0)?1:-1) * gear.cardLevels[i]; break; }
                }
            }
            // Card buffs feed the growth formulas, so stats are rebuilt at the same level with
            // fillHp 1, keeping hp and mp; the exp that init's level-ups clear is put back.
            int savedExp = exp;
            this.init(level, 1);
            exp = savedExp;
        }
    }
}
