/*
 * Builds a leveled battle NPC. The constructor loads role data and a portrait by id and gives the
 * NPC one starting skill. randomize then sets growthRate and adds 0 to 4 to each base attribute.
 * initStats rebuilds the panel from attributes plus bonuses, calls growOneLevel once per level
 * above 1, and scales the main stats by a quadratic in the target level. growOneLevel weights each
 * gain by growthRate/10 and may fill an empty skill slot.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class FightNpc2 extends BattleUnit {
	public FightNpc2(int level, int id, byte growthRate) {
		this.level = 1;
		this.growthRate = 10;
		this.skillIds = new byte[5];
		this.skills = new GrowthRecord[5];
		this.equipment = new Gear[2];
		DataLoader.loadRoles(this, id);// 按 ID 加载 NPC 数据
		try {
			this.portrait = Image.createImage(
					("/fightNpc/" + id + ".png"));// 尝试加载 NPC 肖像图资源
		} catch (IOException e) {
		}

		// 以肖像尺寸作为占位显示大小的缺省值
		this.portraitWidth = this.portrait.getWidth();
		this.portraitHeight = this.portrait.getHeight();
		this.portraitOffsetX = this.basePortraitOffsetX;
		// The skill tier is level/9 + 1, capped at 5: level 20 gives 3 and level 40 gives 5.
		this.skills[0] = new GrowthRecord(this, this.skillIds[0], level / 9 + 1>5?5:level/9 + 1);// 按等级区分技能档位
		this.skillCount = 1;// 占用一个技能栏位
		this.randomize(growthRate);// 按预设参数决定成长方案
		// initStats overwrites every stat that randomize computed, so the final panel uses the
		// randomized attributes and the target level.
		this.initStats(level, 0);// 逐级提升 NPC 面板

	}

	public void randomize(byte growthRate) {// 设定成长速度并随机偏移基础属性

		// Zero draws a rate of 8 to 12. growOneLevel applies it as rate/10, so a rate of 12 gives
		// 120% of each gain.
		if (growthRate == 0) {// 若未指定类型
			this.growthRate = (byte) Utils.randomInRange(8, 12);// 随机决定成长速度（8~12）
		} else {
			this.growthRate = growthRate;// 直接采用调用方指定的成长速度
		}

		// 在基础属性上增加随机偏移，赋予 NPC 差异化的体格结构
		this.strength += Utils.randomInRange(0, 4);
		this.agility += Utils.randomInRange(0, 4);
		this.constitution += Utils.randomInRange(0, 4);
		this.intelligence += Utils.randomInRange(0, 4);

		this.initStats(this.level, 0);// 按当前属性重新初始化基本面板
	}


	protected void initStats(int level, int fillHp) {// 初始化单位属性面板
		// Reset to 1 because each growOneLevel call below raises level by one.
		this.level = 1;
		// 重新计算各项能力，作为后续成长的基础值
		this.maxHp = (((this.constitution + this.constitutionBonus)
				* (this.constitution + this.constitutionBonus) / 480) + 28) * 10;
		// Each base stat is ((attribute+bonus)^2 / divisor + constant) * 10. For example,
		// constitution plus bonus of 60 gives maxHp (3600/480 + 28) * 10 = 350.
		this.maxMp = (((this.intelligence + this.intelligenceBonus)
				* (this.intelligence + this.intelligenceBonus) / 480) + 28) * 10;
		this.atk = (((this.strength + this.strengthBonus)
				* (this.strength + this.strengthBonus) / 900) + 11) * 10;
		this.def = (((this.constitution + this.constitutionBonus)
				* (this.constitution + this.constitutionBonus) / 1800) + 5) * 10;
		this.matk = (((this.intelligence + this.intelligenceBonus)
				* (this.intelligence + this.intelligenceBonus) / 900) + 11) * 10;
		this.mdef = (((this.intelligence + this.intelligenceBonus)
				* (this.intelligence + this.intelligenceBonus) / 1200) + 5) * 10;
		this.crit = (((this.agility + this.agilityBonus)
				* (this.agility + this.agilityBonus) + 2000) / 1200) * 10;
		this.dodge = (((this.agility + this.agilityBonus)
				* (this.agility + this.agilityBonus) + 900) / 1800) * 10;

		// A fillHp of 0 refills hp and mp. Any other value keeps the current hp and mp.
		if (fillHp == 0) {
			// 满血满蓝
			this.hp = this.maxHp;
			this.mp = this.maxMp;
		}
		// 逐级提升到目标等级
		for (int i = 1; i < level; i++) {
			this.growOneLevel(fillHp);// 单次升级数据更新
		}

		// 按等级的二次曲线缩放面板
		this.maxHp = this.maxHp
				* ((-20 * level * level + 2274 * level + 56386) / 733) / 100;
		// hp ends equal to the scaled maxHp whatever fillHp was, while mp and maxMp stay unscaled.
		this.hp = this.maxHp;
		// The factor is (-20L^2 + 2274L + 56386)/733 percent in integer math: level 1 gives 80%
		// and level 10 gives 105%. matk divides by 780 instead, giving 75% at level 1.
		this.atk = this.atk
				* ((-20 * level * level + 2274 * level + 56386) / 733) / 100;
		this.def = this.def
				* ((-20 * level * level + 2274 * level + 56386) / 733) / 100;
		this.matk = this.matk
				* ((-20 * level * level + 2274 * level + 56386) / 780) / 100;
		this.mdef = this.mdef
				* ((-20 * level * level + 2274 * level + 56386) / 733) / 100;
	}

	public void growOneLevel(int fillHp) {// 单次升级数据更新
		if (this.level >= 50) {
			return;// 等级封顶后停止继续堆属性
		}

		this.level++;
		this.exp = 0;
		// expToNext follows a quadratic in level. For example, level 2 gives (1540 + 1624 + 420)/176 =
		// 20.
		this.expToNext = (385 * this.level * this.level + 812 * this.level + 420) / 176;
		// With c as constitution plus bonus, the gain is (c^2 - 90c + 7400)/60 times
		// growthRate/10. For c = 60 this gives 93, or 111 at growthRate 12.
		this.maxHp += (((this.constitution + this.constitutionBonus)
				* (this.constitution + this.constitutionBonus) - 90
				* (this.constitution + this.constitutionBonus) + 7400) / 60)
				* this.growthRate / 10;
		this.maxMp += (((this.intelligence + this.intelligenceBonus) * (this.intelligence + this.intelligenceBonus) / 180) + 20)
				* this.growthRate / 10;

		this.atk += (((this.strength + this.strengthBonus)
				* (this.strength + this.strengthBonus) + 2700) / 360)
				* this.growthRate / 10;
		this.def += (((this.constitution + this.constitutionBonus)
				* (this.constitution + this.constitutionBonus) + 4900) / 900)
				* this.growthRate / 10;

		this.matk += (((this.intelligence + this.intelligenceBonus) * (this.intelligence + this.intelligenceBonus) + 2700) / 320)
				* this.growthRate / 10;
		this.mdef += (((this.intelligence + this.intelligenceBonus) * (this.intelligence + this.intelligenceBonus) + 2500) / 540)
				* this.growthRate / 10;
		this.crit += (((this.agility + this.agilityBonus)
				* (this.agility + this.agilityBonus) + 2000) / 1200)
				* this.growthRate / 10;
		this.dodge += (((this.agility + this.agilityBonus)
				* (this.agility + this.agilityBonus) + 2700) / 1800)
				* this.growthRate / 10;

		if (fillHp == 0) {
			// 满血满蓝
			this.hp = this.maxHp;
			this.mp = this.maxMp;
		}
		// 25 级以前每 5 级学会一个尚未拥有的技能
		if (level%5 == 0 && this.level < 25){
			// A skill matching skillIds[level/5] found before the first empty slot ends the search
			// with nothing learned. Otherwise the first empty slot gets the skill, and a full
			// array learns nothing.
			for (int i = 0; i < this.skills.length; i++) {
				if (this.skills[i] == null) {
					this.skills[i] = new GrowthRecord(this, this.skillIds[this.level/5], level/8 + 1>5?5:level/8 + 1);
					this.skillCount++;
					return;
				}else {
					if (this.skills[i].skillId == this.skillIds[this.level/5]){
						return;
					}
				}
			}
		}
	}
}
