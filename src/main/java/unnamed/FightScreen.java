/*
 * Runs a turn-based battle between up to three party monsters and up to three enemies, drawing and
 * advancing it once per frame. startBattle builds both sides, their screen positions, the enemy
 * levels and the background, then enters the intro. paint draws the current state and also moves
 * the state machine forward, while onKey changes it from player input. The integer field state
 * selects the phase: 2 command menu, 3/4/10 target and menu choices, 1 action animation, 5 turn
 * scan, 12 death, 13 capture, 14 status tick, 6/7 results, 8 message. Fields such as currentIndex,
 * targetIndex, subIndex, cursor, damages, allTargets and targetingParty carry a menu choice into
 * drawState and applyAction. resetBattleState writes the party back and drops the battle objects,
 * and every path that returns to the map calls it first.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One instance serves every battle. Images and sprites loaded by the constructor persist, while
 * startBattle fills and resetBattleState clears the per-battle fields. Most fields below are
 * shared between paint, onKey, drawState and applyAction, so a value set by a key press is
 * read by the next frame's drawing.
 */
public class FightScreen {
    
    /* Resources */
    private Image backgroundImage;
    /**
     * Created by loadActionEffects for each attack or spell and set to null when the action ends.
     * drawState paints it for damage values in the 1001-2000 band and above 3000.
     */
    private AnimatedSprite boomEffect; // Critical Hit Boom
    /**
     * One death animation per side slot. drawState and the flash state load dead1 or dead2 into
     * the slot of a unit whose HP reached zero, and state 12 plays it.
     */
    private AnimatedSprite[] deadAnims;
    /**
     * Drawn in place of the portrait for each dead party slot. The three sprites come from the
     * same data, so each slot keeps its own frame.
     */
    private AnimatedSprite[] deadBackAnims;
    /**
     * Impact animation played on each target during phase 7 of drawState for spells outside the
     * melee group.
     */
    private AnimatedSprite[] magicAnims;
    /**
     * Impact animation played on each target during phase 7 for melee attacks and for skills whose
     * skillType is below 8.
     */
    private AnimatedSprite[] attackAnims;
    /**
     * Two background animation layers chosen by loadMap at battle start. They are painted over the
     * background image except on the result and capture screens.
     */
    private AnimatedSprite[] mapBackAnims;
    /**
     * Six ambient particle sprites: indices 0-2 belong to party slots and 3-5 to enemy slots. Each
     * is loaded separately so they animate independently.
     */
    private AnimatedSprite[] particleAnims;
    
    /**
     * Digit strip used by UiPainter.drawImageText for the HP figure under party bars, skill
     * figures and item counts.
     */
    private Image smallNumImage;
    /**
     * Index 0 is plain damage and status-tick values, 1 party healing, 2 item healing of kind 1
     * and second hits, 3 the larger critical digits.
     */
    private Image[] hitNumImages;  // Hit Damage Numbers
    
    /**
     * Indices 0-4 are the five command icons and 5-9 their highlighted versions, picked as cursor
     * + 5 by drawActionMenu.
     */
    private Image[] menuImages;
    /**
     * Index 0 is the face-down card of the reward pick. The other indices are card faces, chosen
     * by the digit that GameCanvas.inventory.rollFightReward returns.
     */
    private Image[] cardImages;
    private Image swordImage;
    /**
     * Status icons indexed by debuffType - 1, so debuffType 0 shows no icon.
     */
    private Image[] iconImages;
    private Image bloodBackImage;
    private Image nameBackImage;
    /**
     * Horizontal frame strips, one per elementType value 1-3. drawUnitStatus shows one 24-pixel
     * frame at a time through a clip.
     */
    private Image[] elementImages;
    
    private Image selectNImage;
    private Image selectBackImage;
    private Image shadowImage;
    private Image missImage;
    /**
     * Indexed by getElementRelation - 1 and shown next to the enemy target cursor only when the
     * relation is below 3.
     */
    private Image[] elementRelationImages; // Strong/Weak Element
    
    /* Combat Participants */
    public FightNpc3[] party;
    /**
     * party and enemies each hold at most three units. party entries are the same objects as
     * GameCanvas.roster.members, so HP, MP and skill changes made during the battle persist
     * after it.
     */
    public FightNpc2[] enemies;
    /**
     * Slots 0 and 1 hold the two turn-marker fires between actions. During an action all four hold
     * the effect layers from loadActionEffects, and slot 0 also holds the capture claw.
     */
    public AnimatedSprite[] effectAnims;  // Turn marker flames and attack animation layers
    
    /* Battle States */
    public int state;
    /**
     * Intro: a fade, then units appear one by one. paint leaves this state for the command menu
     * when the last enemy has appeared.
     */
    public final int STATE_INTRO = 9;
    
    /**
     * attackKind takes ACTION_ATTACK, ACTION_MAGIC or ACTION_ITEM once an action is confirmed, and
     * drawState and applyAction branch on it. The command menu itself is driven by cursor values,
     * not by these constants.
     */
    public final int ACTION_ATTACK = 1;
    public final int ACTION_MAGIC = 2;
    public final int ACTION_ITEM = 3;
    public final int ACTION_DEFEND = 4;
    public final int ACTION_SKILL = 5;
    public final int ACTION_FLEE = 6;
    public final int ACTION_CATCH = 7;
    public final int ACTION_SWITCH = 8;
    
    /**
     * paint and onKey use 10 as the item menu, 11 as the exit after a successful escape, 12 as
     * the death animation, 13 as the capture animation, 14 as the status-effect tick and 15 as the
     * flash that kills all enemies.
     */
    public final int STATE_ITEM_MENU = 10;
    public final int STATE_ESCAPED = 11;
    public final int STATE_DEATH = 12;
    public final int STATE_CAPTURE = 13;
    public final int STATE_STATUS_TICK = 14;
    public final int STATE_FLASH = 15;

    /**
     * Values -1 to -3 mark a plain attack by attacker kind, 1-19 a skill id, and 20-24 healing
     * effects including items. chooseEffectNames and applyAction switch on it.
     */
    public int skillType;  // Selects the attack animation set
    /**
     * Reused by several screens: it is the command menu slot 0-5, the effect-box column 0-2 in
     * drawState, and the highlighted card in the reward pick.
     */
    private int cursor;
    /**
     * Index into enemies, or into party when targetingParty is true. On the reward screen it
     * instead holds the number of cards, which endBattle sets to 3.
     */
    private int targetIndex;
    /**
     * Also the step counter 0-5 of the result screens in state 6.
     */
    private int subIndex;   // Selected skill or item on the current page
    /**
     * Item page of ten entries. An item's position in items is always subIndex + pageIndex * 10.
     */
    private int pageIndex;
    
    /**
     * Second-step flag whose meaning depends on state. It can mean that a target was chosen in the
     * magic or item menu, that the intro fade finished, that the capture claw is in its second
     * stage, or that the status tick is showing its number.
     */
    private boolean actionReady;
    private boolean canCatch;  // Current Enemy Catch Possibility
    /**
     * Incremented once per paint and wrapped from 10000 back to 1. The intro, particles, flash and
     * cursor bobbing all take their timing from it, and several places reset it.
     */
    private int frameCounter;
    /**
     * An enemy's array index is always currentIndex - 3, even when the party has fewer than three
     * members. On the reward screen the field holds the chosen card image index.
     */
    public int currentIndex;  // 0-2: Player, 3+: Enemy
    
    /**
     * Frames elapsed in the current animPhase or status-tick display. drawState sets it to 501 to
     * end the impact phase early.
     */
    private int animTimer;  
    /**
     * Phases normally run 0, then 1-4, then 7, then 5, then 6. drawState jumps from 0 straight to
     * 7 when the layers are not used, and item actions start at 7.
     */
    private int animPhase;    // 0: Dash, 1-4: Effect layers, 5: Damage numbers, 7: Impact, 6: Done
    
    /**
     * True while the acting unit is an enemy. paint then runs the enemy's choice itself instead of
     * waiting for keys.
     */
    private boolean enemyPhase;
    private boolean allTargets;  // AoE Mode
    /**
     * When set, a second healing figure from secondDamages is drawn five frames after the first.
     */
    private boolean doubleEffect;
    private boolean targetingParty; // True: Targeting Allies
    private boolean targetDead; // True: Select dead
    
    /**
     * Per-slot result of the last action, indexed like the targeted side. Values above 1000, 2000
     * and 3000 carry display flags (critical, sprite effect, both) on top of the number, and 0 or
     * 1 show a miss on enemies. A value of 1 also marks a unit to die in state 12, and damages[0]
     * carries the status result in state 14.
     */
    private int[] damages;
    /**
     * Second figure per slot for double-effect items, drawn only when doubleEffect is set.
     */
    private int[] secondDamages;
    private int attackKind;  // 0: None, 1: Melee, 2: Magic, 3: Item
    
    /**
     * Number of result lines after the level-up step. When it exceeds textCount, the extra lines
     * are shown on a further page.
     */
    private int messageCount;
    /**
     * How many entries of messageLines the result screen draws.
     */
    private int textCount;
    /**
     * Result screen lines, sized party.length * 2 so one experience line and one title line per
     * member fit.
     */
    private String[] messageLines;
    private boolean randomEncounter;  // Escaping allowed
    /**
     * Vertical anchor of the result texts and cards; resetLayout sets it to 86.
     */
    private int textY;
    /**
     * Nonzero only when startBattle got battleType 3. While set, the enemy tries skill 4 every
     * turn, and the value grows by one each time party slot 0 finishes a turn. Once above 2 it
     * ends the battle at the next turn change. Example: 1, then 2 after slot 0's first action, 3
     * after its second, then the battle closes.
     */
    public int mode;
    
    /* Position Coordinates */
    public int[] allyX = {195, 195, 195};
    /**
     * Current draw positions of each slot. The dash, shakes, capture jitter and status tick move
     * them, and resetPositions restores them from the base arrays using each unit's
     * portraitOffsetX, portraitWidth and portraitHeight offsets.
     */
    public int[] allyY = {145, 225, 305};
    public int[] enemyX = {45, 45, 45};
    public int[] enemyY = {145, 225, 305};
    
    /**
     * Fixed anchors for each slot. Markers, bars, numbers and effects are placed relative to these
     * rather than to the moving positions above.
     */
    public int[] allyBaseX = {195, 195, 195};
    public int[] allyBaseY = {145, 225, 305};
    public int[] enemyBaseX = {45, 45, 45};
    public int[] enemyBaseY = {145, 225, 305};
    
    /**
     * applyAction and the turn scan record each affected unit's x here before its reaction starts.
     */
    public int[] shakeStartX = {0, 0, 0};
    
    /**
     * Usable inventory entries (kind below 6) gathered by buildItemList. The entries are the
     * inventory's own objects, so decrementing count here changes the inventory count too.
     */
    public SkillEffect[] items;
    /**
     * Top-left corners of the 120-pixel effect boxes. Row r belongs to effect layer r + 1 in
     * drawState and cursor picks the column, so column 2 of row 0 puts the first box at (0, 34).
     */
    public int[][] effectBoxX = {{114, 20, 0}, {0, 94, 114}, {0, 20, 114}, {114, 94, 0}};
    public int[][] effectBoxY = {{34, 20, 34}, {34, 72, 34}, {154, 124, 154}, {154, 176, 154}};
    
    /**
     * Text of the message dialog drawn in state 8.
     */
    public String message;
    /**
     * State to return to when a key closes the message dialog.
     */
    public int previousState;
    public GameCanvas game;
    /**
     * Set for battleType 5. It blocks the book action and makes a defeat return to the map instead
     * of loading the defeat state.
     */
    public boolean noEscape;
    /**
     * Action description drawn in the top banner by drawMessage during animations. It is composed
     * from the actor, target and skill or item labels, and cleared after each action.
     */
    public String battleMessage = "";

    /**
     * Loads, once, every image and sprite that does not depend on the battle. An IOException stops
     * loading at the failing file and is only printed, so resources after that file stay null.
     */
    public FightScreen(GameCanvas game) {
        this.game = game;
        damages = new int[3];
        secondDamages = new int[3];
        effectAnims = new AnimatedSprite[4];
        deadBackAnims = new AnimatedSprite[3];
        particleAnims = new AnimatedSprite[6];
        deadAnims = new AnimatedSprite[3];
        magicAnims = new AnimatedSprite[3];
        attackAnims = new AnimatedSprite[3];
        currentIndex = 0;
        elementRelationImages = new Image[2];
        menuImages = new Image[10];
        hitNumImages = new Image[4];
        cardImages = new Image[5];
        iconImages = new Image[6];
        elementImages = new Image[3];
        
        GameResources.loadFightEffectImages(true);
        GameResources.loadDeadImages(true);
        
        try {
            // One pass of ten covers all numbered files. The guards 6, 5, 4, 3 and 2 match the
            // lengths of the smaller arrays, so index i loads file number i + 1 for each of them.
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = Image.createImage(new StringBuffer()
                    .append("/fightImg/fightMune").append(i + 1).append(".png").toString());
                
                if (i < 6) {
                    iconImages[i] = Image.createImage(new StringBuffer()
                        .append("/fightImg/ico").append(i + 1).append(".png").toString());
                    // Each particle slot gets its own sprite built from the same data, so the
                    // slots animate independently.
                    particleAnims[i] = new AnimatedSprite(
                        GameCanvas.archiveLoader.loadSpriteData("/otherImg/lizi.anu"), 0, 0);
                }
                
                if (i < 5) {
                    cardImages[i] = Image.createImage(new StringBuffer()
                        .append("/fightImg/card").append(i + 1).append(".png").toString());
                }
                
                if (i < 4) {
                    hitNumImages[i] = Image.createImage(new StringBuffer()
                        .append("/fightImg/hitNum").append(i + 1).append(".png").toString());
                }
                
                if (i < 3) {
                    elementImages[i] = Image.createImage(new StringBuffer()
                        .append("/fightImg/camp").append(i + 1).append(".png").toString());
                    // Three copies of each per-slot sprite, one per possible target slot, so
                    // all-target effects keep separate frames.
                    deadBackAnims[i] = new AnimatedSprite(
                        GameCanvas.archiveLoader.loadSpriteData("/fightImg/deadback1.anu"), 0, 0);
                    magicAnims[i] = new AnimatedSprite(
                        GameCanvas.archiveLoader.loadSpriteData("/fightImg/magic.anu"), 0, 0);
                    attackAnims[i] = new AnimatedSprite(
                        GameCanvas.archiveLoader.loadSpriteData("/fightImg/attack.anu"), 0, 0);
                }
                
                if (i < 2) {
                    elementRelationImages[i] = Image.createImage(new StringBuffer()
                        .append("/fightImg/invincible").append(i + 1).append(".png").toString());
                }
            }
            
            missImage = Image.createImage("/fightImg/miss.png");
            smallNumImage = Image.createImage("/fightImg/smallNum2.png");
            swordImage = Image.createImage("/fightImg/sword.png");
            bloodBackImage = Image.createImage("/fightImg/bloodback.png");
            nameBackImage = Image.createImage("/fightImg/nameback.png");
            selectNImage = Image.createImage("/fightImg/selectN.png");
            selectBackImage = Image.createImage("/fightImg/selectBack.png");
            shadowImage = Image.createImage("/fightImg/shadow.png");
            
            // Turn-marker fires. drawState and the capture state replace these slots during an
            // action and rebuild the two fires afterwards.
            effectAnims[0] = new AnimatedSprite(
                GameCanvas.archiveLoader.loadSpriteData("/fightImg/fire1.anu"), 0, 0);
            effectAnims[1] = new AnimatedSprite(
                GameCanvas.archiveLoader.loadSpriteData("/fightImg/fire2.anu"), 0, 0);
            
            GameResources.loadShowImage(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a new battle and enters the intro. enemyIds is null for a random encounter;
     * otherwise it holds three ids, where 0 is an empty slot, a negative id asks for a random
     * enemy, and an id above 500 is that id minus 500 and cannot be caught. battleType drives
     * enemy tiers (0-2), fixed stats and levels (3-5) and the escape rules. resetLayout must run
     * first because the single-unit adjustments below write into the fresh position arrays.
     */
    public void startBattle(int[] enemyIds, int battleType) {
        resetLayout();
        // Debug output; the other println calls in this file are debug output as well.
        System.out.println(new StringBuffer()
            .append("鬼火类型 = ").append(battleType).toString());
        
        int mapId = GameCanvas.worldMap.getMapId();
        noEscape = battleType == 5;
        // mode starts at 1 only for battleType 3; see the mode field.
        mode = battleType == 3 ? 1 : 0;
        // loadMap loads the two background animation layers and returns the index that also picks
        // the background image at the end of this method.
        int bgIndex = loadMap(mapId);
        
        battleMessage = "";
        // Cleared below when a scripted id above 500 is seen.
        canCatch = true;
        int enemyCount = 0;
        int enemyGrowthRate;
        
        // Random encounter: as many enemies as the party has members, at most three. One roll and
        // battleType split them into divine, elite and low tiers.
        if (enemyIds == null) {
            // Random Encounter
            randomEncounter = true;
            enemyIds = new int[GameCanvas.roster.partySize < 3 
                ? GameCanvas.roster.partySize : 3];
            enemyCount = enemyIds.length;
            // roll is uniform over 1-100. battleType 0 gives one elite only with three enemies and
            // a roll of at least 40, which is 61 of 100 rolls. Types outside 0-2 give all low-tier
            // enemies.
            int roll = Utils.randomInRange(1, 100);
            int divineCount = 0;
            int eliteCount = 0;
            enemyGrowthRate = 10;
            
            switch (battleType) {
                case 0:
                    if (enemyCount >= 3 && roll >= 40) {
                        eliteCount = 1;
                    }
                    break;
                // Type 1: a roll of 1-49 gives three elites, 50-89 two, and 90-100 one.
                case 1:
                    if (roll < 50) {
                        eliteCount = 3;
                    } else if (roll >= 50 && roll < 90) {
                        eliteCount = 2;
                    } else {
                        eliteCount = 1;
                    }
                    break;
                // Type 2: a roll of 1-6 gives one divine and two elites, 7-9 two divine and one
                // elite, and any other roll three elites.
                case 2:
                    if (roll < 7) {
                        divineCount = 1;
                        eliteCount = 2;
                    } else if (roll >= 7 && roll < 10) {
                        divineCount = 2;
                        eliteCount = 1;
                    } else {
                        eliteCount = 3;
                    }
                    break;
            }
            
            System.out.println(new StringBuffer()
                .append("神级英灵 = ").append(divineCount).append("个").toString());
            System.out.println(new StringBuffer()
                .append("高级英灵 = ").append(eliteCount).append("个").toString());
            System.out.println(new StringBuffer()
                .append("低级英灵 = ").append(3 - divineCount - eliteCount).append("个").toString());
            
            // Slots take tiers in order, divine first. With divineCount 1, eliteCount 2 and two
            // slots, slot 0 is category 0, slot 1 is category 1, and the low tier never appears.
            // enemyIds still holds zeros in unfilled slots, which pickEnemy never returns, so
            // passing the array excludes only the earlier picks.
            for (int i = 0; i < enemyIds.length; i++) {
                if (i < divineCount) {
                    enemyIds[i] = pickEnemy(0, enemyIds);
                } else if (i >= divineCount && i < divineCount + eliteCount) {
                    enemyIds[i] = pickEnemy(1, enemyIds);
                } else {
                    enemyIds[i] = pickEnemy(2, enemyIds);
                }
            }
        } else {
            // Scripted Battle
            randomEncounter = false;
            // Passed to the FightNpc2 constructor: 10 for random encounters, 11 for scripted ones.
            enemyGrowthRate = 11;
            
            // Reads exactly three entries, so a scripted array needs length 3 or more. Nonzero ids
            // must come first, because enemies are built from the first enemyCount entries.
            for (int i = 0; i < 3; i++) {
                if (enemyIds[i] > 0 || enemyIds[i] < 0) {
                    enemyCount++;
                }
                
                // A negative slot draws ids 1-60 until one is accepted. Slot 0 accepts any draw.
                // Later slots reject a repeat of an earlier slot and any id whose value mod 20 is
                // 1-4, the same group that tryCatch and the experience award treat specially.
                if (enemyIds[i] < 0) {
                    // Random Enemy
                    do {
                        enemyIds[i] = Utils.randomInRange(1, 60);
                        boolean duplicate = false;
                        
                        for (int j = 0; j < i; j++) {
                            if (enemyIds[i] == enemyIds[j] 
                                || enemyIds[i] % 20 < 5 && enemyIds[i] % 20 != 0) {
                                duplicate = true;
                                break;
                            }
                        }
                        
                        if (!duplicate) {
                            break;
                        }
                    } while (true);
                } else if (enemyIds[i] > 500) {
                    // The id above 500 is stored as the plain id, for example 512 becomes 12, and
                    // the whole battle becomes uncatchable.
                    canCatch = false;
                    enemyIds[i] -= 500;
                }
            }
        }
        
        // Collects the highest level in the party; the clamps below then turn it into the centre
        // of the enemy levels.
        int centreLevel = 0;
        // Party size is partySize capped at three, so the first members of
        // GameCanvas.roster.members fight.
        party = new FightNpc3[GameCanvas.roster.partySize >= 3 ? 3 : GameCanvas.roster.partySize];
        enemies = new FightNpc2[enemyCount];
        
        // With a single unit on a side, slot 0 moves to the middle row (y 225) so it is centred.
        if (party.length == 1) {
            allyY[0] = allyY[1];
            allyBaseY[0] = allyBaseY[1];
        }
        if (enemies.length == 1) {
            enemyY[0] = enemyY[1];
            enemyBaseY[0] = enemyBaseY[1];
        }
        
        // Load Party
        for (int i = 0; i < party.length; i++) {
            party[i] = battleType != 3 ? GameCanvas.roster.members[i]
                : new FightNpc3(GameCanvas.roster.members[i].level, GameCanvas.roster.members[i].roleId,
                    (byte) GameCanvas.roster.members[i].growthRate);
            // A unit's portraitOffsetX is used as a horizontal pixel offset and portraitHeight as
            // a vertical one for the portrait. resetPositions repeats this formula.
            allyX[i] = allyBaseX[i] - party[i].portraitOffsetX;
            allyY[i] = allyBaseY[i] - party[i].portraitHeight;
            
            if (party[i].level > centreLevel) {
                centreLevel = party[i].level;
            }
            
            // battleType 3 fights with copies of the player's monsters (same role, level and
            // growth) and gives them full power: HP, MP and every role skill at grade 3.
            if (battleType == 3) {
                party[i].maxHp = 25000;
                party[i].hp = party[i].maxHp;
                party[i].maxMp = 9999;
                party[i].mp = party[i].maxMp;
                for (int j = 0; j < party[i].skills.length; j++) {
                    party[i].skills[j] = new GrowthRecord(party[i],
                        party[i].skillIds[j], 3);
                }
            }
        }
        
        // Clamp the level centre to the map's band of eight levels; zone is 10 up to map 100 and
        // 100 above. Example map 27: 27 / 10 = 2 gives the band 9-16, so a party best of 20
        // becomes 16 and 5 becomes 9. Map 372 gives 3 and the band 17-24.
        int zone = mapId > 100 ? 100 : 10;
        if (centreLevel > (mapId / zone) * 8) {
            centreLevel = (mapId / zone) * 8;
        }
        
        zone = mapId > 100 ? 100 : 10;
        if (centreLevel < ((mapId / zone) - 1) * 8 + 1) {
            centreLevel = ((mapId / zone) - 1) * 8 + 1;
        }
        
        // These maps use a fixed centre whatever the party's levels.
        switch (mapId) {
            case 15: centreLevel = 5; break;
            case 25: centreLevel = 13; break;
            case 35: centreLevel = 23; break;
            case 45: centreLevel = 28; break;
            case 50: centreLevel = 33; break;
        }
        
        // Battle types are applied last, so they override the map values.
        switch (battleType) {
            case 3: centreLevel = 25; break;
            case 4: centreLevel = 8; break;
            case 5: centreLevel = 30; break;
        }
        
        // Load Enemies
        for (int i = 0; i < enemyCount; i++) {
            // Level is the centre ±1 and never below 1; for example, a centre of 16 gives 15, 16
            // or 17.
            int level = Utils.randomInRange(centreLevel - 1, centreLevel + 1);
            if (level < 1) level = 1;
            
            // enemyGrowthRate is passed as a byte, the 10 or 11 chosen above.
            enemies[i] = new FightNpc2(level, enemyIds[i], (byte) enemyGrowthRate);
            System.out.println(new StringBuffer()
                .append(enemies[i].label).append("的等级为 = ").append(level).toString());
            
            // The enemy portrait is drawn mirrored with width portraitWidth, so its x offset is
            // portraitWidth - portraitOffsetX rather than portraitOffsetX alone.
            enemyX[i] = enemyBaseX[i] - (enemies[i].portraitWidth - enemies[i].portraitOffsetX);
            enemyY[i] = enemyBaseY[i] - enemies[i].portraitHeight;
            
            // Upgrades the first skillCount skills to a grade taken from level: level / 9 + 1,
            // capped at 5. Level 20 gives 3, and level 40 or more gives 5.
            for (int j = 0; j < enemies[i].skillCount; j++) {
                int grade = enemies[i].level / 9 + 1 > 5 ? 5 : enemies[i].level / 9 + 1;
                enemies[i].skills[j] = new GrowthRecord(enemies[i],
                    enemies[i].skills[j].skillId, grade);
            }
            
            System.out.println(new StringBuffer()
                .append(enemies[i].label).append("体质为").append(enemies[i].constitution).toString());
            System.out.println(new StringBuffer()
                .append(enemies[i].label).append("原本生命为").append(enemies[i].maxHp).toString());
            
            // HP rules in priority order. battleType 3 sets fixed stats and rebuilds every skill
            // from skillIds. battleType 4, or -1 with more than one enemy, doubles HP. Otherwise
            // map 50 and any map ending in 5 triple it, so 300 becomes 900.
            if (battleType == 3) {
                enemies[i].maxHp = 25000;
                enemies[i].hp = enemies[i].maxHp;
                enemies[i].maxMp = 9999;
                enemies[i].mp = enemies[i].maxMp;
                for (int j = 0; j < enemies[i].skills.length; j++) {
                    enemies[i].skills[j] = new GrowthRecord(enemies[i],
                        enemies[i].skillIds[j], 3);
                }
            } else if (battleType == 4 || battleType == -1 && enemyCount > 1) {
                enemies[i].maxHp += enemies[i].maxHp;
                enemies[i].hp = enemies[i].maxHp;
            } else if (mapId == 50 || mapId % 10 == 5) {
                enemies[i].maxHp += enemies[i].maxHp * 2;
                enemies[i].hp = enemies[i].maxHp;
            }
            
            System.out.println(new StringBuffer()
                .append(enemies[i].label).append("体质为").append(enemies[i].constitution).toString());
            System.out.println(new StringBuffer()
                .append(enemies[i].label).append("生命当前为").append(enemies[i].hp).toString());
            System.out.println(new StringBuffer()
                .append(enemies[i].label).append("生命最大为").append(enemies[i].maxHp).toString());
        }
        
        // Rebuilds items from the current inventory for the item menu.
        buildItemList();
        
        // Load appearance animations
        for (int i = 0; i < party.length; i++) {
            // Each unit gets its own appearance sprite anchored at its base slot. The intro plays
            // it, and the status tick and hit effects reuse the same portraitSprite.
            party[i].portraitSprite = new AnimatedSprite(
                GameCanvas.archiveLoader.loadSpriteData("/fightImg/show.anu"),
                allyBaseX[i] - 17, allyBaseY[i] - 57);
            party[i].portraitSprite.setLoopStart(party[i].portraitSprite.getFrameCount() - 1);
        }
        
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].portraitSprite = new AnimatedSprite(
                GameCanvas.archiveLoader.loadSpriteData("/fightImg/show.anu"),
                enemyBaseX[i] - 17, enemyBaseY[i] - 57);
            enemies[i].portraitSprite.setLoopStart(enemies[i].portraitSprite.getFrameCount() - 1);
        }
        
        // Background picked by the loadMap index; type 3 loads fightBackground3.png.
        backgroundImage = ResourceLoader.loadImage(new StringBuffer()
            .append("/fightImg/fightBackground").append(bgIndex).append(".png").toString());
        
        // The intro starts with its fade only if actionReady is false, which both the constructor
        // and resetBattleState guarantee.
        state = STATE_INTRO;
    }

    /**
     * Chooses the background set for the map: 1 for unlisted maps, 2 or 3 for the listed ones. It
     * loads two animation layers named mapBackData plus type plus layer, for example mapBackData31
     * and mapBackData32 for type 3. A fresh array is created each battle, so the old layers are
     * dropped.
     */
    private int loadMap(int mapId) {
        int mapType = 1;
        mapBackAnims = new AnimatedSprite[2];
        
        switch (mapId) {
            case 10:
            case 17:
            case 27:
            case 28:
                mapType = 1;
                break;
            case 15:
            case 25:
            case 35:
            case 40:
            case 45:
                mapType = 2;
                break;
            case 50:
                mapType = 2;
                break;
            case 26:
            case 47:
            case 371:
            case 372:
            case 373:
            case 374:
            case 375:
            case 376:
            case 377:
            case 378:
            case 381:
            case 382:
            case 383:
            case 461:
            case 462:
            case 463:
            case 464:
                mapType = 3;
                break;
        }
        
        mapBackAnims[0] = new AnimatedSprite(
            GameCanvas.archiveLoader.loadSpriteData(new StringBuffer()
                .append("/fightImg/mapBackData").append(mapType).append(1).append(".anu").toString()), 0, 0);
        mapBackAnims[1] = new AnimatedSprite(
            GameCanvas.archiveLoader.loadSpriteData(new StringBuffer()
                .append("/fightImg/mapBackData").append(mapType).append(2).append(".anu").toString()), 0, 0);
        
        // The same number selects the fightBackground image in startBattle.
        return mapType;
    }

    /**
     * Called once per frame. It clears the screen, draws the background and both sides, then runs
     * the current state, which may change state and fields or even leave the battle. Enemy
     * decisions, the turn scan and all transitions between animations happen here rather than in
     * onKey.
     */
    public void paint(Graphics g) {
        frameCounter++;
        // Wrapping to 1 keeps the counter positive, so the modulo and division timings below stay
        // in range.
        if (frameCounter > 9999) frameCounter = 1;
        
        g.setColor(0xFF000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        
        // The capture state draws on black without the background. The result state keeps the
        // background but drops the animated layers.
        if (state != STATE_CAPTURE) {
            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            if (state != 6) {
                mapBackAnims[0].paint(g);
                mapBackAnims[1].paint(g);
            }
        }
        
        g.setColor(0xFFAA00FF);
        
        // Units are not drawn on the result screen or during the intro, which draws them itself.
        if (state != 6 && state != STATE_INTRO) {
            // Draw Party
            for (int i = 0; i < party.length; i++) {
                // The acting party member gets fire2 behind and fire1 in front of its portrait.
                // The markers are hidden during the action animation, results, capture, status
                // tick and intro.
                if (state != 1 && state != 6 && state != STATE_CAPTURE && state != STATE_STATUS_TICK
                    && state != STATE_INTRO && currentIndex < party.length && currentIndex == i) {
                    effectAnims[1].setPosition(allyBaseX[currentIndex] - 25, allyBaseY[currentIndex] - 50);
                    effectAnims[1].paint(g);
                }
                
                // Dead party members stay visible as a death backdrop, while dead enemies below
                // are skipped entirely.
                if (party[i].dead) {
                    deadBackAnims[i].setPosition(allyBaseX[i] - 20, allyBaseY[i] - 60);
                    deadBackAnims[i].paint(g);
                } else {
                    // Particles appear 50 frames after frameCounter was last reset, staggered by 5
                    // frames per slot.
                    if (frameCounter > i * 5 + 50) {
                        particleAnims[i].setPosition(allyX[i] + party[i].portraitOffsetX - 21, allyBaseY[i] - 50);
                        particleAnims[i].paint(g);
                    }
                    // allyX + portraitOffsetX equals the base x plus any current shake, so the
                    // shadow follows the shake but not the portrait offset.
                    g.drawImage(shadowImage, allyX[i] + party[i].portraitOffsetX - 25, allyBaseY[i] - 5, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(party[i].portrait, allyX[i], allyY[i], Graphics.TOP | Graphics.LEFT);
                }
                
                if (state != 1 && state != 6 && state != STATE_CAPTURE && state != STATE_STATUS_TICK
                    && state != STATE_INTRO && currentIndex < party.length && currentIndex == i) {
                    effectAnims[0].setPosition(allyBaseX[currentIndex] - 25, allyBaseY[currentIndex] - 50);
                    effectAnims[0].paint(g);
                }
                
                // Bars are anchored to the base position so they stay still while the portrait
                // shakes.
                drawUnitStatus(g, allyBaseX[i] - 34, allyBaseY[i] - 80, 0, party[i]);
                
                // The name plate shows for the acting member, or for targets in the attack
                // selection (state 3) or in a confirmed spell target (state 4 with actionReady)
                // when the party side is targeted. && binds tighter than ||, so the state test
                // only applies to the second half.
                if (currentIndex == i || 
                    (state == 3 || state == 4 && actionReady)
                    && (targetIndex == i || allTargets) && targetingParty) {
                    g.drawImage(nameBackImage, allyBaseX[i] + 22, allyBaseY[i] - 52, Graphics.TOP | Graphics.LEFT);
                    UiPainter.drawWrappedText(party[i].label, 
                        allyBaseX[i] + 26, allyBaseY[i] - 46 + (3 - party[i].label.length()) * 6,
                        14, 40, 12, 0xFF000000, 0, g);
                }
                
                // debuffType 0 means no status icon.
                if (!party[i].dead && party[i].debuffType > 0) {
                    g.drawImage(iconImages[party[i].debuffType - 1], 
                        allyBaseX[i] - 40, allyBaseY[i] - 30, Graphics.TOP | Graphics.LEFT);
                }
            }
            
            // Draw Enemies
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].dead) {
                    // An enemy's turn is detected as currentIndex of at least party.length, with
                    // currentIndex - 3 equal to the slot.
                    if (state != 1 && state != 6 && state != STATE_INTRO && state != STATE_STATUS_TICK
                        && currentIndex >= party.length && currentIndex - 3 == i) {
                        effectAnims[1].setPosition(enemyBaseX[currentIndex - 3] - 25, 
                            enemyBaseY[currentIndex - 3] - 50);
                        effectAnims[1].paint(g);
                    }
                    
                    // Enemy particles use slots 3-5 and start after the party's, at frames 65, 70
                    // and 75.
                    if (frameCounter > (i + 3) * 5 + 50) {
                        particleAnims[i + 3].setPosition(enemyX[i] + (enemies[i].portraitWidth - enemies[i].portraitOffsetX) - 21, 
                            enemyBaseY[i] - 50);
                        particleAnims[i + 3].paint(g);
                    }
                    
                    g.drawImage(shadowImage, enemyX[i] + (enemies[i].portraitWidth - enemies[i].portraitOffsetX) - 25, 
                        enemyBaseY[i] - 5, Graphics.TOP | Graphics.LEFT);
                    // Enemy portraits are mirrored to face the party and clipped to portraitWidth
                    // by portraitHeight.
                    g.drawRegion(enemies[i].portrait, 0, 0, enemies[i].portraitWidth, enemies[i].portraitHeight, 
                        Sprite.TRANS_MIRROR, enemyX[i], enemyY[i], Graphics.TOP | Graphics.LEFT);
                    
                    if (state != 1 && state != 6 && state != STATE_INTRO && state != STATE_STATUS_TICK
                        && currentIndex >= party.length && currentIndex - 3 == i) {
                        effectAnims[0].setPosition(enemyBaseX[currentIndex - 3] - 25, 
                            enemyBaseY[currentIndex - 3] - 50);
                        effectAnims[0].paint(g);
                    }
                    
                    // Enemy bars sit left of the slot anchor; type 1 selects the enemy layout in
                    // drawUnitStatus.
                    drawUnitStatus(g, enemyBaseX[i] - 42, enemyBaseY[i] - 80, 1, enemies[i]);
                    
                    // Same rule as for the party, plus state 10 with actionReady, and only when
                    // the enemy side is targeted.
                    if (currentIndex - 3 == i || 
                        (state == 3 || state == 4 && actionReady || state == STATE_ITEM_MENU && actionReady)
                        && (targetIndex == i || allTargets) && !targetingParty) {
                        g.drawImage(nameBackImage, enemyBaseX[i] - 38, enemyBaseY[i] - 52, Graphics.TOP | Graphics.LEFT);
                        UiPainter.drawWrappedText(enemies[i].label, 
                            enemyBaseX[i] - 34, enemyBaseY[i] - 46 + (3 - enemies[i].label.length()) * 6,
                            14, 40, 12, 0xFF000000, 0, g);
                    }
                    
                    if (!enemies[i].dead && enemies[i].debuffType > 0) {
                        g.drawImage(iconImages[enemies[i].debuffType - 1], 
                            enemyBaseX[i] + 22, enemyBaseY[i] - 30, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        
        // State-specific rendering
        switch (state) {
            // drawState runs the whole action animation and applies its result.
            case 1:  // Attack Animation
                drawState(g);
                break;
                
            // An enemy decides here, inside paint, in the same frame the state is entered. On the
            // player's turn the command menu is drawn instead.
            case 2:  // Command Menu / Enemy AI
                if (enemyPhase) {
                    // Clear all selection flags so nothing from the previous action leaks into the
                    // enemy's choice.
                    targetingParty = false;
                    doubleEffect = false;
                    subIndex = 0;
                    cursor = 0;
                    actionReady = false;
                    allTargets = false;
                    targetingParty = false;
                    targetDead = false;
                    
                    // A spell is tried when roll is at most chance. mode forces roll to 0, so a
                    // spell is always tried.
                    int roll = Utils.randomInRange(1, 100);
                    if (mode > 0) roll = 0;
                    
                    // Spell chance in percent grows with intelligence and level; intelligence 10
                    // and level 20 give (425 * 20 + 3335) / 261 = 45. With both non-negative it is
                    // at least 12, so chance becomes 0 only through the fallbacks below.
                    int chance = ((405 + enemies[currentIndex - 3].intelligence * 2)
                        * enemies[currentIndex - 3].level + 3335) / 261;
                    
                    if (roll <= chance) {
                        // Random skill among the first skillCount skills; mode forces skill 4.
                        int skillIdx = Utils.randomInRange(0, enemies[currentIndex - 3].skillCount - 1);
                        if (mode > 0) skillIdx = 4;
                        
                        // Enemies only cast skills with kind below 4. MP is held at ten times the
                        // listed mpCost, so a skill with mpCost 3 needs 30.
                        if (enemies[currentIndex - 3].skills[skillIdx].kind < 4
                            && enemies[currentIndex - 3].mp >= enemies[currentIndex - 3].skills[skillIdx].mpCost * 10) {
                            
                            // Odd kinds below 8 hit all targets; with kind below 4, that means
                            // kinds 1 and 3.
                            allTargets = enemies[currentIndex - 3].skills[skillIdx].kind < 8 
                                ? enemies[currentIndex - 3].skills[skillIdx].kind % 2 != 0 : false;
                            targetingParty = false;
                            
                            // Picks a random living party member. The turn scan has already ended
                            // the battle if none is alive, so the loop finds one.
                            if (!allTargets) {
                                do {
                                    targetIndex = Utils.randomInRange(0, party.length - 1);
                                } while (party[targetIndex].dead);
                            }
                            
                            // MP is paid when the choice is made, before the animation.
                            enemies[currentIndex - 3].mp -= enemies[currentIndex - 3].skills[skillIdx].mpCost * 10;
                            state = 1;
                            // Enemy spells use effect-box column 1 or 2.
                            cursor = Utils.randomInRange(1, 2);
                            animTimer = 0;
                            animPhase = 0;
                            attackKind = ACTION_MAGIC;
                            subIndex = skillIdx;
                            // The skill's id picks the effect names in chooseEffectNames and
                            // the impact animation in drawState.
                            skillType = enemies[currentIndex - 3].skills[skillIdx].skillId;
                            
                            loadActionEffects(0);
                            // The banner text is built twice: as coloured parts for UiPainter and
                            // as plain battleMessage for drawMessage. Both read the actor, text 1,
                            // the target or the all-target words, text 0, and the skill label.
                            UiPainter.buildAttributeArray(
                                enemies[currentIndex - 3].label,
                                GameResources.attackTexts[1],
                                allTargets ? new StringBuffer()
                                    .append(GameResources.attackTexts[3])
                                    .append(GameResources.attackTexts[4]).toString() 
                                    : party[targetIndex].label,
                                GameResources.attackTexts[0],
                                enemies[currentIndex - 3].skills[subIndex].title,
                                0xFF0000FF, 0xFF000000, 0xFF0000FF, 0xFF000000, 0xFFFF0000);
                            battleMessage = new StringBuffer()
                                .append(enemies[currentIndex - 3].label)
                                .append(GameResources.attackTexts[1])
                                .append(allTargets ? new StringBuffer()
                                    .append(GameResources.attackTexts[3])
                                    .append(GameResources.attackTexts[4]).toString() 
                                    : party[targetIndex].label)
                                .append(GameResources.attackTexts[0])
                                .append(enemies[currentIndex - 3].skills[subIndex].title).toString();
                            System.out.println(new StringBuffer()
                                .append("AI魔法 = ").append(enemies[currentIndex - 3].skills[skillIdx].title).toString());
                        } else {
                            // chance set to 0 marks that no spell was cast, so the melee fallback
                            // below runs.
                            chance = 0;
                        }
                    } else {
                        chance = 0;
                    }
                    
                    // The melee fallback moves to state 3, where the enemy branch starts the
                    // attack animation on the next frame.
                    if (chance == 0) {
                        state = 3;
                        do {
                            targetIndex = Utils.randomInRange(0, party.length - 1);
                        } while (party[targetIndex].dead);
                        
                        UiPainter.buildAttributeArray(
                            enemies[currentIndex - 3].label,
                            GameResources.attackTexts[1],
                            party[targetIndex].label,
                            GameResources.attackTexts[0],
                            GameResources.attackTexts[2],
                            0xFF0000FF, 0xFF000000, 0xFF0000FF, 0xFF000000, 0xFFFF0000);
                        battleMessage = new StringBuffer()
                            .append(enemies[currentIndex - 3].label)
                            .append(GameResources.attackTexts[1])
                            .append(party[targetIndex].label)
                            .append(GameResources.attackTexts[0])
                            .append(GameResources.attackTexts[2]).toString();
                    }
                    break;
                }
                // The command menu is centred horizontally at the acting member's row.
                drawActionMenu(g, GameCanvas.screenWidth / 2, allyY[currentIndex]);
                break;
                
            case 3:  // Attack Target
                g.setColor(0xFFFF5555);
                
                // During an enemy turn, state 3 only starts the melee animation; the target was
                // already chosen in state 2.
                if (enemyPhase) {
                    state = 1;
                    cursor = Utils.randomInRange(1, 2);
                    // Attacker kind 6 uses skillType -3, kind 5 uses -2, and any other kind -1;
                    // chooseEffectNames and drawState read these values.
                    skillType = enemies[currentIndex - 3].armorFlag == 6 ? -3 
                        : enemies[currentIndex - 3].armorFlag == 5 ? -2 : -1;
                    loadActionEffects(0);
                    animTimer = 0;
                    attackKind = ACTION_ATTACK;
                    animPhase = 0;
                } else {
                    // targetingParty is false for attacks, so the enemy-side cursor is drawn.
                    drawTargetCursor(g, targetIndex, targetingParty ? 0 : 1);
                }
                break;
                
            case 4:  // Magic Menu
                g.setColor(0xFFFF5555);
                
                // Once a target is chosen, cursors mark every living unit of the chosen side for
                // all-target spells, or just targetIndex otherwise.
                if (actionReady) {
                    if (allTargets) {
                        for (int i = 0; i < (targetingParty ? party.length : enemies.length); i++) {
                            if (targetingParty ? !party[i].dead : !enemies[i].dead) {
                                drawTargetCursor(g, i, targetingParty ? 0 : 1);
                            }
                        }
                    } else {
                        drawTargetCursor(g, targetIndex, targetingParty ? 0 : 1);
                    }
                } else {
                    // The spell book is centred as a 206 by 215 panel.
                    drawMagicMenu(g, (GameCanvas.screenWidth - 206) / 2, (GameCanvas.screenHeight - 215) / 2);
                }
                break;
                
            // Runs once between actions. It checks for the end of the battle, then finds the next
            // unit that can act: party slots first, then enemies, then a new round from slot 0.
            case 5: {  // Next Turn
                int deadCount = 0;
                
                for (int i = 0; i < party.length; i++) {
                    if (party[i].dead) deadCount++;
                }
                
                // A wiped party is checked first, so it wins over victory when both sides are
                // down.
                if (deadCount >= party.length) {
                    endBattle(0);
                    return;
                }
                
                deadCount = 0;
                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].dead) deadCount++;
                }
                
                if (deadCount >= enemies.length) {
                    endBattle(1);
                    return;
                }
                
                // mode counts only turns that slot 0 has just finished; see the mode field.
                if (mode > 0 && currentIndex == 0) mode++;
                // currentIndex still names the unit that just acted, so the search starts with the
                // next one.
                currentIndex++;
                boolean noActionFound = true;
                
                while (true) {
                    // Find next unit that can act
                    int i = currentIndex;
                    // A getActionResult above 1 skips the unit's turn and 0 gives a normal turn.
                    // Any other value starts the status tick for that unit.
                    while (i < party.length && i >= 0) {
                        int statusResult = party[i].getActionResult();
                        if (statusResult > 1) {
                            i++;
                            continue;
                        }
                        
                        enemyPhase = false;
                        currentIndex = i;
                        noActionFound = false;
                        
                        // Non-zero results go to state 14 with the result in damages[0], and
                        // targetIndex pointing at the unit itself.
                        if (statusResult != 0) {
                            damages[0] = statusResult;
                            allTargets = false;
                            doubleEffect = false;
                            actionReady = false;
                            targetIndex = currentIndex;
                            animTimer = 0;
                            state = STATE_STATUS_TICK;
                            party[currentIndex].portraitSprite.setAnimation(0);
                            shakeStartX[targetIndex] = allyX[targetIndex];
                            animPhase = 5;
                            return;
                        }
                        break;
                    }
                    
                    // If no party member was found, the search moves on to the enemy block at
                    // index 3; this covers any currentIndex below 3.
                    if (noActionFound && (currentIndex < party.length || currentIndex >= party.length && currentIndex < 3)) {
                        currentIndex = 3;
                    }
                    
                    // When a party member was found, i is negative here and the enemy loop is
                    // skipped.
                    i = currentIndex - 3;
                    while (i < enemies.length && i >= 0) {
                        int statusResult = enemies[i].getActionResult();
                        if (statusResult > 1) {
                            i++;
                            continue;
                        }
                        
                        enemyPhase = true;
                        currentIndex = i + 3;
                        noActionFound = false;
                        
                        if (statusResult != 0) {
                            damages[0] = statusResult;
                            allTargets = false;
                            doubleEffect = false;
                            actionReady = false;
                            targetIndex = currentIndex - 3;
                            animTimer = 0;
                            state = STATE_STATUS_TICK;
                            enemies[currentIndex - 3].portraitSprite.setAnimation(0);
                            shakeStartX[targetIndex] = enemyX[targetIndex];
                            animPhase = 5;
                            return;
                        }
                        break;
                    }
                    
                    // A unit was found with no status effect. Clear the previous action's data and
                    // open the command menu, which state 2 turns into an enemy decision when
                    // enemyPhase is set.
                    if (!noActionFound) {
                        damages[0] = 0;
                        damages[1] = 0;
                        damages[2] = 0;
                        attackKind = 0;
                        subIndex = 0;
                        targetIndex = 0;
                        cursor = 0;
                        state = 2;
                        targetingParty = false;
                        doubleEffect = false;
                        subIndex = 0;
                        cursor = 0;
                        actionReady = false;
                        allTargets = false;
                        targetingParty = false;
                        targetDead = false;
                        
                        // The mode battle ends here instead of opening the menu. Leaving follows
                        // the pattern used at each exit: resetBattleState, then either reload the
                        // map or, with scriptedFight set, resume the script and switch to game state
                        // 4.
                        if (mode > 2) {
                            mode = 0;
                            resetBattleState();
                            
                            if (!GameCanvas.actionManager.scriptedFight) {
                                game.startLoad(2);
                                GameCanvas.worldMap.showMapOnReturn = true;
                            } else {
                                GameCanvas.scriptPlayer.setState(3);
                                game.gameState = 4;
                                GameCanvas.actionManager.scriptedFight = false;
                            }
                        }
                        break;
                    }
                    // Nobody could act in this pass, so the search restarts from party slot 0 as a
                    // new round.
                    currentIndex = 0;
                }
                break;
            }
                
            // Results after a victory, one step per subIndex value, advanced by onKey.
            case 6:  // Battle Result Display
                switch (subIndex) {
                    case 0:
                        UiPainter.drawWrappedText(GameResources.fightResultTexts[1],
                            (GameCanvas.screenWidth - 48) / 2, textY,
                            GameCanvas.screenWidth, 14, 12, 0xFFFFFFFF, 0, g);
                        break;
                        
                    case 1:
                    case 2:
                    case 3:
                        for (int i = 0; i < textCount; i++) {
                            UiPainter.drawWrappedText(messageLines[i],
                                (GameCanvas.screenWidth - messageLines[i].length() * 12) / 2,
                                textY - 3 - textCount * 7 + i * 14,
                                GameCanvas.screenWidth, 14, 12, 0xFFFFFFFF, 0, g);
                        }
                        break;
                        
                    // Reward pick: targetIndex face-down cards 70 pixels apart, with the sword
                    // under the highlighted card moving by one pixel every 200 ms.
                    case 4:
                        for (int i = 0; i < targetIndex; i++) {
                            g.drawImage(cardImages[0], (GameCanvas.screenWidth - 187) / 2 + i * 70,
                                textY - 30, Graphics.TOP | Graphics.LEFT);
                            if (i == cursor) {
                                g.drawImage(swordImage,
                                    (GameCanvas.screenWidth - 187) / 2 + i * 70 + 12,
                                    textY + 44 + (int) (System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        UiPainter.drawWrappedText(GameResources.fightResultTexts[6],
                            (GameCanvas.screenWidth - 132) / 2, GameCanvas.screenHeight - 45,
                            GameCanvas.screenWidth, 14, 12, 0xFFFFFFFF, 0, g);
                        break;
                        
                    // After the pick, the chosen card shows the face given by currentIndex, and
                    // the reward text from messageLines[0] sits in a box at the bottom.
                    case 5:
                        for (int i = 0; i < targetIndex; i++) {
                            if (i == cursor) {
                                g.drawImage(cardImages[0], (GameCanvas.screenWidth - 187) / 2 + i * 70,
                                    textY - 30, Graphics.TOP | Graphics.LEFT);
                                g.drawImage(cardImages[currentIndex],
                                    (GameCanvas.screenWidth - 187) / 2 + i * 70 + 3, textY - 26, Graphics.TOP | Graphics.LEFT);
                                g.drawImage(swordImage,
                                    (GameCanvas.screenWidth - 187) / 2 + i * 70 + 12,
                                    textY + 44 + (int) (System.currentTimeMillis() / 200L % 2L), Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.drawImage(cardImages[0], (GameCanvas.screenWidth - 187) / 2 + i * 70,
                                    textY - 30, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                        
                        UiPainter.drawNinePatch(
                            (GameCanvas.screenWidth - messageLines[0].length() * 12) / 2 - 4,
                            GameCanvas.screenHeight - 48,
                            messageLines[0].length() * 12 + 8, 18, g, GameResources.outShowImages);
                        UiPainter.drawWrappedText(messageLines[0],
                            (GameCanvas.screenWidth - messageLines[0].length() * 12) / 2,
                            GameCanvas.screenHeight - 45,
                            GameCanvas.screenWidth, 14, 12, GameResources.messageColors, 0, g);
                        break;
                }
                break;
                
            // Defeat dialog; the next key leaves the battle.
            case 7:  // Defeat message
                UiPainter.drawCenteredDialog(GameResources.fightResultTexts[0]);
                break;
                
            // Any key restores previousState.
            case 8:  // Generic message
                UiPainter.drawCenteredDialog(message);
                break;
                
            // The intro first runs a fade until drawTransition reports done, then sets actionReady
            // and restarts frameCounter to time the appearances.
            case STATE_INTRO:  // Battle Start Animation
                if (actionReady) {
                    // The end of the last enemy's appearance sprite ends the intro. All units are
                    // then drawn still and their debuffs cleared.
                    if (enemies[enemies.length - 1].portraitSprite.consumeFinished()) {
                        for (int i = 0; i < party.length; i++) {
                            party[i].clearDebuff();
                            g.drawImage(shadowImage, allyX[i] + party[i].portraitOffsetX - 25,
                                allyBaseY[i] - 5, Graphics.TOP | Graphics.LEFT);
                            g.drawImage(party[i].portrait, allyX[i], allyY[i], Graphics.TOP | Graphics.LEFT);
                        }
                        
                        for (int i = 0; i < enemies.length; i++) {
                            enemies[i].clearDebuff();
                            g.drawImage(shadowImage,
                                enemyX[i] + (enemies[i].portraitWidth - enemies[i].portraitOffsetX) - 25,
                                enemyBaseY[i] - 5, Graphics.TOP | Graphics.LEFT);
                            g.drawRegion(enemies[i].portrait, 0, 0,
                                enemies[i].portraitWidth, enemies[i].portraitHeight,
                                Sprite.TRANS_MIRROR,
                                enemyX[i], enemyY[i], Graphics.TOP | Graphics.LEFT);
                        }
                        
                        // A script in state 2 is resumed with setState(3) as the battle starts.
                        if (GameCanvas.scriptPlayer.getState() == 2) {
                            GameCanvas.scriptPlayer.setState(3);
                        }
                        // The intro goes straight to the command menu for currentIndex, which is 0
                        // after construction or resetBattleState, so party slot 0 acts first
                        // without the state 5 scan.
                        state = 2;
                        actionReady = false;
                    } else {
                        // Party slot i appears at frame 3i + 1 with two frames of the appearance
                        // sprite alone, then portrait and shadow under it. Enemies follow the same
                        // pattern after all party slots; with three members, enemy 0 starts at
                        // frame 10.
                        for (int i = 0; i < party.length; i++) {
                            if (frameCounter > i * 3) {
                                if (frameCounter <= 2 + i * 3) {
                                    party[i].portraitSprite.paint(g);
                                    continue;
                                }
                                g.drawImage(shadowImage, allyX[i] + party[i].portraitOffsetX - 25,
                                    allyBaseY[i] - 5, Graphics.TOP | Graphics.LEFT);
                                g.drawImage(party[i].portrait, allyX[i], allyY[i], Graphics.TOP | Graphics.LEFT);
                                party[i].portraitSprite.paint(g);
                            }
                        }
                        
                        for (int i = 0; i < enemies.length; i++) {
                            if (frameCounter > party.length * 3 + i * 3) {
                                if (frameCounter <= 2 + party.length * 3 + i * 3) {
                                    enemies[i].portraitSprite.paint(g);
                                    continue;
                                }
                                g.drawImage(shadowImage,
                                    enemyX[i] + (enemies[i].portraitWidth - enemies[i].portraitOffsetX) - 25,
                                    enemyBaseY[i] - 5, Graphics.TOP | Graphics.LEFT);
                                g.drawRegion(enemies[i].portrait, 0, 0,
                                    enemies[i].portraitWidth, enemies[i].portraitHeight,
                                    Sprite.TRANS_MIRROR,
                                    enemyX[i], enemyY[i], Graphics.TOP | Graphics.LEFT);
                                enemies[i].portraitSprite.paint(g);
                            }
                        }
                    }
                } else if (UiPainter.drawTransition(g, true, 0xFF000000, 0)) {
                    actionReady = true;
                    frameCounter = 0;
                }
                break;
                
            case STATE_ITEM_MENU:  // Item Menu
                g.setColor(0xFFFF5555);
                
                // During an enemy turn this state goes directly to the action animation with box
                // column 2.
                if (enemyPhase) {
                    state = 1;
                    subIndex = 0;
                    animTimer = 0;
                    animPhase = 0;
                    cursor = 2;
                } else if (actionReady) {
                    // For all-target items, every living party member is marked.
                    if (allTargets) {
                        for (int i = 0; i < party.length; i++) {
                            if (!party[i].dead) {
                                drawTargetCursor(g, i, targetingParty ? 0 : 1);
                            }
                        }
                    } else {
                        drawTargetCursor(g, targetIndex, targetingParty ? 0 : 1);
                    }
                } else {
                    drawItemMenu(g, (GameCanvas.screenWidth - 206) / 2, (GameCanvas.screenHeight - 215) / 2);
                }
                break;
                
            // Reached after the successful-escape message is dismissed; leaves the battle in this
            // frame.
            case STATE_ESCAPED:  // Escaped
                resetBattleState();
                
                if (!GameCanvas.actionManager.scriptedFight) {
                    game.startLoad(2);
                    GameCanvas.worldMap.showMapOnReturn = true;
                } else {
                    GameCanvas.scriptPlayer.setState(3);
                    game.gameState = 4;
                    GameCanvas.actionManager.scriptedFight = false;
                }
                break;
                
            // Plays the death animation for every slot with a positive damages value, on the side
            // that enemyPhase says was attacked, then hands over to the turn scan.
            case STATE_DEATH:  // Death Animation
                if (enemyPhase) {
                    for (int i = 0; i < party.length; i++) {
                        if (damages[i] > 0) {
                            deadAnims[i].setPosition(allyBaseX[i] - 20, allyBaseY[i] - 60);
                            deadAnims[i].paint(g);
                            // kill() runs every frame of the animation, so the unit is already
                            // dead when state 5 scans.
                            party[i].kill();
                            
                            // The first slot to finish clears all marks and moves on. With several
                            // deaths, the other animations stop being drawn at that point.
                            if (deadAnims[i].consumeFinished()) {
                                damages[0] = 0;
                                damages[1] = 0;
                                damages[2] = 0;
                                state = 5;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < enemies.length; i++) {
                        if (damages[i] > 0) {
                            deadAnims[i].setPosition(enemyBaseX[i] - 20, enemyBaseY[i] - 60);
                            deadAnims[i].paint(g);
                            enemies[i].kill();
                            
                            if (deadAnims[i].consumeFinished()) {
                                damages[0] = 0;
                                damages[1] = 0;
                                damages[2] = 0;
                                state = 5;
                            }
                        }
                    }
                }
                break;
                
            // Capture runs in two stages: first a claw at a fixed screen spot, then a second claw
            // over the target while the target shakes.
            case STATE_CAPTURE:  // Capture Animation
                if (!actionReady) {
                    effectAnims[0].setPosition(88, (GameCanvas.screenHeight - 48) / 2);
                    effectAnims[0].paint(g);
                    
                    // When the first claw ends, the second one replaces it in slot 0.
                    if (effectAnims[0].consumeFinished()) {
                        actionReady = true;
                        effectAnims[0] = new AnimatedSprite(
                            GameCanvas.archiveLoader.loadSpriteData("/fightImg/zhua2.anu"), 0, 0);
                    }
                } else {
                    effectAnims[0].setPosition(enemyBaseX[targetIndex] - 35, enemyBaseY[targetIndex] - 65);
                    effectAnims[0].paint(g);
                    // The target moves 4 pixels right on even frames and 4 pixels left on odd
                    // ones.
                    enemyX[targetIndex] += (frameCounter % 2 == 0 ? 2 : -2) * 2;
                    
                    // After the second claw ends, the fire markers are rebuilt, the catch is
                    // rolled and the result is shown.
                    if (effectAnims[0].consumeFinished()) {
                        actionReady = false;
                        
                        for (int i = 0; i < effectAnims.length; i++) {
                            effectAnims[i] = null;
                        }
                        
                        effectAnims[0] = new AnimatedSprite(
                            GameCanvas.archiveLoader.loadSpriteData("/fightImg/fire1.anu"), 0, 0);
                        effectAnims[1] = new AnimatedSprite(
                            GameCanvas.archiveLoader.loadSpriteData("/fightImg/fire2.anu"), 0, 0);
                        // state must be 5 before showMessage stores it as previousState, so
                        // dismissing the result continues with the turn scan.
                        state = 5;
                        
                        // The item index is still valid here. removeItem may shift the list, which
                        // is why it runs after this.
                        if (tryCatch(items[subIndex + pageIndex * 10].type)) {
                            showMessage(new StringBuffer()
                                .append(GameResources.captureTexts[0])
                                .append(enemies[targetIndex].label).toString());
                        } else {
                            showMessage(GameResources.captureTexts[1]);
                        }
                        
                        // count was already decremented on confirm, so this only drops the entry
                        // when no uses remain.
                        removeItem(subIndex + pageIndex * 10);
                        targetIndex = 0;
                        subIndex = 0;
                        cursor = 0;
                    }
                }
                break;
                
            // Shows the status effect of the unit found by the turn scan. A result of 1 plays the
            // unit's portrait animation and ends its turn. A negative result plays it, shows the
            // value for ten frames while the unit shakes, and then lets the unit act.
            case STATE_STATUS_TICK:  // Status Effect Tick
                if (enemyPhase) {
                    if (!actionReady) {
                        // game.pause(30L) is called on every frame of this animation.
                        game.pause(30L);
                        enemies[currentIndex - 3].portraitSprite.setPosition(
                            enemyBaseX[currentIndex - 3] - 25,
                            enemyBaseY[currentIndex - 3] - 57);
                        enemies[currentIndex - 3].portraitSprite.paint(g);
                        
                        if (enemies[currentIndex - 3].portraitSprite.consumeFinished()) {
                            // damages[0] still holds the getActionResult value stored by state 5.
                            if (damages[0] < 0) {
                                actionReady = true;
                            } else {
                                // tickDebuff runs once per tick, whichever way the tick ends.
                                state = 5;
                                animPhase = 0;
                                animTimer = 0;
                                enemies[currentIndex - 3].tickDebuff();
                                cursor = 0;
                                damages[0] = 0;
                                damages[1] = 0;
                                damages[2] = 0;
                                resetPositions();
                            }
                        }
                    } else {
                        // After ten frames of the number the enemy enters state 2, where the AI
                        // chooses its action.
                        if (animTimer >= 10) {
                            animTimer = 0;
                            state = 2;
                            cursor = 0;
                            targetIndex = 0;
                            damages[0] = 0;
                            enemies[currentIndex - 3].tickDebuff();
                            actionReady = false;
                            resetPositions();
                        } else {
                            animTimer++;
                            // ((10 - t) * t) % 2 is 1 exactly when t is odd, so the unit moves 1
                            // pixel right on odd frames and back on even ones. For example, t = 1
                            // gives 9 and +1, and t = 2 gives 16 and -1.
                            enemyX[currentIndex - 3] += (10 - animTimer) * animTimer % 2 == 1 ? 1 : -1;
                            // The number drifts up and right by 2 pixels per frame from the enemy
                            // anchor.
                            UiPainter.drawImageText(g, hitNumImages[0],
                                new StringBuffer().append("").append(damages[0]).toString(),
                                enemyBaseX[currentIndex - 3] + animTimer * 2,
                                enemyBaseY[currentIndex - 3] - 40 - animTimer * 2, 14, 0);
                        }
                    }
                } else if (!actionReady) {
                    // Party version of the same tick, with the number drifting up and left
                    // instead.
                    game.pause(30L);
                    party[currentIndex].portraitSprite.setPosition(
                        allyBaseX[currentIndex] - 25,
                        allyBaseY[currentIndex] - 57);
                    party[currentIndex].portraitSprite.paint(g);
                    
                    if (party[currentIndex].portraitSprite.consumeFinished()) {
                        if (damages[0] < 0) {
                            actionReady = true;
                        } else {
                            state = 5;
                            animPhase = 0;
                            animTimer = 0;
                            party[currentIndex].tickDebuff();
                            cursor = 0;
                            damages[0] = 0;
                            resetPositions();
                        }
                    }
                } else {
                    if (animTimer >= 10) {
                        animTimer = 0;
                        state = 2;
                        party[currentIndex].tickDebuff();
                        cursor = 0;
                        targetIndex = 0;
                        damages[0] = 0;
                        actionReady = false;
                        resetPositions();
                    } else {
                        animTimer++;
                        allyX[currentIndex] += (10 - animTimer) * animTimer % 2 == 1 ? 1 : -1;
                        UiPainter.drawImageText(g, hitNumImages[0],
                            new StringBuffer().append("").append(damages[0]).toString(),
                            allyBaseX[currentIndex] - animTimer * 2 - 55,
                            allyBaseY[currentIndex] - 40 - animTimer * 2, 14, 0);
                    }
                }
                break;
                
            // Started by startFlash. For 14 frames the screen is blanked on even frames; then
            // every enemy is killed and handed to the death animation.
            case STATE_FLASH:  // Flash Effect
                if (frameCounter < 15) {
                    g.setColor(0x000000);
                    if (frameCounter % 2 == 0) {
                        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    }
                } else {
                    for (int i = 0; i < enemies.length; i++) {
                        enemies[i].kill();
                        // A damages value of 1 marks each enemy slot for state 12.
                        damages[i] = 1;
                        deadAnims[i] = new AnimatedSprite(
                            GameCanvas.archiveLoader.loadSpriteData("/fightImg/dead1.anu"), 0, 0);
                    }
                    // STATE_DEATH (12) is the death-animation state in paint.
                    state = STATE_DEATH;
                }
                break;
        }
    }

    /**
     * Rolls a capture of the enemy at targetIndex with the catch level of the item used. On
     * success it adds the enemy to the player's monsters and kills it in battle. The stored level
     * is the enemy's level, reduced by a quarter from 8 upward and capped at the best level among
     * the player's monsters.
     */
    private boolean tryCatch(byte catchLevel) {
        boolean success = false;
        int caughtLevel = enemies[targetIndex].level;
        
        // Level 20 loses 20 / 4 = 5 and becomes 15; level 7 is kept as is.
        if (caughtLevel >= 8) {
            caughtLevel -= caughtLevel / 4;
        }
        
        int bestLevel = 0;
        // All partySize monsters count here, not only those in the battle.
        for (int i = 0; i < GameCanvas.roster.partySize; i++) {
            if (GameCanvas.roster.members[i].level > bestLevel) {
                bestLevel = GameCanvas.roster.members[i].level;
            }
        }
        
        if (caughtLevel > bestLevel) {
            caughtLevel = bestLevel;
        }
        
        // Integer percentage of HP left; the lower it is, the higher the chance below.
        int healthPercent = enemies[targetIndex].hp * 100 / enemies[targetIndex].maxHp;
        byte enemyType = enemies[targetIndex].roleId;
        // Group 0 is ids with value mod 20 in 1-4, group 1 is 5-10, and group 2 is everything
        // else, including multiples of 20. Only group 0 uses the harder formulas.
        int kind = enemyType % 20 < 5 && enemyType % 20 != 0 ? 0 
            : enemyType % 20 < 11 && enemyType % 20 > 4 ? 1 : 2;
        int chance = 0;
        
        // Catch levels 13-15 are handled. Any other level keeps chance 0, and the capture always
        // fails.
        switch (catchLevel) {
            case 13:
                // At 60% HP, group 0 gets 10 - 15 = -5, which never succeeds, while the other
                // groups get 50 - 20 = 30.
                chance = kind == 0 ? 10 - healthPercent / 4 : 50 - healthPercent / 3;
                break;
            case 14:
                // Group 0 gets the level 13 value plus 40 percent of it, so 20% HP gives 5 + 2 =
                // 7. Other groups get 80 - HP/4, which is 65 at 60% HP.
                chance = kind == 0 ? 10 - healthPercent / 4 + (10 - healthPercent / 4) * 40 / 100 
                    : 80 - healthPercent / 4;
                break;
            case 15:
                chance = 100;
                break;
        }
        
        System.out.println(new StringBuffer()
            .append("抓怪成功几率 = ").append(chance).append("%").toString());
        
        // Succeeds when a roll of 1-100 is at most chance, so chance 100 always succeeds and
        // chance 0 or less never does.
        if (Utils.randomInRange(1, 100) <= chance) {
            success = true;
            // Stored with the reduced level and the enemy's roleId as its id.
            GameCanvas.roster.addEntry(caughtLevel, enemies[targetIndex].roleId, (byte) 0);
            enemies[targetIndex].kill();
        }
        
        return success;
    }

    /**
     * Handles one key press for the current state; most branches only set fields that the next
     * paint acts on. Key codes follow the case comments: -1/50 up, -2/56 down, -3/52 left, -4/54
     * right, -5/-6/53 select, -7 cancel. States 2-4 ignore keys during enemy turns.
     */
    public void onKey(int keyCode) {
        switch (state) {
            case 2:  // Command Menu
                if (!enemyPhase) {
                    switch (keyCode) {
                        case -1:
                        case Canvas.KEY_NUM2:  // Up
                            // The command menu is a cross: cursor 0 is the centre, 1 top, 2 left,
                            // 3 bottom, 4 right. Up from centre, left or right goes to top, and up
                            // from bottom returns to centre.
                            switch (cursor) {
                                case 0:
                                case 2:
                                case 4:
                                    cursor = 1;
                                    break;
                                case 3:
                                    cursor = 0;
                                    break;
                            }
                            break;
                            
                        case -2:
                        case Canvas.KEY_NUM8:  // Down
                            // Down mirrors up: top returns to centre, and centre, left and right
                            // go to bottom.
                            switch (cursor) {
                                case 0:
                                case 2:
                                case 4:
                                    cursor = 3;
                                    break;
                                case 1:
                                    cursor = 0;
                                    break;
                                case 5:
                                    cursor = 1;
                                    break;
                            }
                            break;
                            
                        case -3:
                        case Canvas.KEY_NUM4:  // Left
                            // Left and right work the same way along the horizontal arm.
                            switch (cursor) {
                                case 0:
                                case 1:
                                case 3:
                                    cursor = 2;
                                    break;
                                case 4:
                                    cursor = 0;
                                    break;
                            }
                            break;
                            
                        case -4:
                        case Canvas.KEY_NUM6:  // Right
                            switch (cursor) {
                                case 0:
                                case 1:
                                case 3:
                                    cursor = 4;
                                    break;
                                case 2:
                                    cursor = 0;
                                    break;
                            }
                            break;
                            
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:  // Select
                            switch (cursor) {
                                // Attack starts at the first living enemy; findTarget with
                                // direction 2 searches forward.
                                case 0:  // Attack
                                    state = 3;
                                    subIndex = 0;
                                    cursor = 0;
                                    actionReady = false;
                                    allTargets = false;
                                    targetingParty = false;
                                    targetDead = false;
                                    targetIndex = findTarget(0, false, 2, 1);
                                    break;
                                    
                                // Magic opens the spell book with the first skill highlighted and
                                // no target yet.
                                case 1:  // Magic
                                    subIndex = 0;
                                    targetIndex = 0;
                                    cursor = 0;
                                    actionReady = false;
                                    allTargets = false;
                                    targetingParty = false;
                                    targetDead = false;
                                    state = 4;
                                    break;
                                    
                                case 2:  // Item
                                    // The item menu needs at least one usable item. removeItem can
                                    // leave an empty array, which this check catches.
                                    if (items != null && items.length > 0) {
                                        subIndex = 0;
                                        pageIndex = 0;
                                        targetIndex = 0;
                                        cursor = 0;
                                        actionReady = false;
                                        allTargets = false;
                                        targetingParty = false;
                                        targetDead = false;
                                        state = STATE_ITEM_MENU;
                                    } else {
                                        showMessage("没有可用的物品");
                                    }
                                    break;
                                    
                                // Opens the inventory UI; the battle state stays 2.
                                case 3:
                                    GameCanvas.inventory.filterItems(1, GameCanvas.fightScreen.items);
                                    GameCanvas.uiState.openShop(6);
                                    break;
                                    
                                case 4:  // Escape
                                    // Escape is only possible in random encounters, and a roll
                                    // below 60 (59 of 100) succeeds.
                                    if (!randomEncounter) {
                                        showMessage(GameResources.escapeTexts[0]);
                                    } else if (Utils.randomInRange(1, 100) < 60) {
                                        // state is set before showMessage so the dismissed message
                                        // returns to the escape exit state.
                                        state = STATE_ESCAPED;
                                        showMessage(GameResources.escapeTexts[2]);
                                    } else {
                                        state = 5;
                                        // A failed escape ends the party's turns: with
                                        // currentIndex on the last member, the next scan starts
                                        // with the enemies.
                                        currentIndex = party.length - 1;
                                        animPhase = 0;
                                        animTimer = 0;
                                        cursor = 0;
                                        damages[0] = 0;
                                        damages[1] = 0;
                                        damages[2] = 0;
                                        showMessage(GameResources.escapeTexts[1]);
                                    }
                                    break;
                                    
                                // Book action, refused in mode battles and in battleType 5.
                                case 5:
                                    if (mode > 0 || noEscape) {
                                        showMessage(GameResources.escapeTexts[3]);
                                    } else {
                                        GameCanvas.uiState.selectedIndex = 12;
                                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 67, 8));
                                    }
                                    break;
                            }
                            break;
                    }
                }
                break;
                
            // Targeting for the plain attack; only enemies can be chosen.
            case 3:  // Select Attack Target
                if (!enemyPhase) {
                    switch (keyCode) {
                        case -7:  // Cancel
                            cursor = 0;
                            allTargets = false;
                            state = 2;
                            break;
                            
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:  // Confirm
                            targetingParty = false;
                            state = 1;
                            // Player attacks use effect-box column 0 or 1.
                            cursor = Utils.randomInRange(0, 1);
                            skillType = party[currentIndex].armorFlag == 6 ? -3
                                : party[currentIndex].armorFlag == 5 ? -2 : -1;
                            loadActionEffects(0);
                            animTimer = 0;
                            animPhase = 0;
                            attackKind = ACTION_ATTACK;
                            allTargets = false;
                            UiPainter.buildAttributeArray(
                                party[currentIndex].label,
                                GameResources.attackTexts[1],
                                enemies[targetIndex].label,
                                GameResources.attackTexts[0],
                                GameResources.attackTexts[2],
                                0xFF0000FF, 0xFF000000, 0xFF0000FF, 0xFF000000, 0xFFFF0000);
                            battleMessage = new StringBuffer()
                                .append(party[currentIndex].label)
                                .append(GameResources.attackTexts[1])
                                .append(enemies[targetIndex].label)
                                .append(GameResources.attackTexts[0])
                                .append(GameResources.attackTexts[2]).toString();
                            break;
                            
                        case -2:
                        case Canvas.KEY_NUM8:  // Down
                            // Down moves to the next slot, wrapping to 0, and findTarget then
                            // skips dead enemies going forward.
                            if (!allTargets) {
                                targetIndex++;
                                if (!targetingParty && targetIndex >= enemies.length || 
                                    targetingParty && targetIndex >= party.length) {
                                    targetIndex = 0;
                                }
                                targetIndex = findTarget(targetIndex, false, 2, 1);
                            }
                            break;
                            
                        case -1:
                        case Canvas.KEY_NUM2:  // Up
                            if (!allTargets) {
                                // Up wraps to the last slot, and findTarget searches backward.
                                targetIndex--;
                                if (targetIndex < 0) {
                                    targetIndex = targetingParty ? party.length - 1 : enemies.length - 1;
                                }
                                targetIndex = findTarget(targetIndex, false, 1, 1);
                            }
                            break;
                    }
                }
                break;
                
            case 4:  // Magic Menu
                if (!enemyPhase) {
                    // Two steps: choose a skill, then confirm a target, with actionReady marking
                    // the second step.
                    if (!actionReady) {
                        switch (keyCode) {
                            case -7:  // Cancel
                                cursor = 0;
                                allTargets = false;
                                targetDead = false;
                                targetingParty = false;
                                state = 2;
                                break;
                                
                            case -6:
                            case -5:
                            case Canvas.KEY_NUM5:  // Confirm
                                // The MP check uses the same ten-times rule as the enemy AI; MP is
                                // only paid on the second confirm.
                                if (party[currentIndex].mp >= party[currentIndex].skills[subIndex].mpCost * 10) {
                                    // Skill kind 9 revives. The first dead member is preselected,
                                    // and targetDead makes later navigation stop only on dead
                                    // members.
                                    if (party[currentIndex].skills[subIndex].kind == 9) {
                                        // Revive skill
                                        int deadIdx = -1;
                                        for (int i = 0; i < party.length; i++) {
                                            if (party[i].dead) {
                                                deadIdx = i;
                                                break;
                                            }
                                        }
                                        
                                        if (deadIdx >= 0) {
                                            actionReady = true;
                                            targetDead = true;
                                            allTargets = false;
                                            targetingParty = true;
                                            if (!allTargets) {
                                                targetIndex = deadIdx;
                                            }
                                        } else {
                                            showMessage(GameResources.shopTexts[25]);
                                        }
                                    } else {
                                        actionReady = true;
                                        targetDead = false;
                                        // Odd kinds below 8 target all, and kinds 4 and above
                                        // target the party. Kind 2 hits one enemy, kind 5 affects
                                        // all members, and kind 8 one member.
                                        allTargets = party[currentIndex].skills[subIndex].kind < 8 
                                            ? party[currentIndex].skills[subIndex].kind % 2 != 0 : false;
                                        targetingParty = party[currentIndex].skills[subIndex].kind > 3;
                                        if (!allTargets) {
                                            // Picks the first unit of the chosen side that matches
                                            // targetDead: living when false, dead when true.
                                            targetIndex = findTarget(0, targetingParty, 2, 
                                                targetDead ? 2 : 1);
                                        }
                                    }
                                } else {
                                    showMessage("魔法不够,无法使用");
                                }
                                break;
                                
                            case -2:
                            case Canvas.KEY_NUM8:  // Down
                                // Skill rows cycle over the first skillCount entries.
                                if (subIndex + 1 < party[currentIndex].skillCount) {
                                    subIndex++;
                                } else {
                                    subIndex = 0;
                                }
                                break;
                                
                            case -1:
                            case Canvas.KEY_NUM2:  // Up
                                if (subIndex - 1 >= 0) {
                                    subIndex--;
                                } else {
                                    subIndex = party[currentIndex].skillCount - 1;
                                }
                                break;
                        }
                    } else {
                        // Second step: confirm casts, cancel returns to the skill choice, and up
                        // and down move among valid targets.
                        switch (keyCode) {
                            case -7:  // Cancel
                                actionReady = false;
                                break;
                                
                            case -6:
                            case -5:
                            case Canvas.KEY_NUM5:  // Confirm
                                // MP is paid here, at ten times the skill's mpCost.
                                party[currentIndex].mp -= party[currentIndex].skills[subIndex].mpCost * 10;
                                state = 1;
                                cursor = Utils.randomInRange(0, 1);
                                animTimer = 0;
                                animPhase = 0;
                                attackKind = ACTION_MAGIC;
                                // Player spells draw their effect boxes in column 2.
                                cursor = 2;
                                // The skill's id selects the effect names and the healing
                                // branch of applyAction.
                                skillType = party[currentIndex].skills[subIndex].skillId;
                                
                                loadActionEffects(0);
                                // The target part uses the all-target words attackTexts 3 and 4
                                // for the party side, 3 and 5 for the enemy side, or else the
                                // single target's label.
                                UiPainter.buildAttributeArray(
                                    party[currentIndex].label,
                                    GameResources.attackTexts[1],
                                    targetingParty ? allTargets ? new StringBuffer()
                                        .append(GameResources.attackTexts[3])
                                        .append(GameResources.attackTexts[4]).toString()
                                        : party[targetIndex].label
                                        : allTargets ? new StringBuffer()
                                            .append(GameResources.attackTexts[3])
                                            .append(GameResources.attackTexts[5]).toString()
                                            : enemies[targetIndex].label,
                                    GameResources.attackTexts[0],
                                    party[currentIndex].skills[subIndex].title,
                                    0xFF0000FF, 0xFF000000, 0xFF0000FF, 0xFF000000, 0xFFFF0000);
                                battleMessage = new StringBuffer()
                                    .append(party[currentIndex].label)
                                    .append(GameResources.attackTexts[1])
                                    .append(targetingParty ? allTargets ? new StringBuffer()
                                        .append(GameResources.attackTexts[3])
                                        .append(GameResources.attackTexts[4]).toString()
                                        : party[targetIndex].label
                                        : allTargets ? new StringBuffer()
                                            .append(GameResources.attackTexts[3])
                                            .append(GameResources.attackTexts[5]).toString()
                                            : enemies[targetIndex].label)
                                    .append(GameResources.attackTexts[0])
                                    .append(party[currentIndex].skills[subIndex].title).toString();
                                break;
                                
                            case -2:
                            case Canvas.KEY_NUM8:  // Down
                                if (!allTargets) {
                                    targetIndex++;
                                    if (!targetingParty && targetIndex >= enemies.length ||
                                        targetingParty && targetIndex >= party.length) {
                                        targetIndex = 0;
                                    }
                                    targetIndex = findTarget(targetIndex, targetingParty, 2,
                                        targetDead ? 2 : 1);
                                }
                                break;
                                
                            case -1:
                            case Canvas.KEY_NUM2:  // Up
                                if (!allTargets) {
                                    targetIndex--;
                                    if (targetIndex < 0) {
                                        targetIndex = targetingParty ? party.length - 1 : enemies.length - 1;
                                    }
                                    targetIndex = findTarget(targetIndex, targetingParty, 1,
                                        targetDead ? 2 : 1);
                                }
                                break;
                        }
                    }
                }
                break;
                
            // Item menu: step one chooses an item across pages of ten, and step two chooses the
            // target, as in the magic menu.
            case STATE_ITEM_MENU:  // Item Menu
                if (!actionReady) {
                    switch (keyCode) {
                        case -7:  // Cancel
                            cursor = 0;
                            allTargets = false;
                            targetDead = false;
                            targetingParty = false;
                            state = 2;
                            break;
                            
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:  // Confirm
                            // Kind 4 revives, like skill kind 9, but an all-target item skips the
                            // single-target choice.
                            if (items[subIndex + pageIndex * 10].kind == 4) {
                                // Revive item
                                int deadIdx = -1;
                                for (int i = 0; i < party.length; i++) {
                                    if (party[i].dead) {
                                        deadIdx = i;
                                        break;
                                    }
                                }
                                
                                if (deadIdx >= 0) {
                                    actionReady = true;
                                    targetDead = true;
                                    allTargets = items[subIndex + pageIndex * 10].targetAll == 1;
                                    targetingParty = true;
                                    if (!allTargets) {
                                        targetIndex = deadIdx;
                                    }
                                } else {
                                    showMessage(GameResources.shopTexts[25]);
                                }
                            } else if (items[subIndex + pageIndex * 10].kind == 5 
                                && GameCanvas.roster.partySize >= GameCanvas.roster.capacity) {
                                // Capture Tool
                                if (GameCanvas.roster.capacity < 9) {
                                    // A capture tool is refused with captureTexts[2] when
                                    // partySize is at least capacity.
                                    showMessage(GameResources.captureTexts[2]);
                                } else {
                                    showMessage(GameResources.captureTexts[2]);
                                }
                            } else {
                                // Other items: kind 5 (capture) targets enemies, and every other
                                // kind targets the party.
                                actionReady = true;
                                targetDead = false;
                                allTargets = items[subIndex + pageIndex * 10].targetAll == 1;
                                targetingParty = items[subIndex + pageIndex * 10].kind != 5;
                                if (!allTargets) {
                                    targetIndex = findTarget(0, targetingParty, 2, 1);
                                }
                            }
                            break;
                            
                        case -4:
                        case Canvas.KEY_NUM6:  // Right
                            // Paging only happens with more than one page. The last page index is
                            // ceil(items.length / 10) - 1, so 23 items give pages 0-2 and 20 items
                            // pages 0-1.
                            if (items.length > 10) {
                                pageIndex++;
                                if (pageIndex > (items.length % 10 != 0 
                                    ? items.length / 10 : items.length / 10 - 1)) {
                                    pageIndex = 0;
                                }
                                subIndex = 0;
                            }
                            break;
                            
                        case -3:
                        case Canvas.KEY_NUM4:  // Left
                            if (items.length > 10) {
                                pageIndex--;
                                if (pageIndex < 0) {
                                    pageIndex = items.length % 10 != 0 
                                        ? items.length / 10 : items.length / 10 - 1;
                                }
                                subIndex = 0;
                            }
                            break;
                            
                        case -2:
                        case Canvas.KEY_NUM8:  // Down
                            // The row wraps at the last entry of the page: row 9 on full pages,
                            // items.length % 10 - 1 on a partial last page. With 23 items, page 2
                            // wraps after row 2.
                            subIndex++;
                            if (subIndex > (pageIndex == (items.length % 10 != 0 
                                ? items.length / 10 : items.length / 10 - 1)
                                ? (items.length % 10 - 1 < 0 ? 9 : items.length % 10 - 1) : 9)) {
                                subIndex = 0;
                            }
                            break;
                            
                        case -1:
                        case Canvas.KEY_NUM2:  // Up
                            // Up wraps to the same last row of the page.
                            subIndex--;
                            if (subIndex < 0) {
                                subIndex = pageIndex == (items.length % 10 != 0 
                                    ? items.length / 10 : items.length / 10 - 1)
                                    ? (items.length % 10 - 1 < 0 ? 9 : items.length % 10 - 1) : 9;
                            }
                            break;
                    }
                } else {
                    switch (keyCode) {
                        case -7:  // Cancel
                            actionReady = false;
                            break;
                            
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM5:  // Confirm
                            // count holds the remaining uses and is decremented now. removeItem
                            // drops the entry at the end of the animation once it reaches 0.
                            if (items[subIndex + pageIndex * 10].kind != 5) {
                                // Use item
                                items[subIndex + pageIndex * 10].count--;
                                state = 1;
                                cursor = Utils.randomInRange(0, 1);
                                animTimer = 0;
                                // Items start at the impact phase, skipping the dash and effect
                                // layers.
                                animPhase = 7;  // Item animation
                                attackKind = ACTION_ITEM;
                                cursor = 2;
                                // 22 for all targets and 20 for one; both select the healing
                                // effect set.
                                skillType = allTargets ? 22 : 20;
                                
                                loadActionEffects(0);
                                UiPainter.buildAttributeArray(
                                    party[currentIndex].label,
                                    GameResources.attackTexts[1],
                                    targetingParty ? allTargets ? new StringBuffer()
                                        .append(GameResources.attackTexts[3])
                                        .append(GameResources.attackTexts[4]).toString()
                                        : party[targetIndex].label
                                        : allTargets ? new StringBuffer()
                                            .append(GameResources.attackTexts[3])
                                            .append(GameResources.attackTexts[5]).toString()
                                            : enemies[targetIndex].label,
                                    GameResources.attackTexts[0],
                                    items[subIndex + pageIndex * 10].name,
                                    0xFF0000FF, 0xFF000000, 0xFF0000FF, 0xFF000000, 0xFFFF0000);
                                battleMessage = new StringBuffer()
                                    .append(party[currentIndex].label)
                                    .append(GameResources.attackTexts[1])
                                    .append(targetingParty ? allTargets ? new StringBuffer()
                                        .append(GameResources.attackTexts[3])
                                        .append(GameResources.attackTexts[4]).toString()
                                        : party[targetIndex].label
                                        : allTargets ? new StringBuffer()
                                            .append(GameResources.attackTexts[3])
                                            .append(GameResources.attackTexts[5]).toString()
                                            : enemies[targetIndex].label)
                                    .append(GameResources.attackTexts[0])
                                    .append(items[subIndex + pageIndex * 10].name).toString();
                            } else if (!canCatch) {
                                // Scripted battles with an id above 500 cannot be caught.
                                showMessage(GameResources.captureTexts[3]);
                            } else if (GameCanvas.roster.containsId(enemies[targetIndex].roleId)) {
                                showMessage(GameResources.captureTexts[4]);
                            } else {
                                // The capture tool is consumed before the roll, whatever the
                                // outcome.
                                items[subIndex + pageIndex * 10].count--;
                                state = STATE_CAPTURE;
                                actionReady = false;
                                loadActionEffects(1);
                                UiPainter.buildAttributeArray(
                                    party[currentIndex].label,
                                    GameResources.attackTexts[1],
                                    enemies[targetIndex].label,
                                    GameResources.attackTexts[0],
                                    items[subIndex + pageIndex * 10].name,
                                    0xFF0000FF, 0xFF000000, 0xFF0000FF, 0xFF000000, 0xFFFF0000);
                                battleMessage = new StringBuffer()
                                    .append(party[currentIndex].label)
                                    .append(GameResources.attackTexts[1])
                                    .append(enemies[targetIndex].label)
                                    .append(GameResources.attackTexts[0])
                                    .append(items[subIndex + pageIndex * 10].name).toString();
                            }
                            break;
                            
                        case -2:
                        case Canvas.KEY_NUM8:  // Down
                            if (!allTargets) {
                                targetIndex++;
                                if (!targetingParty && targetIndex >= enemies.length ||
                                    targetingParty && targetIndex >= party.length) {
                                    targetIndex = 0;
                                }
                                targetIndex = findTarget(targetIndex, targetingParty, 2,
                                    targetDead ? 2 : 1);
                            }
                            break;
                            
                        case -1:
                        case Canvas.KEY_NUM2:  // Up
                            if (!allTargets) {
                                targetIndex--;
                                if (targetIndex < 0) {
                                    targetIndex = targetingParty ? party.length - 1 : enemies.length - 1;
                                }
                                targetIndex = findTarget(targetIndex, targetingParty, 1,
                                    targetDead ? 2 : 1);
                            }
                            break;
                    }
                }
                break;
                
            // Result steps: 0 title, 1 experience lines, 2 level-up lines, 3 title lines, 4 card
            // choice, 5 leave.
            case 6:  // Result Display
                switch (subIndex) {
                    case 0:
                        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
                            subIndex++;
                            // Experience step: each enemy gives (54 * level^2 + 5340) / 899 by
                            // integer division, doubled for ids with value mod 20 in 1-4. Level 10
                            // gives 10740 / 899 = 11, or 22. Scripted battles double the total.
                            messageLines = new String[party.length * 2];
                            int lineIdx = 0;
                            int totalExp = 0;
                            int maxLevel = 0;
                            
                            for (int i = 0; i < enemies.length; i++) {
                                if (enemies[i].level > maxLevel) {
                                    maxLevel = enemies[i].level;
                                }
                                
                                if (enemies[i].roleId % 20 < 5 && enemies[i].roleId % 20 > 0) {
                                    totalExp += (54 * enemies[i].level * enemies[i].level + 5340) / 899 * 2;
                                } else {
                                    totalExp += (54 * enemies[i].level * enemies[i].level + 5340) / 899;
                                }
                            }
                            
                            if (!randomEncounter) {
                                totalExp += totalExp;
                            }
                            
                            // expGain is the total times startFlag, and it is the amount added
                            // to the members below.
                            int expGain = totalExp * GameCanvas.roster.startFlag;
                            
                            // Dead members and members at level 50 or above get nothing and no
                            // line.
                            for (int i = 0; i < party.length; i++) {
                                if (!party[i].dead && party[i].level < 50) {
                                    // A member two or more levels above the strongest enemy gets
                                    // half; level 20 against 17 is such a case.
                                    party[i].exp += party[i].level - maxLevel >= 2 ? expGain / 2 : expGain;
                                    // The line appends the label, two result texts and a number
                                    // formatted by UiPainter.formatNumber.
                                    messageLines[lineIdx] = new StringBuffer()
                                        .append(party[i].label)
                                        .append(GameResources.fightResultTexts[2])
                                        .append(GameResources.fightResultTexts[3])
                                        .append(UiPainter.formatNumber(party[i].level - maxLevel >= 2 
                                            ? expGain / 2 : expGain))
                                        .toString();
                                    lineIdx++;
                                }
                            }
                            textCount = lineIdx;
                        }
                        break;
                        
                    // Level-up step: members whose exp reached expToNext get a line, and
                    // levelUp(0) is called for each of them.
                    case 1:
                        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
                            subIndex++;
                            int lineIdx = 0;
                            String[] learnedSkills = new String[party.length];
                            
                            for (int i = 0; i < party.length; i++) {
                                if (!party[i].dead && party[i].exp >= party[i].expToNext) {
                                    learnedSkills[i] = party[i].levelUp(0);
                                    messageLines[lineIdx] = new StringBuffer()
                                        .append(party[i].label)
                                        .append(GameResources.fightResultTexts[4]).toString();
                                    lineIdx++;
                                }
                            }
                            
                            textCount = lineIdx;
                            // With no level-ups, subIndex goes from 1 to 4, skipping straight to
                            // the card pick.
                            if (lineIdx == 0) {
                                subIndex += 2;
                                break;
                            }
                            
                            // Titles longer than one character are added after the level-up lines,
                            // and messageCount is the total.
                            for (int i = 0; i < learnedSkills.length; i++) {
                                if (learnedSkills[i] != null && learnedSkills[i].length() > 1) {
                                    messageLines[lineIdx] = new StringBuffer()
                                        .append(party[i].label)
                                        .append(GameResources.fightResultTexts[5])
                                        .append(learnedSkills[i]).toString();
                                    lineIdx++;
                                }
                            }
                            
                            messageCount = lineIdx;
                        }
                        break;
                        
                    case 2:
                        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
                            subIndex++;
                            // If titles were added, they move to the front and show as the next
                            // page; otherwise step 3 is skipped too.
                            if (textCount != messageCount) {
                                int lineIdx = 0;
                                for (int i = textCount; i < messageCount; i++) {
                                    messageLines[lineIdx] = messageLines[i];
                                    lineIdx++;
                                }
                                textCount = lineIdx;
                            } else {
                                subIndex++;
                            }
                        }
                        break;
                        
                    case 3:
                        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5 || keyCode == -6) {
                            subIndex++;
                        }
                        break;
                        
                    // Card pick: left and right cycle over targetIndex cards, and confirm asks the
                    // inventory for the reward.
                    case 4:
                        switch (keyCode) {
                            case -6:
                            case -5:
                            case Canvas.KEY_NUM5:  // Confirm
                                subIndex++;
                                // rollFightReward returns a string whose first character is a digit
                                // giving the card face index; the rest is the text shown. A '2'
                                // followed by text shows cardImages[2].
                                messageLines[0] = GameCanvas.inventory.rollFightReward(enemies, randomEncounter);
                                // Subtracting 48 turns an ASCII digit into its numeric value.
                                currentIndex = messageLines[0].charAt(0) - 48;
                                messageLines[0] = messageLines[0].substring(1, messageLines[0].length());
                                break;
                                
                            case -4:
                            case Canvas.KEY_NUM6:  // Right
                                cursor++;
                                if (cursor > targetIndex - 1) {
                                    cursor = 0;
                                }
                                break;
                                
                            case -3:
                            case Canvas.KEY_NUM4:  // Left
                                cursor--;
                                if (cursor < 0) {
                                    cursor = targetIndex - 1;
                                }
                                break;
                        }
                        break;
                        
                    // Any key on the last step leaves the battle.
                    case 5:
                        targetIndex--;
                        subIndex = 0;
                        targetIndex = 0;
                        cursor = 0;
                        currentIndex = 0;
                        resetBattleState();
                        
                        if (!GameCanvas.actionManager.scriptedFight) {
                            game.startLoad(2);
                            GameCanvas.worldMap.showMapOnReturn = true;
                        } else {
                            GameCanvas.scriptPlayer.setState(3);
                            game.gameState = 4;
                            GameCanvas.actionManager.scriptedFight = false;
                        }
                        break;
                }
                break;
                
            case 7:  // Defeat
                // A defeat in battleType 5 returns to the map or script like a normal end. Other
                // defeats clear the battle, close the book and load state 7.
                if (noEscape) {
                    resetBattleState();
                    
                    if (!GameCanvas.actionManager.scriptedFight) {
                        game.startLoad(2);
                        GameCanvas.worldMap.showMapOnReturn = true;
                    } else {
                        GameCanvas.scriptPlayer.setState(3);
                        game.gameState = 4;
                        GameCanvas.actionManager.scriptedFight = false;
                    }
                } else {
                    GameCanvas.fightScreen.resetBattleState();
                    GameCanvas.bookView.close();
                    game.gameState = 6;
                    game.startLoad(7);
                }
                break;
                
            case 8:  // Generic message
                message = "";
                state = previousState;
                previousState = 0;
                break;
        }
    }

    /**
     * Draws the cross menu centred at (x, y) and, for cursor 0-4, the highlighted icon 6 pixels up
     * and left of the plain one. For example, the centre icon sits at (x-11, y+11) and its
     * highlight at (x-17, y+5).
     */
    public void drawActionMenu(Graphics g, int x, int y) {
        g.drawImage(selectBackImage, x - 37, y - 15, Graphics.TOP | Graphics.LEFT);
        g.drawImage(menuImages[0], x - 11, y + 11, Graphics.TOP | Graphics.LEFT);
        g.drawImage(menuImages[1], x - 11, y - 12, Graphics.TOP | Graphics.LEFT);
        g.drawImage(menuImages[2], x - 34, y + 11, Graphics.TOP | Graphics.LEFT);
        g.drawImage(menuImages[3], x - 11, y + 34, Graphics.TOP | Graphics.LEFT);
        g.drawImage(menuImages[4], x + 12, y + 11, Graphics.TOP | Graphics.LEFT);
        
        if (cursor < 5) {
            g.drawImage(menuImages[cursor + 5],
                cursor == 4 ? x + 6 : cursor == 2 ? x - 40 : x - 17,
                cursor == 1 ? y - 18 : cursor == 3 ? y + 28 : cursor == 5 ? y - 40 : y + 5, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the HP and MP bars, element icon and frame for one unit. type 1 lays it out for an
     * enemy; any other value lays it out for a party member, mirrored, with the bars growing from
     * the right and the HP figure shown divided by 10.
     */
    public void drawUnitStatus(Graphics g, int x, int y, int type, BattleUnit unit) {
        int barW = 50;
        int mpBarW = 44;
        int iconW = 24;
        
        if (type == 1) {  // Enemy
            g.setColor(0xFFF1F1F1);
            g.fillRect(x + 27, y + 8, barW, 9);
            // Colour by thirds of maxHp: above two thirds green, above one third yellow, otherwise
            // red.
            g.setColor(unit.hp > unit.maxHp * 2 / 3 ? 0xFF45F707 : 
                (unit.hp > unit.maxHp / 3 ? 0xFFBAC416 : 0xFFFF0000));
            // Bar width in pixels is 50 * hp / maxHp, computed as 500000 / maxHp * hp / 10000 in
            // integers, and a full bar is drawn directly. With maxHp 1000 and hp 600: 500 * 600 /
            // 10000 = 30 pixels. The division only runs when hp differs from maxHp.
            g.fillRect(x + 27, y + 8, 
                unit.hp == unit.maxHp ? barW : (500000 / unit.maxHp * unit.hp / 10000), 7);
            g.setColor(0xFF003DEB);
            // MP uses a 44-pixel bar with the same scaling.
            g.fillRect(x + 27, y + 14,
                unit.mp == unit.maxMp ? mpBarW : (440000 / unit.maxMp * unit.mp / 10000), 3);
            // The element strip is drawn through a 24 by 24 clip. In the first 10 frames of every
            // 30 + 5 * intelligence frames it steps through strip frames 0-3; otherwise it shows frame 0.
            // For intelligence 2 the period is 40, and frame 7 of the cycle shows strip frame 2.
            g.setClip(x + 2, y + 1, iconW, iconW);
            g.drawImage(elementImages[unit.elementType - 1],
                x + 2 - (frameCounter % (30 + unit.intelligence * 5) < 10 
                    ? frameCounter % (30 + unit.intelligence * 5) / 3 * iconW : 0),
                y + 1, Graphics.TOP | Graphics.LEFT);
            // The clip is reset to the full screen so later drawing is not cut off.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(bloodBackImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {  // Party
            g.setColor(0xFFF1F1F1);
            g.fillRect(x + 2, y + 8, barW, 9);
            g.setColor(unit.hp > unit.maxHp * 2 / 3 ? 0xFF45F707 : 
                (unit.hp > unit.maxHp / 3 ? 0xFFBAC416 : 0xFFFF0000));
            // The party bar is right-aligned: at 30 of 50 pixels it starts 20 pixels in.
            g.fillRect(x + 2 + (barW - (unit.hp == unit.maxHp ? barW : (500000 / unit.maxHp * unit.hp / 10000))),
                y + 8,
                unit.hp == unit.maxHp ? barW : (500000 / unit.maxHp * unit.hp / 10000), 7);
            g.setColor(0xFF003DEB);
            // 44000 / maxMp * mp / 1000 gives the same width as the enemy formula; maxMp 880 with
            // mp 440 gives 22 of 44 pixels.
            g.fillRect(x + 7 + (mpBarW - (unit.mp == unit.maxMp ? mpBarW : (44000 / unit.maxMp * unit.mp / 1000))),
                y + 14,
                unit.mp == unit.maxMp ? mpBarW : (44000 / unit.maxMp * unit.mp / 1000), 3);
            g.setClip(x + 53, y + 1, iconW, iconW);
            g.drawImage(elementImages[unit.elementType - 1],
                x + 53 - (frameCounter % (30 + unit.intelligence * 5) < 10 
                    ? frameCounter % (30 + unit.intelligence * 5) / 3 * iconW : 0),
                y + 1, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawRegion(bloodBackImage, 0, 0, 79, 30, 
                Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
            UiPainter.drawImageText(g, smallNumImage,
                new StringBuffer().append(unit.hp / 10).append("").toString(), x + 11, y + 2, 7, 0);
        }
    }

    /**
     * Draws the selection arrow for slot index on side 1 (enemies) or otherwise the party, bobbing
     * 0-2 pixels every 5 frames.
     */
    public void drawTargetCursor(Graphics g, int index, int side) {
        if (side == 1) {  // Enemy
            g.drawImage(selectNImage, 
                enemyBaseX[index] + 25 + frameCounter / 5 % 3,
                enemyBaseY[index] - 25, Graphics.TOP | Graphics.LEFT);
            // Uses the acting party member, so the marker reflects the player's turn. A relation
            // of 1 or 2 selects elementRelationImages[relation - 1].
            if (party[currentIndex].getElementRelation(enemies[index]) < 3) {
                g.drawImage(elementRelationImages[party[currentIndex].getElementRelation(enemies[index]) - 1],
                    enemyBaseX[index] + 55 + frameCounter / 5 % 3,
                    enemyBaseY[index] - 25, Graphics.TOP | Graphics.LEFT);
            }
        } else {  // Ally
            // The party arrow is the same image mirrored and placed to the left of the slot.
            g.drawRegion(selectNImage, 0, 0, 27, 13, 
                Sprite.TRANS_MIRROR,
                allyBaseX[index] - 50 - frameCounter / 5 % 3,
                allyBaseY[index] - 25, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the spell book for the acting party member: one row per skill slot, 17 pixels apart,
     * with the selected skill's figures and description on the right page.
     */
    public void drawMagicMenu(Graphics g, int x, int y) {
        g.drawImage(GameResources.bookImage, x, y, Graphics.TOP | Graphics.LEFT);
        
        for (int i = 0; i < party[currentIndex].skills.length; i++) {
            if (party[currentIndex].skills[i] != null) {
                if (subIndex == i) {
                    UiPainter.drawHorizontalBar(x + 31, y + 19 + i * 17, 44, g, true);
                    UiPainter.drawWrappedText(GameResources.skillInfoLabels[0],
                        x + 113, y + 20, 48, 13, 12, 0xFF0000FF, 0, g);
                    // Numbers are right-aligned at x + 182, assuming 8 pixels per glyph.
                    UiPainter.drawImageText(g, smallNumImage,
                        new StringBuffer().append("").append(party[currentIndex].skills[i].value).toString(),
                        x + 182 - new StringBuffer().append("")
                            .append(party[currentIndex].skills[i].value).toString().length() * 8,
                        y + 20, 7, 0);
                    UiPainter.drawWrappedText(GameResources.skillInfoLabels[1],
                        x + 113, y + 35, 48, 13, 12, 0xFF0000FF, 0, g);
                    // Level and expLimit are shown divided by 10, like HP and MP.
                    UiPainter.drawImageText(g, smallNumImage,
                        new StringBuffer().append("")
                            .append(party[currentIndex].skills[i].level / 10).append("/")
                            .append(party[currentIndex].skills[i].expLimit / 10).toString(),
                        x + 182 - new StringBuffer().append("")
                            .append(party[currentIndex].skills[i].level / 10).append("/")
                            .append(party[currentIndex].skills[i].expLimit / 10).toString().length() * 8,
                        y + 35, 7, 0);
                    UiPainter.drawWrappedText(GameResources.skillInfoLabels[2],
                        x + 113, y + 50, 48, 13, 12, 0xFF0000FF, 0, g);
                    UiPainter.drawImageText(g, smallNumImage,
                        new StringBuffer().append("").append(party[currentIndex].skills[i].mpCost).toString(),
                        x + 182 - new StringBuffer().append("").append(party[currentIndex].skills[i].mpCost).toString().length() * 8,
                        y + 50, 7, 0);
                    UiPainter.drawWrappedText(GameResources.skillInfoLabels[3],
                        x + 22, y + 164, 76, 13, 12, 0xFF0000FF, 0, g);
                    // Current and maximum MP of the caster, at the bottom of the page.
                    UiPainter.drawImageText(g, smallNumImage,
                        new StringBuffer().append("")
                            .append(party[currentIndex].mp / 10).append("/")
                            .append(party[currentIndex].maxMp / 10).toString(),
                        x + 84 - new StringBuffer().append("")
                            .append(party[currentIndex].mp / 10).append("/")
                            .append(party[currentIndex].maxMp / 10).toString().length() * 8,
                        y + 176, 7, 0);
                    UiPainter.drawWrappedText(GameResources.skillInfoLabels[4],
                        x + 113, y + 85, 76, 13, 12, 0xFF0000FF, 0, g);
                    UiPainter.drawWrappedText(party[currentIndex].skills[i].description,
                        x + 113, y + 98, 72, 100, 12, 0xFF000000, 0, g);
                }
                UiPainter.drawWrappedText(party[currentIndex].skills[i].title,
                    x + 35, y + 22 + i * 17, 80, 14, 12, subIndex == i ? 0xFFFF0000 : 0xFF0000FF, 0, g);
            } else {
                // Empty skill slots show a placeholder label.
                UiPainter.drawWrappedText(GameResources.skillInfoLabels[5],
                    x + 35, y + 22 + i * 17, 80, 14, 12, 0xFF0000FF, 0, g);
            }
        }
    }

    /**
     * Draws the item book for the current page: five page tabs, paging arrows and up to ten item
     * rows, with the selected item's count and description.
     */
    public void drawItemMenu(Graphics g, int x, int y) {
        g.drawImage(GameResources.bookImage, x, y, Graphics.TOP | Graphics.LEFT);
        
        for (int i = 0; i < 5; i++) {
            if (pageIndex == i) {
                g.setColor(0xFFFF0000);
                g.drawLine(x + 31 + i * 10, y + 21, x + 40 + i * 10, y + 21);
            }
            // A tab uses digit image 1 when its page exists and 2 when it does not. With 23 items,
            // 23 / 10 = 2 with remainder 3, so tabs 1-3 are active and tabs 4-5 grey.
            UiPainter.drawImageText(g, GameResources.numberImages[
                items.length / 10 <= i && (items.length / 10 != i || items.length % 10 <= 0) ? 2 : 1],
                new StringBuffer().append("").append(i + 1).toString(),
                x + 33 + i * 10, y + 9, 7, 0);
        }
        
        // The two arrows shift one pixel in opposite phase every 200 ms.
        g.drawImage(GameResources.upDownImages[2], 
            x + 21 + (int) (System.currentTimeMillis() / 200L % 2L), y + 8, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.upDownImages[3],
            x + 83 + (int) (1L - System.currentTimeMillis() / 200L % 2L), y + 8, Graphics.TOP | Graphics.LEFT);
        
        for (int i = 0; i < 10; i++) {
            if (i + pageIndex * 10 < items.length) {
                if (subIndex == i) {
                    // Names are centred in a six-character column, assuming 12 pixels per
                    // character.
                    UiPainter.drawHorizontalBar(
                        x + 20 + (6 - items[i + pageIndex * 10].name.length()) * 6, y + 20 + i * 17,
                        items[i + pageIndex * 10].name.length() * 12 + 8, g, true);
                    UiPainter.drawWrappedText(GameResources.itemInfoLabels[0],
                        x + 113, y + 90, 76, 13, 12, 0xFF0000FF, 0, g);
                    UiPainter.drawWrappedText(items[i + pageIndex * 10].text,
                        x + 113, y + 105, 72, 100, 12, 0xFF000000, 0, g);
                    UiPainter.drawWrappedText(GameResources.itemInfoLabels[1],
                        x + 113, y + 45, 76, 13, 12, 0xFF0000FF, 0, g);
                    // Remaining uses are shown with two digits; 7 appears as 07.
                    UiPainter.drawImageText(g, smallNumImage,
                        new StringBuffer().append(items[i + pageIndex * 10].count < 10 ? "0" : "")
                            .append(items[i + pageIndex * 10].count).toString(),
                        x + 163, y + 46, 7, 0);
                }
                UiPainter.drawWrappedText(items[i + pageIndex * 10].name,
                    x + 24 + (6 - items[i + pageIndex * 10].name.length()) * 6,
                    y + 23 + i * 17, 80, 14, 12,
                    subIndex == i ? 0xFFFF0000 : 0xFF0000FF, 0, g);
            }
        }
    }

    /**
     * Draws one frame of the action animation chosen by animPhase and moves to the next phase when
     * the current one ends. Entering phase 5 calls applyAction. Reaching phase 6 finishes the
     * action, sets the next state and restores the turn markers.
     */
    public void drawState(Graphics g) {
        // The effect-layer phases 1-4 draw on black, hiding the field.
        if (animPhase < 5 && animPhase != 0) {
            g.setColor(0xFF000000);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        
        switch (animPhase) {
            case 0:  // Dash Animation
                // The actor dashes 10 pixels toward the other side for three frames, 30 pixels in
                // all; resetPositions undoes this at the end.
                if (animTimer < 3) {
                    if (enemyPhase) {
                        enemyX[currentIndex - 3] += 10;
                    } else {
                        allyX[currentIndex] -= 10;
                    }
                }
                break;
                
            // Each effect phase draws its new layer in a framed box at effectBox row phase - 1 and
            // column cursor. The layers from earlier phases keep playing where they were placed.
            case 1:
                g.setColor(0xFFFFFFFF);
                g.drawRect(effectBoxX[0][cursor] - 1, effectBoxY[0][cursor] - 1, 122, 122);
                g.drawRect(effectBoxX[0][cursor] - 2, effectBoxY[0][cursor] - 2, 124, 124);
                effectAnims[0].setPosition(effectBoxX[0][cursor], effectBoxY[0][cursor]);
                effectAnims[0].paint(g);
                break;
                
            case 2:
                effectAnims[0].paint(g);
                g.setColor(0xFFFFFFFF);
                g.drawRect(effectBoxX[1][cursor] - 1, effectBoxY[1][cursor] - 1, 122, 122);
                g.drawRect(effectBoxX[1][cursor] - 2, effectBoxY[1][cursor] - 2, 124, 124);
                effectAnims[1].setPosition(effectBoxX[1][cursor], effectBoxY[1][cursor]);
                effectAnims[1].paint(g);
                break;
                
            case 3:
                effectAnims[0].paint(g);
                effectAnims[1].paint(g);
                g.setColor(0xFFFFFFFF);
                g.drawRect(effectBoxX[2][cursor] - 1, effectBoxY[2][cursor] - 1, 122, 122);
                g.drawRect(effectBoxX[2][cursor] - 2, effectBoxY[2][cursor] - 2, 124, 124);
                effectAnims[2].setPosition(effectBoxX[2][cursor], effectBoxY[2][cursor]);
                effectAnims[2].paint(g);
                break;
                
            case 4:
                effectAnims[0].paint(g);
                effectAnims[1].paint(g);
                effectAnims[2].paint(g);
                g.setColor(0xFFFFFFFF);
                g.drawRect(effectBoxX[3][cursor] - 1, effectBoxY[3][cursor] - 1, 122, 122);
                g.drawRect(effectBoxX[3][cursor] - 2, effectBoxY[3][cursor] - 2, 124, 124);
                effectAnims[3].setPosition(effectBoxX[3][cursor], effectBoxY[3][cursor]);
                effectAnims[3].paint(g);
                break;
                
            case 5:  // Hit Reaction
                // Shake only for hits on the opposing side: no shake for values 0 or 1, or for
                // party-targeted actions.
                if (damages[targetIndex] != 0 && !targetingParty && damages[targetIndex] != 1) {
                    if (enemyPhase) {
                        for (int i = 0; i < party.length; i++) {
                            if (allTargets) {
                                if (!party[i].dead) {
                                    // The offset alternates sign and shrinks: subtract 10, add 9,
                                    // subtract 8 and so on, so the unit jitters and settles near
                                    // its start.
                                    allyX[i] -= animTimer % 2 == 0 ? 10 - animTimer : -(10 - animTimer);
                                }
                            } else if (i == targetIndex) {
                                allyX[i] -= animTimer % 2 == 0 ? 10 - animTimer : -(10 - animTimer);
                            }
                        }
                    } else {
                        for (int i = 0; i < enemies.length; i++) {
                            if (allTargets) {
                                if (!enemies[i].dead) {
                                    enemyX[i] -= animTimer % 2 == 0 ? 10 - animTimer : -(10 - animTimer);
                                }
                            } else if (i == targetIndex) {
                                enemyX[i] -= animTimer % 2 == 0 ? 10 - animTimer : -(10 - animTimer);
                            }
                        }
                    }
                }
                
                // On the player's turn, healing numbers are drawn over party targets and damage
                // over enemies. On enemy turns, damage is drawn over the party.
                if (!enemyPhase) {
                    if (targetingParty) {
                        // Party receiving healing
                        for (int i = 0; i < party.length; i++) {
                            if ((allTargets || !allTargets && i == targetIndex) && !party[i].dead) {
                                // Item kind 1 uses the item-heal digits; everything else uses the
                                // plain heal digits.
                                UiPainter.drawImageText(g,
                                    attackKind == ACTION_ITEM && items[subIndex + pageIndex * 10].kind == 1
                                        ? hitNumImages[2] : hitNumImages[1],
                                    new StringBuffer().append("").append(damages[i]).toString(),
                                    allyBaseX[i] - 55 - animTimer * 2,
                                    allyBaseY[i] - 40 - animTimer * 2, 14, 0);
                                // The second figure starts five frames later and follows the same
                                // drift.
                                if (doubleEffect && animTimer > 5) {
                                    UiPainter.drawImageText(g, hitNumImages[2],
                                        new StringBuffer().append("").append(secondDamages[i]).toString(),
                                        allyBaseX[i] - 55 - (animTimer - 5) * 2,
                                        allyBaseY[i] - 40 - (animTimer - 5) * 2, 14, 0);
                                }
                            }
                        }
                        break;
                    }
                    
                    // Enemies taking damage
                    for (int i = 0; i < enemies.length; i++) {
                        if ((allTargets || !allTargets && i == targetIndex) && !enemies[i].dead) {
                            // Damage bands: 2-1000 is a plain number, 1001-2000 a critical with
                            // the boom, 2001-3000 the target's portrait sprite, and above 3000
                            // both. The band base is subtracted before drawing, so 1250 shows 250
                            // in critical digits. Values 0, 1 and negatives show the miss image.
                            if (damages[i] > 1 && damages[i] <= 1000) {
                                UiPainter.drawImageText(g, hitNumImages[0],
                                    new StringBuffer().append("").append(damages[i]).toString(),
                                    enemyBaseX[i] + animTimer * 2,
                                    enemyBaseY[i] - 40 - animTimer * 2, 14, 0);
                            } else if (damages[i] > 1000 && damages[i] <= 2000) {
                                boomEffect.setPosition(enemyBaseX[i] - 20, enemyBaseY[i] - 40);
                                boomEffect.paint(g);
                                UiPainter.drawImageText(g, hitNumImages[3],
                                    new StringBuffer().append("").append(damages[i] - 1000).toString(),
                                    enemyBaseX[i] + animTimer * 2,
                                    enemyBaseY[i] - 40 - animTimer * 2, 17, 0);
                            } else if (damages[i] > 2000 && damages[i] <= 3000) {
                                enemies[i].portraitSprite.setPosition(enemyBaseX[i] - 30, enemyBaseY[i] - 65);
                                enemies[i].portraitSprite.paint(g);
                                UiPainter.drawImageText(g, hitNumImages[0],
                                    new StringBuffer().append("").append(damages[i] - 2000).toString(),
                                    enemyBaseX[i] + animTimer * 2,
                                    enemyBaseY[i] - 40 - animTimer * 2, 14, 0);
                            } else if (damages[i] > 3000) {
                                enemies[i].portraitSprite.setPosition(enemyBaseX[i] - 30, enemyBaseY[i] - 65);
                                enemies[i].portraitSprite.paint(g);
                                boomEffect.setPosition(enemyBaseX[i] - 20, enemyBaseY[i] - 40);
                                boomEffect.paint(g);
                                UiPainter.drawImageText(g, hitNumImages[3],
                                    new StringBuffer().append("").append(damages[i] - 3000).toString(),
                                    enemyBaseX[i] + animTimer * 2,
                                    enemyBaseY[i] - 40 - animTimer * 2, 17, 0);
                            } else {
                                g.drawImage(missImage,
                                    enemyBaseX[i] + animTimer * 2,
                                    enemyBaseY[i] - 40 - animTimer * 2, Graphics.TOP | Graphics.LEFT);
                            }
                        }
                    }
                    break;
                }
                
                // Party taking damage
                for (int i = 0; i < party.length; i++) {
                    if ((allTargets || !allTargets && i == targetIndex) && !party[i].dead) {
                        // The party side uses the same bands but starts at 1, so a value of 1
                        // shows as a number here rather than a miss.
                        if (damages[i] > 0 && damages[i] <= 1000) {
                            UiPainter.drawImageText(g, hitNumImages[0],
                                new StringBuffer().append("").append(damages[i]).toString(),
                                allyBaseX[i] - animTimer * 2 - 55,
                                allyBaseY[i] - 40 - animTimer * 2, 14, 0);
                        } else if (damages[i] > 1000 && damages[i] <= 2000) {
                            boomEffect.setPosition(allyBaseX[i] - 20, allyBaseY[i] - 40);
                            boomEffect.paint(g);
                            UiPainter.drawImageText(g, hitNumImages[3],
                                new StringBuffer().append("").append(damages[i] - 1000).toString(),
                                allyBaseX[i] - animTimer * 2 - 55,
                                allyBaseY[i] - 40 - animTimer * 2, 17, 0);
                        } else if (damages[i] > 2000 && damages[i] <= 3000) {
                            party[i].portraitSprite.setPosition(allyBaseX[i] - 25, allyBaseY[i] - 65);
                            party[i].portraitSprite.paint(g);
                            UiPainter.drawImageText(g, hitNumImages[0],
                                new StringBuffer().append("").append(damages[i] - 2000).toString(),
                                allyBaseX[i] - animTimer * 2 - 55,
                                allyBaseY[i] - 40 - animTimer * 2, 14, 0);
                        } else if (damages[i] > 3000) {
                            party[i].portraitSprite.setPosition(allyBaseX[i] - 25, allyBaseY[i] - 65);
                            party[i].portraitSprite.paint(g);
                            boomEffect.setPosition(allyBaseX[i] - 20, allyBaseY[i] - 40);
                            boomEffect.paint(g);
                            UiPainter.drawImageText(g, hitNumImages[3],
                                new StringBuffer().append("").append(damages[i] - 3000).toString(),
                                allyBaseX[i] - animTimer * 2 - 55,
                                allyBaseY[i] - 40 - animTimer * 2, 17, 0);
                        } else {
                            g.drawImage(missImage,
                                allyBaseX[i] - animTimer * 2 - 55,
                                allyBaseY[i] - 40 - animTimer * 2, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
                break;
                
            // Impact animation on each target; its end sets animTimer to 501, which ends phase 7.
            // Party-targeted actions skip it at once. A case that matches no branch waits until
            // animTimer passes 500 by counting.
            case 7:  // Impact Animation
                if (enemyPhase) {
                    for (int i = 0; i < party.length; i++) {
                        if ((allTargets || !allTargets && i == targetIndex) && !party[i].dead) {
                            // Melee by attackers of kind below 6, and skills with skillType below
                            // 8, use the attack impact. Kind 6 melee and other spells use the
                            // magic impact. With several targets, the first to finish ends the
                            // phase.
                            if (attackKind == ACTION_ATTACK && enemies[currentIndex - 3].armorFlag < 6
                                || attackKind == ACTION_MAGIC && skillType < 8) {
                                attackAnims[i].setPosition(allyBaseX[i] - 40, allyBaseY[i] - 75);
                                attackAnims[i].paint(g);
                                if (attackAnims[i].consumeFinished()) {
                                    animTimer = 501;
                                }
                            } else if (attackKind == ACTION_ATTACK && enemies[currentIndex - 3].armorFlag == 6
                                || attackKind == ACTION_MAGIC) {
                                magicAnims[i].setPosition(allyBaseX[i] - 27, allyBaseY[i] - 56);
                                magicAnims[i].paint(g);
                                if (magicAnims[i].consumeFinished()) {
                                    animTimer = 501;
                                }
                            }
                        }
                    }
                } else if (!targetingParty) {
                    for (int i = 0; i < enemies.length; i++) {
                        if ((allTargets || !allTargets && i == targetIndex) && !enemies[i].dead) {
                            if (attackKind == ACTION_ATTACK && party[currentIndex].armorFlag < 6
                                || attackKind == ACTION_MAGIC && skillType < 8) {
                                attackAnims[i].setPosition(enemyBaseX[i] - 40, enemyBaseY[i] - 75);
                                attackAnims[i].paint(g);
                                if (attackAnims[i].consumeFinished()) {
                                    animTimer = 501;
                                }
                            } else if (attackKind == ACTION_ATTACK && party[currentIndex].armorFlag == 6
                                || attackKind == ACTION_MAGIC) {
                                magicAnims[i].setPosition(enemyBaseX[i] - 27, enemyBaseY[i] - 56);
                                magicAnims[i].paint(g);
                                if (magicAnims[i].consumeFinished()) {
                                    animTimer = 501;
                                }
                            }
                        }
                    }
                } else {
                    animTimer = 501;
                }
                break;
        }
        
        // The banner is drawn in every phase, on top of the effects.
        drawMessage(g);
        
        // Advance to the next phase once the current one has finished
        boolean animDone = false;
        // Phases 1-3 end when their layer reaches frame getFrameCount() - 1, and phase 4 waits 15
        // more frames. Phase 7 waits for the 501 marker, and phases 0 and 5 last about ten frames.
        if (animPhase - 1 >= 0 && animPhase - 1 < 3) {
            if (effectAnims[animPhase - 1].getFrame() >= 
                effectAnims[animPhase - 1].getFrameCount() - 1) {
                animDone = true;
            }
        } else if (animPhase == 4) {
            if (animTimer >= effectAnims[animPhase - 1].getFrameCount() - 1 + 15) {
                animDone = true;
            }
        } else if (animPhase == 7) {
            if (animTimer > 500) {
                animDone = true;
            }
        } else {
            if (animTimer > 10) {
                animDone = true;
            }
        }
        
        // From the dash, actions go straight to impact when battleEffects is false (no layers are
        // loaded then) or for enemy melee; phase 4 also leads to impact. Impact leads to phase 5
        // through applyAction, and every other phase advances by one.
        if (animDone) {
            if (!GameCanvas.battleEffects && animPhase == 0 || 
                enemyPhase && attackKind == ACTION_ATTACK && animPhase == 0 || 
                animPhase == 4) {
                animPhase = 7;
                animTimer = 0;
            } else if (animPhase == 7) {
                animPhase = 5;
                animTimer = 0;
                applyAction();
            } else {
                animPhase++;
            }
            
            animTimer = 0;
            
            // Phase 6 ends the action.
            if (animPhase == 6) {
                if (damages[targetIndex] < 0) {
                    // Negative result: back to the command menu with the sides swapped
                    state = 2;
                    animPhase = 0;
                    animTimer = 0;
                    cursor = 0;
                    damages[0] = 0;
                    damages[1] = 0;
                    battleMessage = "";
                    damages[2] = 0;
                    resetPositions();
                    
                    shakeStartX[cursor] = 0;
                    enemyPhase = !enemyPhase;
                } else {
                    // Normal end: the turn scan runs next, unless a target died.
                    state = 5;
                    // Uses the item's index while subIndex and pageIndex still point at it.
                    if (attackKind == ACTION_ITEM) {
                        removeItem(subIndex + pageIndex * 10);
                    }
                    
                    animPhase = 0;
                    animTimer = 0;
                    cursor = 0;
                    // Damage values are cleared before the death check, so afterwards only the
                    // dying slots hold 1, which state 12 relies on.
                    damages[0] = 0;
                    damages[1] = 0;
                    battleMessage = "";
                    damages[2] = 0;
                    
                    if (enemyPhase) {
                        for (int i = 0; i < party.length; i++) {
                            // Any targeted unit at 0 HP or below that is not yet dead is marked
                            // and given a death animation: dead1 on the party side, dead2 on the
                            // enemy side.
                            if ((allTargets || targetIndex == i) && party[i].hp <= 0 && !party[i].dead) {
                                state = STATE_DEATH;
                                damages[i] = 1;
                                deadAnims[i] = new AnimatedSprite(
                                    GameCanvas.archiveLoader.loadSpriteData("/fightImg/dead1.anu"), 0, 0);
                            }
                        }
                    } else {
                        for (int i = 0; i < enemies.length; i++) {
                            if (!targetingParty && (allTargets || targetIndex == i) && enemies[i].hp <= 0 && !enemies[i].dead) {
                                state = STATE_DEATH;
                                damages[i] = 1;
                                deadAnims[i] = new AnimatedSprite(
                                    GameCanvas.archiveLoader.loadSpriteData("/fightImg/dead2.anu"), 0, 0);
                            }
                        }
                    }
                    
                    // The action-only sprites are released and the two turn markers are rebuilt.
                    boomEffect = null;
                    for (int i = 0; i < effectAnims.length; i++) {
                        effectAnims[i] = null;
                    }
                    
                    effectAnims[0] = new AnimatedSprite(
                        GameCanvas.archiveLoader.loadSpriteData("/fightImg/fire1.anu"), 0, 0);
                    effectAnims[1] = new AnimatedSprite(
                        GameCanvas.archiveLoader.loadSpriteData("/fightImg/fire2.anu"), 0, 0);
                    
                    // Undo the dash and shake offsets.
                    resetPositions();
                    System.gc();
                }
            }
        }
        
        animTimer++;
    }

    /**
     * Computes the action's effect and stores the figures in damages for phase 5. Party-targeted
     * items and healing skills change the party directly. Attacks call the attacker's attack
     * method for each target, which returns the coded damage value, and a player spell also gains
     * skill experience.
     */
    private void applyAction() {
        if (targetingParty) {
            if (attackKind == ACTION_ITEM) {
                // Item kind 3 only clears the target's debuff; other kinds go through applyEffect.
                if (items[subIndex + pageIndex * 10].kind != 3) {
                    doubleEffect = items[subIndex + pageIndex * 10].kind == 2;
                    int[] results = new int[6];
                    
                    // applyEffect returns per-slot figures: for one target the first one or two
                    // entries, for all targets one entry per slot, or a pair per slot when
                    // doubleEffect is set. With doubleEffect on all targets, slot 1 gets entries 2
                    // and 3.
                    results = items[subIndex + pageIndex * 10].applyEffect(party, targetIndex);
                    
                    if (!allTargets) {
                        if (doubleEffect) {
                            damages[targetIndex] = results[0];
                            secondDamages[targetIndex] = results[1];
                        } else {
                            damages[targetIndex] = results[0];
                        }
                    } else {
                        if (doubleEffect) {
                            for (int i = 0; i < damages.length; i++) {
                                damages[i] = results[i * 2];
                                secondDamages[i] = results[i * 2 + 1];
                            }
                        } else {
                            for (int i = 0; i < damages.length; i++) {
                                damages[i] = results[i];
                            }
                        }
                    }
                } else {
                    // Cleanse
                    party[targetIndex].clearDebuff();
                }
            } else {
                // Party spells branch on the skill's id; ids outside 20-24 change nothing here.
                switch (skillType) {
                    case 20:  // Heal single
                    case 21:
                        // HP rises by ten times value while the number shown is value,
                        // matching the divided-by-10 HP display.
                        party[targetIndex].heal(party[currentIndex].skills[subIndex].value * 10);
                        damages[targetIndex] = party[currentIndex].skills[subIndex].value;
                        break;
                        
                    case 22:  // Heal all
                        for (int i = 0; i < party.length; i++) {
                            if (!party[i].dead) {
                                party[i].heal(party[currentIndex].skills[subIndex].value * 10);
                                damages[i] = party[currentIndex].skills[subIndex].value;
                            }
                        }
                        break;
                        
                    case 23:  // Cleanse
                        party[targetIndex].clearDebuff();
                        break;
                        
                    case 24:  // Revive
                        // Revive first, then heal, so the member returns with the heal amount.
                        party[targetIndex].revive();
                        party[targetIndex].heal(party[currentIndex].skills[subIndex].value * 10);
                        damages[targetIndex] = party[currentIndex].skills[subIndex].value;
                        break;
                }
            }
        } else if (enemyPhase) {
            // Enemies attacking party
            for (int i = 0; i < party.length; i++) {
                if (allTargets || i == targetIndex) {
                    // The attacker computes and applies each hit, and the returned code drives the
                    // number display in phase 5.
                    damages[i] = enemies[currentIndex - 3].attack(party[i], attackKind, subIndex, this);
                    shakeStartX[i] = allyX[i];
                }
            }
        } else {
            // Party attacking enemies
            for (int i = 0; i < enemies.length; i++) {
                if (allTargets || i == targetIndex) {
                    damages[i] = party[currentIndex].attack(enemies[i], attackKind, subIndex, this);
                    shakeStartX[i] = enemyX[i];
                }
            }
        }
        
        // Only player spells gain experience; enemy spells do not.
        if (attackKind == ACTION_MAGIC && !enemyPhase) {
            party[currentIndex].skills[subIndex].gainExp(party[currentIndex]);
        }
    }

    /**
     * Prepares the sprites for an action. Style 0 loads four effect layers, only when battleEffects is
     * set, plus the boom. Style 1 loads the first capture claw and clears the other slots.
     */
    public void loadActionEffects(int style) {
        if (style == 0) {  // Attack or magic effect layers
            if (GameCanvas.battleEffects) {
                String[] names = chooseEffectNames();
                System.out.println(new StringBuffer()
                    .append("magicDatat ==========name====== ").append(names[3]).toString());
                for (int i = 0; i < 4; i++) {
                    effectAnims[i] = new AnimatedSprite(
                        GameCanvas.archiveLoader.loadSpriteData(new StringBuffer()
                            .append("/fightImg/").append(names[i]).append(".anu").toString()), 0, 0);
                }
                effectAnims[0].setLoopStart(effectAnims[0].getFrameCount() - 1);
                effectAnims[1].setLoopStart(effectAnims[1].getFrameCount() - 1);
                effectAnims[2].setLoopStart(effectAnims[2].getFrameCount() - 1);
                effectAnims[3].setLoopStart(effectAnims[3].getFrameCount() - 1);
            }
            boomEffect = new AnimatedSprite(
                GameCanvas.archiveLoader.loadSpriteData("/fightImg/boom.anu"), 0, 0);
            boomEffect.setLoopStart(boomEffect.getFrameCount() - 1);
        } else {  // Capture claw
            effectAnims[1] = null;
            effectAnims[2] = null;
            effectAnims[3] = null;
            effectAnims[0] = new AnimatedSprite(
                GameCanvas.archiveLoader.loadSpriteData("/fightImg/zhua1.anu"), 0, 0);
        }
    }

    /**
     * Maps skillType to the four effect files played in phases 1-4. In some sets, a roll of 1-29
     * out of 100 swaps the last layer for an alternate one.
     */
    public String[] chooseEffectNames() {
        int roll = Utils.randomInRange(1, 100);
        String[] names = new String[4];
        
        switch (skillType) {
            case -3: // Basic attack, kind 6
                names[0] = "fashi1";
                names[1] = "fashi22";
                names[2] = "fashi34";
                names[3] = "fashi42";
                break;
            case -2: // Basic attack, kind 5
                names[0] = "gongshou1";
                names[1] = "gongshou2";
                names[2] = "gongshou31";
                names[3] = "gongshou41";
                if (roll < 30) {
                    names[3] = "gongshou46";
                }
                break;
            case -1: // Basic attack, other kinds
                names[0] = "zhanshi1";
                names[1] = "zhanshi2";
                names[2] = "zhanshi31";
                names[3] = "zhanshi41";
                if (roll < 30) {
                    names[3] = "zhanshi49";
                }
                break;
            // Skill ids 1-7 use numbered third and fourth layers; skill id 3 loads zhanshi33 and
            // zhanshi43.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                names[0] = "zhanshi1";
                names[1] = "zhanshi2";
                names[2] = new StringBuffer()
                    .append("zhanshi3").append(skillType).toString();
                names[3] = new StringBuffer()
                    .append("zhanshi4").append(skillType).toString();
                if (roll < 30) {
                    names[3] = "zhanshi48";
                }
                break;
            case 8:
                names[0] = "fashi1";
                names[1] = "fashi21";
                names[2] = "fashi31";
                names[3] = "fashi48";
                break;
            case 9:
                names[0] = "fashi1";
                names[1] = "fashi22";
                names[2] = "fashi34";
                names[3] = "fashi42";
                break;
            case 10:
                names[0] = "fashi1";
                names[1] = "fashi22";
                names[2] = "fashi34";
                names[3] = "fashi43";
                break;
            case 11:
                names[0] = "fashi1";
                names[1] = "fashi22";
                names[2] = "fashi32";
                names[3] = "fashi44";
                break;
            case 12:
                names[0] = "fashi1";
                names[1] = "fashi21";
                names[2] = "fashi31";
                names[3] = "fashi45";
                break;
            case 13:
                names[0] = "fashi1";
                names[1] = "fashi22";
                names[2] = "fashi33";
                names[3] = "fashi46";
                break;
            case 14:
                names[0] = "fashi1";
                names[1] = "fashi21";
                names[2] = "fashi31";
                names[3] = "fashi47";
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                names[0] = "gongshou1";
                names[1] = "gongshou2";
                // Skill ids 15-19 use gongshou31 as the third layer for 15-16 and gongshou32 for
                // 17-19, and gongshou41 to gongshou45 as the fourth. Skill id 18 gives gongshou32
                // and gongshou44.
                names[2] = new StringBuffer()
                    .append("gongshou3").append(skillType / 17 + 1).toString();
                names[3] = new StringBuffer()
                    .append("gongshou4").append(skillType - 14).toString();
                break;
            case 20:  // Healing
            case 21:
            case 22:
            case 23:
            case 24:
                names[0] = "buxue1";
                names[1] = "buxue2";
                names[2] = "buxue3";
                names[3] = "buxue4";
                break;
        }
        
        return names;
    }

    /**
     * Shows a dialog and returns to the current state on the next key. Calling it while a dialog
     * is already open would make the dialog return to itself.
     */
    public void showMessage(String msg) {
        previousState = state;
        state = 8;
        message = msg;
    }

    /**
     * Circular search for a slot on the chosen side. Direction 1 walks backward and any other
     * value forward, wrapping at the ends; targetState 1 wants a living unit, 2 a dead one. With
     * enemies dead, alive, dead and a forward search from 2: slot 2 fails, the search wraps to 0,
     * and 1 is returned. At least one unit must match, or the search does not stop.
     */
    public int findTarget(int startIndex, boolean isParty, int direction, int targetState) {
        if (isParty) {
            if (direction == 1) {
                for (int i = startIndex; i >= 0; i--) {
                    if (targetState == 1 && !party[i].dead
                        || targetState == 2 && party[i].dead) {
                        return i;
                    }
                    // Setting i to the length lets the loop's decrement land on the last slot.
                    if (i == 0) {
                        i = party.length;
                    }
                }
            } else {
                for (int i = startIndex; i < party.length; i++) {
                    if (targetState == 1 && !party[i].dead
                        || targetState == 2 && party[i].dead) {
                        return i;
                    }
                    // Setting i to -1 lets the loop's increment land on slot 0.
                    if (i == party.length - 1) {
                        i = -1;
                    }
                }
            }
        } else if (direction == 1) {
            for (int i = startIndex; i >= 0; i--) {
                if (targetState == 1 && !enemies[i].dead
                    || targetState == 2 && enemies[i].dead) {
                    return i;
                }
                if (i == 0) {
                    i = enemies.length;
                }
            }
        } else {
            for (int i = startIndex; i < enemies.length; i++) {
                if (targetState == 1 && !enemies[i].dead
                    || targetState == 2 && enemies[i].dead) {
                    return i;
                }
                if (i == enemies.length - 1) {
                    i = -1;
                }
            }
        }
        
        return 0;
    }

    /**
     * Drops an item only when its count has reached 0. The slot is nulled, later entries shift
     * left up to the first null, and the array shrinks by one. Removing b from [a, b, c, d] gives
     * [a, c, d].
     */
    public void removeItem(int index) {
        if (items == null || items[index] == null) return;
        
        if (items[index].count <= 0) {
            items[index] = null;
            
            for (int i = index; i < items.length; i++) {
                if (i + 1 < items.length) {
                    if (items[i + 1] == null) {
                        break;
                    }
                    items[i] = items[i + 1];
                    items[i + 1] = null;
                }
            }
            
            SkillEffect[] tempItems = new SkillEffect[items.length - 1];
            for (int i = 0; i < tempItems.length; i++) {
                tempItems[i] = items[i];
            }
            
            items = new SkillEffect[tempItems.length];
            for (int i = 0; i < tempItems.length; i++) {
                items[i] = tempItems[i];
            }
        }
    }

    /**
     * Recomputes every drawing position from the base anchors and each unit's offsets, using the
     * same formulas as startBattle.
     */
    public void resetPositions() {
        for (int i = 0; i < party.length; i++) {
            allyX[i] = allyBaseX[i] - party[i].portraitOffsetX;
            allyY[i] = allyBaseY[i] - party[i].portraitHeight;
        }
        
        for (int i = 0; i < enemies.length; i++) {
            enemyX[i] = enemyBaseX[i] - (enemies[i].portraitWidth - enemies[i].portraitOffsetX);
            enemyY[i] = enemyBaseY[i] - enemies[i].portraitHeight;
        }
    }

    /**
     * Called when one side is wiped out. result 0 gives the defeat dialog (state 7); anything else
     * gives the result screens (state 6) with the end background.
     */
    public void endBattle(int result) {
        damages[0] = 0;
        damages[1] = 0;
        damages[2] = 0;
        attackKind = 0;
        subIndex = 0;
        // targetIndex 3 is the number of reward cards shown later.
        targetIndex = 3;
        cursor = 0;
        currentIndex = 0;
        targetingParty = false;
        
        // If the end background fails to load, the battle background stays.
        if (result == 1) {
            try {
                backgroundImage = Image.createImage("/fightImg/endBack.png");
            } catch (IOException e) {}
        }
        
        state = result == 0 ? 7 : 6;
    }

    /**
     * Ends a battle: revives dead members, writes the party back into the roster slots,
     * refreshes the inventory view and clears the battle fields. party, enemies and
     * backgroundImage become null, so the caller must switch away before the next paint, and
     * startBattle is needed before this screen is used again.
     */
    public void resetBattleState() {
        for (int i = 0; i < party.length; i++) {
            if (party[i].dead) {
                party[i].revive();
            }
            // Slot i of the party is always slot i of roster.members; a battleType 3
            // copy gives its slot back to the roster's own unit.
            party[i] = GameCanvas.roster.members[i];
        }
        
        // The inventory view is refreshed so it shows the party's post-battle values.
        GameCanvas.inventory.filterItems(1, GameCanvas.fightScreen.items);
        actionReady = false;
        frameCounter = 0;
        animTimer = 0;
        animPhase = 0;
        enemyPhase = false;
        allTargets = false;
        doubleEffect = false;
        targetingParty = false;
        attackKind = 0;
        textCount = 0;
        messageCount = 0;
        messageLines = null;
        randomEncounter = true;
        cursor = 0;
        currentIndex = 0;
        targetIndex = 0;
        subIndex = 0;
        skillType = 0;
        party = null;
        enemies = null;
        backgroundImage = null;
        System.gc();
    }

    /**
     * Creates fresh layout arrays instead of writing into the old ones, so a change a previous
     * battle made, such as moving a single unit to the middle row, does not carry over.
     */
    public void resetLayout() {
        for (int i = 0; i < shakeStartX.length; i++) {
            shakeStartX[i] = 0;
        }
        
        int[][] effectBoxX = {{114, 20, 0}, {0, 94, 114}, {0, 20, 114}, {114, 94, 0}};
        int[][] effectBoxY = {{34, 20, 34}, {34, 72, 34}, {154, 124, 154}, {154, 176, 154}};
        
        int[] allyBaseX = {195, 195, 195};
        int[] allyBaseY = {145, 225, 305};
        int[] enemyBaseX = {45, 45, 45};
        int[] enemyBaseY = {145, 225, 305};
        int[] allyX = {195, 195, 195};
        int[] allyY = {145, 225, 305};
        int[] enemyX = {45, 45, 45};
        int[] enemyY = {145, 225, 305};
        int textY = 86;
        
        this.textY = textY;
        this.allyX = allyX;
        this.allyY = allyY;
        this.enemyX = enemyX;
        this.enemyY = enemyY;
        this.allyBaseX = allyBaseX;
        this.allyBaseY = allyBaseY;
        this.enemyBaseX = enemyBaseX;
        this.enemyBaseY = enemyBaseY;
        this.effectBoxX = effectBoxX;
        this.effectBoxY = effectBoxY;
    }

    /**
     * Picks a random enemy id of a tier, retrying recursively until it is not in excludeIds.
     * Category 0 maps rolls 1-12 to ids 1-4, 20-23 and 40-43; category 1 maps rolls 1-18 to 5-10,
     * 24-29 and 44-49; category 2 maps rolls 1-30 to 11-20, 30-39 and 50-59. For example, category
     * 1 with roll 12 gives 12 % 6 + 24 = 24.
     */
    public int pickEnemy(int category, int[] excludeIds) {
        int enemyId = 0;
        boolean isDuplicate = false;
        
        switch (category) {
            case 0:  // Top tier
                int roll = Utils.randomInRange(1, 12);
                enemyId = roll < 5 ? roll : (roll >= 5 && roll < 9) ? roll % 4 + 20 : roll % 4 + 40;
                break;
            case 1:  // High tier
                roll = Utils.randomInRange(1, 18);
                enemyId = roll < 7 ? roll + 4 : (roll >= 7 && roll < 13) ? roll % 6 + 24 : roll % 6 + 44;
                break;
            case 2:  // Low tier
                roll = Utils.randomInRange(1, 30);
                enemyId = roll < 11 ? roll + 10 : (roll >= 11 && roll < 21) ? roll % 10 + 30 : roll % 10 + 50;
                break;
        }
        
        for (int i = 0; i < excludeIds.length; i++) {
            if (enemyId == excludeIds[i]) {
                isDuplicate = true;
                break;
            }
        }
        
        // Each retry rolls anew. Every tier has at least twelve ids and at most three are
        // excluded, so a free id always exists.
        if (isDuplicate) {
            enemyId = pickEnemy(category, excludeIds);
        }
        
        System.out.println(new StringBuffer()
            .append("遇敌的英灵ID = ").append(enemyId).toString());
        return enemyId;
    }

    /**
     * Collects inventory items of kind below 6, in inventory order. When none qualify, items is
     * null.
     */
    public void buildItemList() {
        int usableCount = 0;
        items = null;
        
        for (int i = 0; i < GameCanvas.inventory.itemCount; i++) {
            if (GameCanvas.inventory.items[i].kind < 6) {
                usableCount++;
            }
        }
        
        if (usableCount > 0) {
            items = new SkillEffect[usableCount];
            int idx = 0;
            
            for (int i = 0; i < GameCanvas.inventory.itemCount; i++) {
                if (GameCanvas.inventory.items[i].kind < 6) {
                    items[idx++] = GameCanvas.inventory.items[i];
                }
            }
        }
    }

    /**
     * Starts the flash state; setting frameCounter to 1 gives the blink its full 14 frames.
     */
    public void startFlash() {
        state = STATE_FLASH;
        frameCounter = 1;
    }

    /**
     * Draws the banner at the top, sized to the text at 12 pixels per character plus a 10-pixel
     * margin on each side.
     */
    public void drawMessage(Graphics g) {
        UiPainter.drawNinePatch((GameCanvas.screenWidth - battleMessage.length() * 12) / 2 - 10, 5,
            battleMessage.length() * 12 + 20, 24, g, GameResources.outShowImages);
        UiPainter.drawWrappedText(battleMessage,
            (GameCanvas.screenWidth - battleMessage.length() * 12) / 2, 11,
            170, 15, 12, GameResources.messageColors, 0, g);
    }
}
