/*
 * A consumable item, filled in by DataLoader.loadGoods and applied to party units by applyEffect.
 * Kinds 0, 1 and 2 restore HP, MP or both, and kind 4 revives and then heals. Stored amounts are
 * multiplied by 10 when applied, while the returned array lists the unscaled amounts in the order
 * they were applied.
 */
package unnamed;

public class SkillEffect extends CharacterBase{

    public int count;
    public int hpAmount;   //恢复生命值
    public int mpAmount;   //恢复魔法值
    public byte targetAll;

    public SkillEffect(byte id) {
        DataLoader.loadGoods(id, this);
    }

    //使用恢复类效果物品,恢复单个或多个我方角色的生命或魔法
    public int[] applyEffect(BattleUnit[] units, int index) {
        // Six entries fit the largest case: three units with two amounts each.
        int[] amounts = new int[6];
        // targetAll 0 acts on units[index] only. Here kind 4 revives the unit whether or not it is
        // dead.
        if (targetAll == 0) {
            switch (kind) {
                case 0:
                    units[index].heal(hpAmount * 10);
                    amounts[0] = hpAmount;
                    break;
                case 1:
                    units[index].restoreMp(mpAmount * 10);
                    amounts[0] = mpAmount;
                    break;
                case 2:
                    units[index].heal(hpAmount * 10);
                    units[index].restoreMp(mpAmount * 10);
                    amounts[0] = hpAmount;
                    amounts[1] = mpAmount;
                    break;
                case 4:
                    units[index].revive();
                    units[index].heal(hpAmount * 10);
                    amounts[0] = hpAmount;
            }
        } else {
            int k = 0;
            // Group use covers at most the first three units. Living units take kinds 0-2, and
            // dead units are touched only by kind 4, so a revive item skips the living.
            for (int i = 0; i < 3; i++) {
                if (i >= units.length) {
                    continue;
                }
                if (!units[i].dead) {
                    switch (kind) {
                        case 0: 
                            units[i].heal(hpAmount * 10);
                            // k packs the amounts of affected units only. With three living units
                            // and kind 2, all six entries fill as HP, MP pairs.
                            amounts[k++] = hpAmount;
                            break;
                        case 1: 
                            units[i].restoreMp(mpAmount * 10);
                            amounts[k++] = mpAmount;
                            break;
                        case 2: 
                            units[i].heal(hpAmount * 10);
                            units[i].restoreMp(mpAmount * 10);
                            amounts[k++] = hpAmount;
                            amounts[k++] = mpAmount;
                            break;
                    }
                } else if (kind == 4) {
                    units[i].revive();
                    units[i].heal(hpAmount * 10);
                    amounts[k++] = hpAmount;
                }
            }
        }
        return amounts;
    }
}
