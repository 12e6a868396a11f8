package unnamed;

/**
 * 通用物品数据表（装备/道具模板）。
 *
 * <p>这是一个基础实体，承载物品的所有静态属性与随机化结果。</p>
 *
 * <p>功能概要：</p>
 * <ul>
 *   <li>从 DataLoader 导入物品模板数据</li>
 *   <li>按品阶（tier）分配随机系数、生成镶嵌属性</li>
 *   <li>对名称进行动态修饰（词条）</li>
 * </ul>
 */
public class Gear extends CharacterBase {
	/**
	 * 最小攻击（模板值，后续会被随机系数调整）。
	 */
	public short minAttack;
	/**
	 * 最大攻击（模板值）。
	 */
	public short maxAttack;
	/**
	 * 速度。
	 */
	public short speed;
	/**
	 * 幸运。
	 */
	public short luck;

	/**
	 * 镶嵌类别列表（未分配的位置为 0，分配后为 1~10）。
	 */
	public byte[] cardKinds;
	/**
	 * 镶嵌等级列表，与 cardKinds 对应。
	 */
	public byte[] cardLevels;

	/**
	 * 品阶（0=普通,1=优良,2=精良,3=完美）。
	 */
	public byte tier;

	/**
	 * 基础展示色值（用于 UI 着色），根据 tier 从 GameResources 查表赋值。
	 */
	public int nameColor;

	/**
	 * 根据模板创建物品实例（强调品阶对属性与镶嵌的影响）。
	 *
	 * <p>逐步说明：</p>
	 * <ol>
	 *   <li>从 DataLoader 根据 id 加载模板数据到 this</li>
	 *   <li>分配镶嵌数组空间</li>
	 *   <li>根据品阶设置属性随机系数并生成镶嵌</li>
	 *   <li>构建/修饰显示名称与默认颜色</li>
	 * </ol>
	 *
	 * @param id 物品模板 id
	 * @param tier 0=普通,1=优良,2=精良,3=完美
	 */
	public Gear(byte id, byte tier) {
		// 1) 导入模板数据（填充 this 的各静态字段）
		DataLoader.loadArms(id, this);

		// 2) 镶嵌数组：最多 3 个
		this.cardKinds = new byte[3];
		this.cardLevels = new byte[3];

		// 3) 保存品阶并进行属性随机化
		this.tier = tier;
		// minAttack, maxAttack, speed and luck are scaled once the tier is set, because scaleStat
		// reads this.tier.
		this.scaleStats();

		// 4) 根据品阶生成镶嵌
		switch (tier) {
			case 0:
				break;
			case 1:
				this.assignCards(1); // 1 个镶嵌（优良）
				break;
			case 2:
				this.assignCards(2); // 2 个镶嵌（精良）
				break;
			case 3:
				this.assignCards(3); // 3 个镶嵌（完美）
				break;
			default:
				break;
		}

		// 5) 基于镶嵌/品阶构建显示名称
		this.buildName();

		// 6) 默认展示底色（根据品阶从资源表查找）
		this.nameColor = GameResources.gearTierColors[tier];

		// 7) 按品阶放大价格
		this.price *= (tier + 1);
	}

	/**
	 * 对能力进行品阶随机缩放。
	 *
	 * <p>说明：按 tier 对 minAttack/maxAttack/speed/luck 中大于 0 的值应用附加随机系数进行衰减/增强，
	 * 以产生同名不同品质的能力差异。</p>
	 */
	public void scaleStats() {
		if (this.minAttack > 0) {
			this.minAttack = (short) this.scaleStat(this.minAttack);
		}
		if (this.maxAttack > 0) {
			this.maxAttack = (short) this.scaleStat(this.maxAttack);
		}
		if (this.speed > 0) {
			this.speed = (short) this.scaleStat(this.speed);
		}
		if (this.luck > 0) {
			this.luck = (short) this.scaleStat(this.luck);
		}
	}

	/**
	 * 能力微调：根据品阶对某个数值进行随机缩放。
	 *
	 * <p>原理：为不同品阶设置基础百分比 + 随机量（1~14）。</p>
	 *
	 * @param value 原始数值
	 * @return 调整后的数值
	 */
	public int scaleStat(int value) {
		int result = 0;

		switch (this.tier) {
			case 0:
				// The factors are 94–107% for tier 0, 101–114% for tier 1, 115–128% for tier 2 and
				// 131–144% for tier 3. A tier outside 0–3 returns 0.
				result = (value * (93 + Utils.randomInRange(1, 14))) / 100;
				break;
			case 1:
				result = (value * (100 + Utils.randomInRange(1, 14))) / 100;
				break;
			case 2:
				result = (value * (114 + Utils.randomInRange(1, 14))) / 100;
				break;
			case 3:
				result = (value * (130 + Utils.randomInRange(1, 14))) / 100;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * 为物品分配镶嵌（随机类型/等级）。
	 *
	 * <p>规则说明：</p>
	 * <ul>
	 *   <li>前 count 个位置各随机一个 1~10 的类型</li>
	 *   <li>类型 1~4 的等级为 1~5，类型 5~10 的等级为 3~8</li>
	 * </ul>
	 * <p>对同一装备内相同类型的重复采用重试策略（最多重试到成功）。</p>
	 *
	 * @param count 要分配的数量（1/2/3）
	 */
	public void assignCards(int count) {
		// 依次为每个位置生成一个镶嵌
		for (int i = 0; i < count; i++) {
			this.cardKinds[i] = (byte) Utils.randomInRange(1, 10);
			if (count > 1) {
				boolean dup = false;
				for (int j = 0; j < count; j++) {
					// A repeated kind decrements i and retries the same slot, so count must not
					// exceed the 10 possible kinds. The check also compares against slots not yet
					// filled, which are 0 and never match.
					if ((i != j) && (this.cardKinds[i] == this.cardKinds[j])) {
						dup = true;
						i--; // 重试当前位置
						break;
					}
				}
				if (dup) {
					continue;
				}
			}
			switch (this.cardKinds[i]) {
				case 1:
				case 2:
				case 3:
				case 4:
					this.cardLevels[i] = (byte) Utils.randomInRange(1, 5);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					this.cardLevels[i] = (byte) Utils.randomInRange(3, 8);
					break;
				default:
			}
		}
	}

	/**
	 * 构建显示名称：按品阶在基础名称前插入修饰词条。
	 *
	 * <p>规则说明：</p>
	 * <ul>
	 *   <li>tier 为 1 或 2 时按镶嵌类型计算词条索引；tier==3 时随机取 100~107 词条；普通品阶不变</li>
	 * </ul>
	 */
	public void buildName() {

		// 去除名称中最后一个“的”及其之前的部分
		for (int i = 0; i < this.name.length(); i++) {
			if (this.name.charAt(i) == '的') {
				// The loop keeps cutting at each '的' it meets, so only the text after the last one
				// remains.
				this.name = this.name.substring(i + 1, this.name.length());
				i = -1;
			}
		}

		if (this.tier > 0) {
			// 根据品阶从名称表中取一个修饰词并拼接到名称前面
			if (this.tier == 3) {
				this.name = GameResources.adjectives[Utils.randomInRange(100, 107)]
						+ this.name;
			}else{
				// Tier 1 uses index kind*11 − 11, for example kind 3 gives 21. Tier 2 uses kind0 +
				// (kind1 − 1)*10 − 1, which covers 0 to 99 and keeps below the 100–107 range used
				// by tier 3.
				this.name = GameResources.adjectives[this.tier == 1 ? (this.cardKinds[0]
						+ (this.cardKinds[0] - 1) * 10 - 1)
						: (this.cardKinds[0] + (this.cardKinds[1] - 1) * 10 - 1)]
						+ this.name;
			}
		}
	}

}
