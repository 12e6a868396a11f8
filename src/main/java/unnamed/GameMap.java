package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

//游戏地图Map类,加载地图中所描述的NPC资源并执行切换效果
public class GameMap extends GameCanvas2 {

    public short[] activeEvents;        //已触发事件的脚本编号
    public boolean[] clearedFlags;      //各地图上副本通关标记
    public short[] boxMaps;             //宝箱所在地图编号
    public short[][] boxPositions;      //宝箱在各地图上的位置坐标
    public short slots[][];             //目标格信息:状态,x,y,占据者编号
    public boolean[] boxOpened;         //宝箱各地图打开标记
    public boolean pendingSwitch;       //载入后是否需执行开关脚本
    public boolean initialized;         //地图是否已经初始化
    public byte pendingState;
    public byte activeCount;            //目标格总数
    public boolean inFight;             //地图上正在进行战斗
    public int fightStage;              //下一场战斗的类型(FightScreen.startBattle的battleType)
    public boolean showMapOnReturn;     //战斗结束后重新载入地图返回
    private int[][] switchTable;
    private GameCanvas game;
    
    public GameMap(GameCanvas owner, int width, int height, boolean scrollable, 
    		int tileSize, ImageRegistry manager) {
        super(width, height, scrollable, tileSize, manager);
        this.game = owner;
        // Ten event slots, where -1 means empty.
        activeEvents = new short[10];
        clearActiveEvents();
        clearedFlags = new boolean[5];
        // Fixed switch offsets, unused.
        switchTable = new int[4][2];
        switchTable[0][0] = -48;
        switchTable[0][1] = -26;
        switchTable[1][0] = 1;
        switchTable[1][1] = 1;
        switchTable[2][0] = -48;
        switchTable[2][1] = 120;
        switchTable[3][0] = 1;
        switchTable[3][1] = -1;
    }
    
    public MapEntity createObject(String resFilename, int type, 
    		int spriteId, int animation, int x, int y, int stateCode) {
        MapEntity entity = null;
        switch (type) {
            case 1:
                if (!isEventActive(stateCode)) {
                    entity = new FightNpc(type, spriteId, animation, x, y, this);
                }
                break;
            case 2:
                boolean visible = true;
                // Resource 125 is matched against box tables by tile and map. An unopened box
                // loads its script; an opened box is not created.
                if (spriteId == 125) {
                    int tx = x / tileWidth;
                    int ty = y / tileHeight;
                    for (int i = 0; i < boxOpened.length; i++) {
                        if (tx == boxPositions[i][0]
                                && ty == boxPositions[i][1]
                                && getMapId() == boxMaps[i]) {
                            if (!boxOpened[i]) {
                                addScript("/script/box" + (i + 1) + ".sd", 
                                		tx, ty);
                                invertTiles(tx, ty, tx, ty);
                            } else {
                                visible = false;
                            }
                            break;
                        }
                    }
                }
                if (visible) {
                    entity = new Creature(type, spriteId, animation, x, y, this);
                    ((Creature) entity).initSprite(GameResources.emotionAnim);
                }
                break;
            case 3:
                entity = new NullWidget(type, spriteId, animation, x, y, this);
                break;
        }
        return entity;
    }

    public void initObjects() {
        if (!initialized) {
            // 首次进入该地图，则初始化事件
            clearActiveEvents();
        }
        resetSlots();
        if (GameCanvas.soundManager != null) {
            GameCanvas.soundManager.control((byte) 1, (byte) 0);
        }
    }

    /**
     * Loads map id: its grid from /map/map<id>.dat, its tiles from /map/tile<id>.png and its map
     * objects' sprites from /map/map<id>.anu. The map shown before is released first; its
     * defeated enemies stay away only when a fight comes back to the same map.
     */
    public void loadMap(int id) {
        initialized = initialized && id == getMapId();
        release();
        loadConfig(id + ",map" + id + ",/map/map" + id + ".dat,/map/tile" + id + ".png,/map/map"
                + id + ".anu");
    }

    /**
     * Runs as a fight, a mini-game or a map reload begins. A reload that comes back from a fight
     * (inFight still set) keeps the map's defeated enemies; other reloads bring them back.
     */
    public void resetFight() {
        initialized = inFight;
    }

    /**
     * After a map load: records the travel destination reached (maps 10-50, which the travel
     * menu offers only once recorded) and runs the switch script a loaded save left pending here.
     */
    public void refresh() {
        recordClear();
        runPendingSwitch();
    }

    /**
     * After a map load: the camera starts at the new map's top-left corner until paint follows
     * the player.
     */
    public void redraw() {
        cameraX = 0;
        cameraY = 0;
    }

    /**
     * On the way back to the title: no fight is left running over the map.
     */
    public void returnToMap() {
        inFight = false;
    }

    public void attachPlayer(Player2 player) {
        addObject(player);
    }

    /**
     * Before a new game: drops the map and the story state kept on it (opened boxes, cleared
     * dungeons, defeated enemies, a pending switch), so the first map of the next game is loaded
     * afresh.
     */
    public void resetMap() {
        initialized = false;
        release();
        for (int i = 0; i < boxOpened.length; i++) {
            boxOpened[i] = false;
        }
        for (int i = 0; i < clearedFlags.length; i++) {
            clearedFlags[i] = false;
        }
        pendingSwitch = false;
        setMapId(0);
    }

    //地图副本通关记录
    public void recordClear() {
        if (getMapId() == 10) {
            clearedFlags[0] = true;
        } else if (getMapId() == 20) {
            clearedFlags[1] = true;
        } else if (getMapId() == 30) {
            clearedFlags[2] = true;
        } else if (getMapId() == 40) {
            // Map 40 counts as cleared only when the action manager's solvedRooms[0] is 1.
            if (GameCanvas.actionManager.solvedRooms[0] == 1) {
                clearedFlags[3] = true;
            }
        } else if (getMapId() == 50) {
            clearedFlags[4] = true;
        }
    }

    public void runPendingSwitch() {
        // Runs once after load sets pendingSwitch, then clears the flag.
        if (!pendingSwitch) return;
        pendingSwitch = false;
        if (getMapId() == 26) {
            GameCanvas.scriptPlayer.loadProgram("/script/map26switch.sd");
            GameCanvas.scriptPlayer.setState(3);
        } else if (getMapId() >= 371 && getMapId() <= 378) {
            GameCanvas.scriptPlayer.loadProgram("/script/map37allswitch.sd");
            GameCanvas.scriptPlayer.setState(3);
        } else if (getMapId() == 381 || getMapId() == 382) {
            GameCanvas.scriptPlayer.loadProgram("/script/map38allswitch.sd");
            GameCanvas.scriptPlayer.setState(3);
        }
    }

    /**
     * Returns true only for map ids that are multiples of 10 up to 100, or for 17, 27, 28 and 36.
     * Otherwise the player is disabled and set to speed 4 as a side effect.
     */
    public boolean canSaveHere() {
        if ((getMapId() % 10 > 0 || getMapId() > 100)
                && getMapId() != 17
                && getMapId() != 27
                && getMapId() != 28
                && getMapId() != 36) { // 是否可存档地图
            GameCanvas.playerSprite.fast = false;
            GameCanvas.playerSprite.setSpeed(4);
            return false;
        }
        return true;
    }

    /**
     * The event goes in the first free slot; when all ten are full it is dropped silently.
     * Duplicates are not checked.
     */
    public void addActiveEvent(int event) {
        for (byte i = 0; i < activeEvents.length; i++) {
            if (activeEvents[i] < 0) {
                activeEvents[i] = (short) event;
                break;
            }
        }
    }

    private boolean isEventActive(int event) {
        for (byte i = 0; i < activeEvents.length; i++) {
            if (activeEvents[i] == event) return true;
        }
        return false;
    }

    //清除已触发事件记录
    public void clearActiveEvents() {
        for (byte i = 0; i < activeEvents.length; i++) {
            activeEvents[i] = -1;
        }
    }

    /**
     * The field order here must match load exactly. The map id is written as a short, so ids
     * such as 371-382 survive a round trip.
     */
    public void save(DataOutputStream out) {
        if (out != null) {
            try {
                for (int i = 0; i < boxOpened.length; i++) {
                    out.writeBoolean(boxOpened[i]);
                }
                for (int i = 0; i < clearedFlags.length; i++) {
                    out.writeBoolean(clearedFlags[i]);
                }
                out.writeShort(getMapId());
                out.writeUTF(getMapName());
            } catch (Exception e) {
                System.out.println("GameMap.save() error!");
                e.printStackTrace();
            }
        }
    }

    public void load(DataInputStream in) {
        if (in != null) {
            try {
                for (int i = 0; i < boxOpened.length; i++) {
                    boxOpened[i] = in.readBoolean();
                }
                for (int i = 0; i < clearedFlags.length; i++) {
                    clearedFlags[i] = in.readBoolean();
                }
                setMapId(in.readShort());
                setMapName(in.readUTF());
                // Marks the switch script to run next time runPendingSwitch is called.
                pendingSwitch = true;
            } catch (Exception e) {
                System.out.println("GameMap.load() error!");
                e.printStackTrace();
            }
        }
    }

    private void resetSlots() {
        activeCount = 0;
        slots = null;
    }

    /**
     * There are five slots at most; a sixth add is ignored. Slot state is -1 for unused, 0 for
     * free and 1 for occupied.
     */
    public void addSlot(int x, int y) {
        if (slots == null) {
            slots = new short[5][4];
            for (byte i = 0; i < slots.length; i++) {
                this.slots[i][0] = -1;
                this.slots[i][3] = -1;
            }
        }
        for (byte i = 0; i < slots.length; i++) {
            if (this.slots[i][0] != -1) {
                continue;
            }
            activeCount++;
            this.slots[i][0] = 0;
            this.slots[i][1] = (short) x;
            this.slots[i][2] = (short) y;
            break;
        }
    }

    /**
     * The id is first cleared from any slot it held, then placed in the first free slot at x, y.
     */
    public boolean updateSlot(int id, int x, int y) {
        for (byte i = 0; i < activeCount; i++) {
            if (this.slots[i][3] == id) {
                this.slots[i][0] = 0;
                this.slots[i][3] = -1;
            }
        }
        for (byte i = 0; i < activeCount; i++) {
            if (this.slots[i][0] == 0 && slots[i][1] == x && slots[i][2] == y) {
                this.slots[i][0] = 1;
                this.slots[i][3] = (short) id;
                break;
            }
        }
        return checkSlots();
    }

    private boolean checkSlots() {
        byte slotCount = 0;
        for (byte i = 0; i < activeCount; i++) {
            if (this.slots[i][0] == 1) slotCount++;
        }
        // With zero slots this is true at once, which sets the game state and clears the slots.
        if (slotCount >= activeCount) {
            game.gameState = 4;
            resetSlots();
            return true;
        }
        return false;
    }
}
