/*
 * Holds one combatant's stats, gear, skills and single debuff slot, and resolves its attacks on
 * another unit. attack first rolls a miss, then derives damage from attack minus defence, scaled
 * by the skill's value for skills. It then applies crit, the target's status, debuffs from skills
 * and equipment cards, and the element relation from getElementRelation before lowering the
 * target's hp. applyDebuff fills debuffType, debuffTurns and portraitSprite together and
 * clearDebuff empties them; getActionResult reports at turn start whether the unit acts, skips, is
 * dead or loses hp, while tickDebuff advances and expires the status.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// 战斗单位：属性、负面状态与攻击伤害结算
public class BattleUnit {
	public byte agility;
	public String label; // 名字
	public int portraitOffsetX;
	public boolean dead;

	// ===== 负面状态 =====
	public byte debuffType;
	/**
	 * Counts ticks since the current debuff was applied; applyDebuff and clearDebuff both reset it
	 * to 0.
	 */
	public byte debuffTurns;

	// ===== 负面状态类型 =====
	public final byte debuffNone = 0;
	/**
	 * Like debuffNone, these finals have constant initialisers, so Java treats them as
	 * compile-time constants and the switch statements below can use them as case labels.
	 */
	public final byte debuffStun = 1;
	public final byte debuffPoison = 2;
	public final byte debuffBurn = 3;
	public final byte debuffFreeze = 4;
	public final byte debuffSilence = 5;
	public final byte debuffWeak = 6;

	public int portraitWidth, portraitHeight;
	public byte constitution;
	public byte intelligence;
	public byte elementType; // 属性 1/2/3，相克关系见 getElementRelation
	public byte[] skillIds;
	public GrowthRecord[] skills;
	public int strength;
	public Gear[] equipment;
	public byte poisonImmune;
	public byte burnImmune;
	public byte freezeImmune;
	public byte silenceImmune;
	public byte weakImmune;

	// ===== 核心属性 =====
	public int hp, maxHp;
	public int mp, maxMp;
	public int atk, def; // 物理攻 / 物理防
	public int matk, mdef; // 魔法攻 / 魔法防
	/**
	 * Both are tenths of a percent: attack rolls 1..100 against crit / 10, so crit 150 gives a 15%
	 * chance, and the target's dodge works the same way.
	 */
	public int crit, dodge; // 暴击 / 闪避

	public byte strengthBonus;
	public byte agilityBonus;
	public byte constitutionBonus;
	public byte intelligenceBonus;

	/**
	 * Each buff point is worth 10: attack adds atkBonus * 10 to atk and defBonus * 10 to def, and
	 * likewise for the magic pair.
	 */
	public int atkBonus, defBonus, matkBonus, mdefBonus; // buff 加成

	// ===== UI显示 =====
	public Image portrait; // 战斗头像

	public int moveState;
	public int targetX, targetY;
	public int moveRange = 20;
	public int level;

	// ===== 角色数据与成长 =====
	public byte roleId; // 角色编号（data.bin）
	public byte armorFlag, weaponFlag; // 可装备的防具类别 / 武器类别
	public int basePortraitOffsetX; // 头像横向偏移，构造时复制到 portraitOffsetX
	public int growthRate; // 成长率，8..12（十分之一）
	public int skillCount; // 已学技能数
	public int exp; // 当前经验
	public int expToNext; // 升到下一级所需经验
	public int cellX, cellY; // 队伍格位置，随存档保存
	/**
	 * Holds the current debuff's animation; applyDebuff sets it and clearDebuff sets it back to
	 * null.
	 */
	public AnimatedSprite portraitSprite;

	/**
	 * Replaces any current debuff outright, restarts its turn count and loads the animation file
	 * numbered by type.
	 */
	public void applyDebuff(byte type) {
		debuffType = type;
		debuffTurns = 0;
		portraitSprite = new AnimatedSprite(GameCanvas.archiveLoader.loadSpriteData("/fightImg/debuff"+type+".anu"),0,0);
		portraitSprite.setLoopStart(0);
	}

	public void clearDebuff() {
		debuffType = debuffNone;
		debuffTurns = 0;
		portraitSprite = null;
	}

	/**
	 * A dead unit just loses its debuff. For silence and weak each tick takes 12% of current hp,
	 * rounded down: 250 hp loses 30, then 220 loses 26.
	 */
	public void tickDebuff() {
		if (dead) {
			clearDebuff();
			return;
		}

		// Stun and freeze clear on the first tick; poison clears on the second tick, burn on the
		// fourth, silence and weak on the third.
		switch (debuffType) {
			case debuffStun:
				clearDebuff();
				break;
			case debuffFreeze:
				clearDebuff();
				break;
			case debuffPoison:
				// 1回合后解除
				debuffTurns++;
				if (debuffTurns > 1) {
					clearDebuff();
				}
				break;
			case debuffBurn:
				// 3回合后解除
				debuffTurns++;
				if (debuffTurns > 3) {
					clearDebuff();
				}
				break;
			case debuffSilence:
				// 每回合扣12%血量
				hp -= hp * 12 / 100;
				debuffTurns++;
				if (debuffTurns > 2) {
					clearDebuff();
				}
				break;
			case debuffWeak:
				// 每回合扣12%血量
				hp -= hp * 12 / 100;
				debuffTurns++;
				if (debuffTurns > 2) {
					clearDebuff();
				}
				break;
		}
	}

	/**
	 * Turn-start check: 0 means act, 1 means skip the turn, 2 means dead, and a negative value is
	 * an hp loss in tenths. Burn advances its counter here and still lets the unit act; types
	 * outside 0..6 give 1.
	 */
	public int getActionResult() {
		if (dead) {
			clearDebuff();
			return 2;// 死亡
		}

		switch (debuffType) {
			case debuffNone:
				return 0;
			case debuffStun:
				return 1;
			case debuffPoison:
				return 1;
			case debuffBurn:
				tickDebuff();
				return 0;
			case debuffFreeze:
				return 1;
			case debuffSilence:
				// hp 500 gives 60, and -(60 / 10 + 1) = -7; the + 1 keeps the result below zero
				// even at 0 hp, so it never reads as the 0 result.
				int silenceLoss = hp * 12 / 100;
				silenceLoss = -(silenceLoss / 10 + 1);
				return silenceLoss;// 负值：本回合扣血量
			case debuffWeak:
				int weakLoss = hp * 12 / 100;

				weakLoss = -(weakLoss / 10 + 1);
				return weakLoss;// 负值：本回合扣血量
		}
		return 1;
	}

	/**
	 * 攻击目标单位
	 * @param target 目标单位
	 * @param attackType 攻击类型：1=普通攻击 其他=技能攻击
	 * @param skillIndex 技能索引（仅技能攻击时使用）
	 * @param screen 未使用
	 * @return 战斗结果：0=miss 否则为伤害/10，1000起=暴击 2000起=负状态 3000起=暴击+负状态
     */
	public int attack(BattleUnit target, int attackType, int skillIndex, FightScreen screen) {
		boolean isCrit = false;
		boolean isDebuff = false;
		int damage = 0;

		// attackType 1 is a normal attack, any other value a skill that needs skills[skillIndex].
		// In both branches a burning attacker misses 40% of the time before any damage; a normal
		// attack can also be dodged.
		if (attackType == 1) {
			// ===== 普通攻击 =====
			// 闪避判定
			if (Utils.randomInRange(1, 100)
					<= target.dodge / 10 || debuffType == debuffBurn && Utils.randomInRange(1, 100) <= 40) {
				return 0;// miss
			}

			// Example: atk 300 with atkBonus 2 against def 200 with defBonus 1 gives 320 - 210 =
			// 110, plus a random 0..11; a gap of 10 or less instead rolls 10..50.
			if (atk + atkBonus * 10 - (target.def + target.defBonus * 10) <= 10) {
				damage = Utils.randomInRange(10, 50);
			} else {
				damage = atk + atkBonus * 10 - (target.def + target.defBonus * 10);
				damage = damage + Utils.randomInRange(0, damage / 10);
			}
			System.out.println("物理攻击= " + (atk + atkBonus * 10));
			System.out.println("物理防御= " + (target.def + target.defBonus * 10));
			System.out.println("伤害= " + damage);

			// 暴击判定
			if (Utils.randomInRange(1, 100) <= crit / 10) {
				damage += damage;
				isCrit = true;
			}

			// Against a frozen target a normal hit gains 20%; against a poisoned one it is halved,
			// but not below 10.
			if (target.debuffType == this.debuffFreeze) {
				damage += damage * 20 / 100;
			} else if (target.debuffType
					== this.debuffPoison) {
				damage = damage / 2 > 10 ? damage / 2 : 10;
			}

			// Only equipment[0] and equipment[1] are checked, so equipment must hold at least two slots,
			// and each non-null entry needs cardKinds and cardLevels arrays at least tier long.
			// Card kinds above 4 map to debuff kind-4, with cardLevels as the percent chance. A
			// later success overwrites an earlier debuff.
			for (int i = 0; i < 2; i++) {// 装备附加负面状态
				if (equipment[i] != null) {
					for (int j = 0; j < equipment[i].tier; j++) {
						if (equipment[i].cardKinds[j] > 4
								&& Utils.randomInRange(1, 100) <= equipment[i].cardLevels[j]) {
							target.applyDebuff((byte) (equipment[i].cardKinds[j] - 4));
							isDebuff = true;
						}
					}
				}
			}

		} else {
			// ===== 技能攻击 =====
			if (debuffType == this.debuffBurn && Utils.randomInRange(1, 100) <= 40) {
				return 0;// miss
			}

			// 物理技能用物理攻防，魔法技能用魔法攻防
			int myAtk, enemyDef;
			// kind below 2 uses the physical pair and may crit; higher kinds use the magic pair
			// and never crit.
			if (skills[skillIndex].kind < 2) {
				// 物理类技能
				myAtk = atk + atkBonus * 10;
				enemyDef = target.def + target.defBonus * 10;
			} else {
				// 魔法类技能
				myAtk = matk + matkBonus * 10;
				enemyDef = target.mdef + target.mdefBonus * 10;
			}

			// value 15 with a gap of 200 gives 15 * 10 * 200 / 100 = 300. A negative gap makes the
			// random bonus 0 and then falls to the 10..50 roll below.
			damage = skills[skillIndex].value * 10 * (myAtk - enemyDef) / 100;
			damage = damage + Utils.randomInRange(0, Math.max(0, damage / 10));
			if (damage <= 10) {
				damage = Utils.randomInRange(10, 50);
			}
			System.out.println(
					(skills[skillIndex].kind < 2 ? "物理技能攻击= " : "魔法技能攻击= ") + (skills[skillIndex].kind < 2 ? atk + atkBonus * 10 : matk + matkBonus * 10));
			System.out.println(
					(skills[skillIndex].kind < 2 ? "物理技能防御= " : "魔法技能防御= ") + (skills[skillIndex].kind < 2 ? target.def + target.defBonus * 10
							: target.mdef + target.mdefBonus * 10));
			System.out.println("魔法系数= " + skills[skillIndex].value * 10);
			System.out.println("伤害= " + damage);

			// 暴击判定（仅物理技能可暴击）
			if (skills[skillIndex].kind < 2 && Utils.randomInRange(1, 100) <= crit / 10) {
				damage += damage;
				isCrit = true;
			}

			// Against a stunned target a skill hit gains 20%; poison halves it with the same floor
			// of 10.
			if (target.debuffType == this.debuffStun) {
				damage += damage * 20 / 100;
			} else if (target.debuffType
					== this.debuffPoison) {
				damage = damage / 2 > 10 ? damage / 2 : 10;
			}

			// 技能附加状态效果
			if (skills[skillIndex].subKind > 0) {
				if (Utils.randomInRange(1, 100) <= skills[skillIndex].extra) {
					target.applyDebuff(skills[skillIndex].subKind);
					isDebuff = true;
				}
			}

			for (int i = 0; i < 2; i++) {
				if (equipment[i] != null) {
					for (int j = 0; j < equipment[i].tier; j++) {
						if (equipment[i].cardKinds[j] > 4
								&& Utils.randomInRange(1, 100) <= equipment[i].cardLevels[j]) {
							target.applyDebuff((byte) (equipment[i].cardKinds[j] - 4));
							isDebuff = true;
						}
					}
				}
			}
		}

		// ===== 属性克制 =====
		int elemResult = this.getElementRelation(target);
		int elemBonus = elemResult == 1 ? damage * 30 / 100// 克制: +30%伤害
				: (elemResult == 2 ? -damage * 30 / 100// 被克: -30%伤害
				: 0);
		damage = damage + elemBonus;
		// Every non-miss path arrives here with at least 10, so this only lifts results the
		// disadvantage cut below 10; a hit always deals 10 or more.
		if (damage < 10 && damage > 0) {
			damage = 10;
		}

		System.out.println("实际伤害值 = " + damage);
		// ===== 结算伤害 =====
		target.hp = target.hp - damage;
		// A hit that leaves 1..10 hp raises it to 10, so only damage reaching 0 kills: 50 hp
		// taking 45 ends at 10.
		if (target.hp <= 0) {
			target.hp = 0;
		} else if (target.hp <= 10) {
			target.hp = 10;
		}

		System.out.println(isCrit ? (isDebuff ? "负状态+暴击" : "暴击") : (isDebuff ? "负状态" : ""));

		// ===== 返回结果 =====
		// 1000起=暴击 2000起=负状态 3000起=暴击+负状态
		return isCrit ? (isDebuff ? 3000 + damage / 10 : 1000 + damage / 10) : (isDebuff ? 2000 + damage / 10 : damage / 10);
	}

	public void kill() {
		dead = true;
		clearDebuff();
		hp = 0;
	}

	/**
	 * Revives at 10 hp, the same floor attack keeps a surviving target at.
	 */
	public void revive() {
		dead = false;
		hp = 10;
		clearDebuff();
	}

	// 返回 1=克制 2=被克制 3=无相克（1克2，2克3，3克1）
	public int getElementRelation(BattleUnit target) {
		switch (this.elementType) {
			case 1:
				switch (target.elementType) {
					case 2:
						return 1;// 克制
					case 3:
						return 2;// 被克制
					default:
						return 3;// 无相克
				}
			case 2:
				switch (target.elementType) {
					case 1:
						return 2;// 被克制
					case 3:
						return 1;// 克制
					default:
						return 3;// 无相克
				}
			case 3:
				switch (target.elementType) {
					case 1:
						return 1;// 克制
					case 2:
						return 2;// 被克制
					default:
						return 3;// 无相克
				}
			default:
				return 3;// 无相克
		}
	}

	/**
	 * 恢复HP
	 * @param amount 回复量
	 */
	public void heal(int amount) {
		hp += amount;
		if (hp > maxHp) {
			hp = maxHp;
		}
	}

	/**
	 * 恢复MP
	 * @param amount 回复量
	 */
	public void restoreMp(int amount) {
		mp += amount;
		if (mp > maxMp) {
			mp = maxMp;
		}
	}

}
