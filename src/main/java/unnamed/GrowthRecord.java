/*
 * Keeps the growth state of one skill. DataLoader.loadSkills fills in the stage data for a skill
 * and level. gainExp adds experience until expLimit is reached, then loads the next level's data.
 * refreshDescription rebuilds the text from battleTexts after each load, and exp goes back to 0
 * each time.
 */
package unnamed;

//技能成长档案
public class GrowthRecord {
    public byte skillId;	//技能编号
    public String title;    //技能名称
    public byte kind;   //技能类型
    public byte level;  //技能阶段
    public int exp;       //当前阶段经验
    public int expLimit;  //进阶所需经验
    public int value;   //技能数值
    public byte subKind;    //技能副属性
    public int mpCost;     //魔法消耗
    public byte extra;     //副属性数值
    public String description;  //技能描述说明
    
    /**
     * The MP cost is halved again whenever the fourth intro frame is visible, here and after each
     * level up.
     */
    public GrowthRecord(BattleUnit actor, int skillId, int level) {
        DataLoader.loadSkills(skillId, level, this);
        this.exp = 0;
        refreshDescription();
        //魔法消耗减半
        if (GameCanvas.introFrames[4].visible) {
            mpCost /= 2;
        }
    }
    
    //成长记录累计经验值并判断是否升级
    public void gainExp(BattleUnit actor) {
        // Each gain adds 10 plus intelligence over 10, so intelligence 35 adds 13.
        exp += 10 + (actor.intelligence / 10);
        // Level 5 is the cap. At level 5 or above, reaching expLimit clamps exp to expLimit
        // instead of loading another stage.
        if (exp >= expLimit) {
            if (level < 5) {
                // Loading level + 1 replaces the stage data, so the description and the halved MP
                // cost are then worked out again from the new values.
                DataLoader.loadSkills(skillId, level + 1, this);
                exp = 0;
                refreshDescription();
                if (GameCanvas.introFrames[4].visible) {
                    mpCost /= 2;
                }
            } else {
                exp = expLimit;
            }
        }
    }

    public void refreshDescription() {
        // Kind 8 uses a fixed text, and kind 9 puts value between two fixed phrases. Other kinds
        // pick a phrase by kind parity and show value*10 with extra suffixes below kind 4, or the
        // plain value otherwise. They then take a range phrase for kinds 0-3, 4-5 or 6 and up. For
        // example, kind 5 with value 30 gives battleTexts[0][1], "，", 30, battleTexts[5][1],
        // battleTexts[2][1].
        if (kind == 8) {
            description = GameResources.battleTexts[4][2];
        } else if (kind == 9) {
            description = GameResources.battleTexts[0][0] + "，"
            		+ GameResources.battleTexts[4][0] + UiPainter.formatNumber(value)
                    + GameResources.battleTexts[4][1];
        } else {
            description = GameResources.battleTexts[0][kind % 2]
                    + "，"
                    + (kind < 4
                    ? UiPainter.formatNumber(value * 10)
                            + GameResources.battleTexts[5][0]
                            + GameResources.battleTexts[5][2]
                            + GameResources.battleTexts[1][kind < 2 ? 0 : 1]
                            : UiPainter.formatNumber(value) + GameResources.battleTexts[5][1])
                            + ""
                            + GameResources.battleTexts[2][kind < 4 ? 0
                                 : kind > 3 && kind < 6 ? 1
                                 : 2]
             + (subKind == 0 ? ""
             : "，" + UiPainter.formatNumber(extra)
             + GameResources.battleTexts[5][0]
             + GameResources.battleTexts[3][subKind - 1]);
        }
    }
}
