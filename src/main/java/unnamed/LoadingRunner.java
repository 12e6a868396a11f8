/*
 * Runs one load job on a worker thread for GameCanvas, with the owner's load type choosing the
 * work. The work can be initializing the game, reloading the map in actionManager.mapId, starting
 * a battle with actionManager's enemy ids, returning to the map, or creating a minigame. Nothing
 * runs unless GameCanvas.soundManager exists, and the owner's loading flag is cleared last.
 */
package unnamed;

import midlet.GameMIDlet;

/**
 * LoadingRunner —— 在后台线程中执行资源加载与场景切换逻辑。
 * <p>
 * GameCanvas 通过独立线程执行初始化、战斗、小游戏等加载工作，
 * 以避免阻塞 UI 主线程。
 */
class LoadingRunner implements Runnable {
    /**
     * 所属的 GameCanvas 实例引用，用于调用其方法并访问共享状态。
     */
    private final GameCanvas owner;

    /**
     * 构造方法。
     *
     * @param gameCanvas GameCanvas 实例
     */
    LoadingRunner(GameCanvas gameCanvas) {

        owner = gameCanvas;
    }

    /**
     * 根据加载类型执行相应的初始化工作，结束后清除加载标志。
     */
    public void run() {
        if (GameCanvas.soundManager != null) {
            GameCanvas.soundManager.control((byte) 1, (byte) 0);
            if (GameCanvas.getLoadType(owner) == 0) {
                System.out.println("loading init...");
                owner.initGame();
                // 类型 2/4：重新载入地图
            } else if (GameCanvas.getLoadType(owner) == 2 || GameCanvas.getLoadType(owner) == 4) {
                // Types 2 and 4 share this path. Fight state is reset and the owner's scenes are
                // released before the map is loaded, refreshed and redrawn.
                GameCanvas.worldMap.resetFight();
                GameCanvas.releaseScenesOf(owner);
                GameCanvas.worldMap.inFight = false;
                GameCanvas.worldMap.loadMap(GameCanvas.actionManager.mapId);
                GameCanvas.worldMap.refresh();
                GameCanvas.worldMap.redraw();
                // 进入战斗
            } else if (GameCanvas.getLoadType(owner) == 1) {
                System.out.println("loading fight...");
                // inFight is raised before resetFight and startBattle, while the map reload path
                // clears it.
                GameCanvas.worldMap.inFight = true;
                GameCanvas.worldMap.resetFight();
                GameCanvas.fightScreen.startBattle(GameCanvas.actionManager.enemyIds,
                        GameCanvas.worldMap.fightStage);
            } else if (GameCanvas.getLoadType(owner) == 3) {
                // Type 3 only logs. Like any unlisted type, the job then just clears the loading
                // flag.
                System.out.println("loading miniworld...");
            } else if (GameCanvas.getLoadType(owner) == 5) {
                System.out.println("loading return...");
                GameCanvas.worldMap.returnToMap();
                owner.setupMenus();
            } else if (GameCanvas.getLoadType(owner) == 8) {
                owner.loadGameImages();
            } else if (GameCanvas.getLoadType(owner) == 6) {
                System.out.println("loading minigame...");
                GameCanvas.worldMap.resetFight();
                // subState chooses the minigame, and each minigame uses a different static field on
                // GameCanvas.
                GameCanvas.resultPanel = new ResultPanel(GameMIDlet.Canvas);
                GameCanvas.resultPanel.setMode(owner.subState);
                if (owner.subState == 0) {
                    GameCanvas.quizGame = new AskQuestion(GameMIDlet.Canvas);
                } else if (owner.subState == 4) {
                    GameCanvas.rockPaperScissors = new RockPaperScissors();
                    // A zero in actionManager.flags[2] selects init(0); any other value selects
                    // init(1).
                    if (GameCanvas.actionManager.flags[2] == 0) {
                        GameCanvas.rockPaperScissors.init(0);
                    } else {
                        GameCanvas.rockPaperScissors.init(1);
                    }
                } else if (owner.subState == 3) {
                    GameCanvas.danceGame = new DanceGame();
                } else if (owner.subState == 2) {
                    GameCanvas.fishingGame = new FishingGame();
                } else if (owner.subState == 1) {
                    GameCanvas.mouseGame = new MouseGame();
                }
            } else if (GameCanvas.getLoadType(owner) == 7) {
                owner.setupMenus();
            }
        }
        // Also reached when soundManager is null, so the flag is cleared whether or not any work
        // ran.
        GameCanvas.setLoading(owner, false);// 读取数据结束
    }
}
