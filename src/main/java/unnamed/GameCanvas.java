/*
 * Runs the whole game from one numeric gameState on a single Canvas. A background thread repaints
 * about every 50 ms, and each paint does three things in order: it handles any recorded key, steps
 * the script, then draws whatever scene gameState selects, such as the logo, loading screen,
 * menus, world, fight, mini-games or pause screen, with overlays on top. Key and touch events only
 * record a key code, which the next paint turns into input. Loads run on a LoadingRunner thread
 * while the canvas shows the loading screen. When the loading flag turns false, onLoadTick picks
 * the next state from loadType. Saves write each game section in a fixed order into RecordStorage
 * slots, and setupMenus and loadGameImages swap between the menu image set and the in-game image
 * set.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import midlet.GameMIDlet;

public class GameCanvas extends Canvas implements Runnable {
    /**
     * The render loop keeps running only while runThread equals this field, so replacing or
     * clearing either one ends it.
     */
    public Thread thread;
    /**
     * Set by run() to the thread running the loop; stopThread() clears it so the loop exits.
     */
    public Thread runThread;
    public Thread loadThread;
    public static BitmapFont font;
    public static RecordStorage saveManager;
    public static DialogState actionManager;
    public static ScriptRunner scriptPlayer;
    public static ImageRegistry archiveLoader;
    public static GameMap worldMap;
    public static UiPainter screen;
    public static KeyHandler keyHandler;
    public static SlotBar bookView;
    public static Panel uiState;
    public static SmsSender introPlayer;
    public static DataEntry[] introFrames;
    public static MusicPlayer soundManager;
    public static FightScreen fightScreen;
    public static UnitRoster roster;
    public static SaveData mailbox;
    public static PlayerData inventory;
    public static FlagStore questLog;
    public static Player2 playerSprite;
    public static AskQuestion quizGame;
    public static RockPaperScissors rockPaperScissors;
    public static DanceGame danceGame;
    public static FishingGame fishingGame;
    public static MouseGame mouseGame;
    public static ResultPanel resultPanel;
    public static boolean soundEnabled = true;
    /**
     * Selects what paint draws: 35 intro setup, 3 fading logo, 2 logo, 1 loading animation, 0
     * painter creation, 6 loading screen, -1 paused, 5 main menu, 13 settings, 14 save slots, 9
     * help, 4 and 32 world, 11 world render only, 10 fight, 12 transition back to world, 30
     * mini-game, 31 result panel, 33 message screen, 36 confirm screen, 34 splash image.
     */
    public byte gameState;
    /**
     * The state that was active when hideNotify paused the game; it is never set to -1.
     */
    public byte savedState;
    /**
     * The script state held back by hideNotify while the script is forced to 1.
     */
    public byte savedScriptState;
    /**
     * Picks the mini-game drawn in state 30: 0 quiz, 1 mouse, 2 fishing, 3 dance, 4
     * rock-paper-scissors; touch digits are sent only for 3.
     */
    public byte subState;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * True from startLoad until the loader clears it through setLoading; onLoadTick switches state
     * only once it is false.
     */
    private boolean loading;
    /**
     * Chooses where onLoadTick goes when loading ends: 0 chains into 7, 1 fight, 2 and 4 world
     * map, 5 menu, 6 mini-game, 7 menu with transition, 8 world with the script resumed, anything
     * else world.
     */
    private byte loadType;
    /**
     * Index into gameIntroTexts of the hint shown on the loading screen, chosen again by each
     * startLoad.
     */
    public byte hintIndex;
    public byte menuIndex;
    /**
     * Last key code recorded by keyPressed or a touch, replayed on each paint while keyPending is
     * set.
     */
    private int pressedKey;
    /**
     * Stays true until a release clears it, so a held key is processed again on every frame,
     * roughly every 50 ms.
     */
    public static boolean keyPending;
    public TableData tableData;
    public static boolean battleEffects;
    /**
     * One label per save slot, index 0 to 2 for slots 1 to 3; the text is split at commas when
     * drawn.
     */
    public static String[] saveSlotLabels;
    public static String statusText = "";
    private LoadingRunner loadTask;
    GameMIDlet midlet;
    /**
     * offsetX and offsetY shift the menu layout and touch regions; shakeOffset and scrollOffset
     * shift the pause and confirm screens.
     */
    private int offsetX;
    private int offsetY;
    private int shakeOffset;
    private int scrollOffset;
    private Image logoImage;
    public int menuX;
    public int menuY;

    /**
     * The first paint shows the logo because gameState ends at 3, and the render thread starts
     * only after every field it reads has been set.
     */
    public GameCanvas(GameMIDlet game) {
        thread = null;
        runThread = null;
        loadThread = null;
        menuX = 84;
        menuY = 38;
        midlet = game;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // A reported height of 141 or 144 is replaced with 208, so all later layout uses 208.
        if (screenHeight == 141 || screenHeight == 144)
            screenHeight = 208;
        loadTask = new LoadingRunner(this);
        archiveLoader = new ImageRegistry();
        keyHandler = new KeyHandler(this);
        GameResources.loadLogoImages(true);
        introFrames = ResourceLoader.loadSmsInfos("/s.bin");
        gameState = 35;
        logoImage = ResourceLoader.loadImage("/logo.png");
        font = new BitmapFont("/data/font.dat", true);
        keyHandler = new KeyHandler(this);
        actionManager = new DialogState(this);
        scriptPlayer = new ScriptRunner(actionManager);
        soundManager = new MusicPlayer();
        gameState = 3;
        startThread();
    }

    /**
     * Builds the story objects and loads the start script; the script runner must already exist,
     * which the constructor ensures.
     */
    public void initGame() {
        saveManager = new RecordStorage("findgod", 3, 540);
        battleEffects = true;
        mailbox = new SaveData();
        mailbox.reset();
        uiState = new Panel(this);
        worldMap = new GameMap(this, screenWidth, screenHeight, false, 16, archiveLoader);
        DataLoader.loadBoxes(worldMap, "/data/box.bin");
        playerSprite = new Player2(0, 0, 0, 0, 0, worldMap);
        roster = new UnitRoster();
        inventory = new PlayerData();
        fightScreen = new FightScreen(this);
        questLog = new FlagStore();
        scriptPlayer.loadProgram("/script/start.sd");
    }

    public void paint(Graphics g) {
        // The key is handled before drawing so its effect shows in this frame; keyPending is not
        // cleared here, so a held key repeats.
        if (keyPending)
            processKey(pressedKey);
        if (scriptPlayer != null)
            scriptPlayer.step(scriptPlayer.program);
        // Builds the intro player and moves straight on to the loading animation state.
        if (gameState == 35) {
            introPlayer = new SmsSender(introFrames, 0);
            introPlayer.setEnabled(true);
            gameState = 2;
            gameState = 1;
        } else if (gameState == 0) {
            // Wraps this frame's Graphics in a UiPainter, then startLoad(0) puts the canvas into
            // the loading state 6.
            screen = new UiPainter(g);
            gameState = 6;
            startLoad(0);
        } else if (gameState == -1)
            drawPause(g);
        else if (gameState == 3) {
            // Shows the centred logo for 16 frames: tickCount reaches 16 on the sixteenth paint,
            // passes the check above 15, is reset, and the state becomes 2.
            GameResources.tickCount++;
            g.setColor(0xffffff);
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.fillRect(0, screenHeight - 90, screenWidth, 90);
            if (GameResources.tickCount > 15) {
                GameResources.tickCount = 0;
                gameState = 2;
            }
        } else if (gameState == 1) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            System.out.println((new StringBuffer()).append("x===== ")
                    .append(GameResources.loadingAnim.getDrawX())
                    .append("===y===")
                    .append(GameResources.loadingAnim.getDrawY()).toString());
            GameResources.loadingAnim.paint(g);
            // When the animation reports it has finished, the logo image is dropped and the
            // loading-screen images are loaded before state 0 creates the painter.
            if (GameResources.loadingAnim.consumeFinished()) {
                System.out.println((new StringBuffer()).append("Res.time===========  ")
                        .append(GameResources.tickCount)
                        .append("===")
                        .append(GameResources.loadingAnim.getDrawX()).toString());
                logoImage = null;
                GameResources.loadLogoImages(false);
                GameResources.loadLoadingScreen(true);
                gameState = 0;
            }
        } else if (gameState == 33) {
            UiPainter.canvasGraphics.setColor(0x000000);
            UiPainter.canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
            // For this 16-character message, more than 13 characters gives x = (screenWidth - 156)
            // / 2, that is 13 glyphs of 12 px. Because 16 % 13 is not 0, one extra line is
            // counted, so with a height of 320 the y is 6 + (320 - 14 - 12) / 2 = 153.
            UiPainter.drawWrappedText("请在手机上运行游戏，感谢您的支持",
                    "请在手机上运行游戏，感谢您的支持".length() <= 13 ? (screenWidth - 12 * "请在手机上运行游戏，感谢您的支持".length()) / 2 : (screenWidth - 156) / 2,
                    6 + (screenHeight - 14 * ("请在手机上运行游戏，感谢您的支持".length() % 13 != 0 ? "请在手机上运行游戏，感谢您的支持".length() / 13 : "请在手机上运行游戏，感谢您的支持".length() / 13 - 1) - 12) / 2,
                    160, 100, 12, -1, 0, UiPainter.canvasGraphics);
        } else if (gameState == 36) {
            UiPainter.canvasGraphics.setColor(0x000000);
            UiPainter.canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
            // The text is centred at 12 px per character, and the two labels go in the bottom-left
            // and bottom-right corners.
            font.drawString(GameResources.exitConfirmTexts[0],
                    (screenWidth - 12 * GameResources.exitConfirmTexts[0].length()) / 2,
                    (screenHeight - 12) / 2 + scrollOffset, -1, UiPainter.canvasGraphics);
            font.drawString(GameResources.confirmLabels[1], 2, screenHeight - 15, -1, UiPainter.canvasGraphics);
            font.drawString(GameResources.confirmLabels[0], screenWidth - 14, screenHeight - 15, -1, UiPainter.canvasGraphics);
        } else if (gameState == 2)
            drawLogo(g);
        else if (gameState == 34)
            drawSplash(UiPainter.canvasGraphics);
        else if (gameState == 7)
            ;
        else if (gameState == 6)
            onLoadTick();
        else if (gameState == 8)
            ;
        else if (gameState == 5)
            drawMenuList(UiPainter.canvasGraphics);
        else if (gameState == 13)
            drawSettings(UiPainter.canvasGraphics);
        else if (gameState == 14)
            drawSaveSlots(UiPainter.canvasGraphics);
        else if (gameState == 9)
            drawHelp(UiPainter.canvasGraphics);
        else if (gameState == 4 || gameState == 32) {
            // States 4 and 32 draw the same world scene; 32 differs only in how processKey and
            // keyReleased treat keys while a script runs.
            actionManager.render();
            if (DialogState.flashing)
                actionManager.drawFlash(true);
        } else if (gameState == 11) {
            actionManager.render();
        } else if (gameState == 10) {
            fightScreen.paint(UiPainter.canvasGraphics);
            if (DialogState.textActive)
                actionManager.drawDialog();
            if (DialogState.flashing)
                actionManager.drawFlash(true);
        } else if (gameState == 12) {
            actionManager.render();
            // The world stays on screen under the transition; when drawTransition reports it is
            // done, play returns to state 4 with a message and a new unit pushed onto the slot
            // bar.
            if (UiPainter.drawTransition(UiPainter.canvasGraphics, false, -16777216, 1)) {
                gameState = 4;
                uiState.message = GameResources.shopTexts[4];
                bookView.push(bookView.createUnit(1, 63, 8));
            }
        } else if (gameState == 31)
            resultPanel.paint(UiPainter.canvasGraphics);
        else if (gameState == 30) {
            // mini-game scenes; each hands over to the result panel when it ends
            if (subState == 0) {
                // An inactive quiz with the script waiting in state 2 hands control back to the
                // script and the world.
                if (quizGame.active)
                    quizGame.paint(UiPainter.canvasGraphics);
                else if (scriptPlayer.getState() == 2) {
                    scriptPlayer.setState(3);
                    gameState = 4;
                }
                // The gameState check stops the result panel from opening in the same frame the
                // quiz branch already switched to 4.
                if (gameState == 30 && quizGame.isFinished()) {
                    gameState = 31;
                    resultPanel.updateAmount();
                }
            } else if (subState == 4) {
                // Each mini-game below follows the same rule: once it stops running, the state
                // becomes 31 and the result panel recomputes its amount.
                rockPaperScissors.paint(UiPainter.canvasGraphics);
                if (!rockPaperScissors.isRunning()) {
                    gameState = 31;
                    resultPanel.updateAmount();
                }
            } else if (subState == 3) {
                danceGame.render(UiPainter.canvasGraphics);
                if (!danceGame.running) {
                    gameState = 31;
                    resultPanel.updateAmount();
                }
            } else if (subState == 2) {
                fishingGame.paint(UiPainter.canvasGraphics);
                if (!fishingGame.running) {
                    gameState = 31;
                    resultPanel.updateAmount();
                }
            } else if (subState == 1) {
                mouseGame.paint(UiPainter.canvasGraphics);
                if (!mouseGame.isRunning()) {
                    gameState = 31;
                    resultPanel.updateAmount();
                }
            }
            if (DialogState.flashing) {
                actionManager.drawFlash(true);
            }
        }
        // Blackout, shake, wipe and the slot bar are drawn after the scene so they cover it; the
        // slot bar is skipped while paused.
        if (DialogState.blackout) {
            UiPainter.fillScreen(0);
        }
        if (DialogState.shaking) {
            actionManager.invertShake();
        }
        if (DialogState.wipeRunning) {
            actionManager.drawWipe();
        }
        if (bookView != null && gameState != -1) {
            bookView.draw(UiPainter.canvasGraphics);
        }
    }

    public void drawPause(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0 + shakeOffset, 0, screenWidth, screenHeight);
        // The shake shift moves the text only on screens up to 320 px wide; on wider screens only
        // the black fill is shifted.
        int x = 0;
        if (screenWidth > 320)
            x = 0;
        else
            x = shakeOffset;
        font.drawString(GameResources.shopTexts[41],
                (screenWidth - 12 * GameResources.shopTexts[41].length()) / 2 + x,
                (screenHeight - 12) / 2 + scrollOffset, -1, g);
        font.drawString(GameResources.confirmLabels[4], screenWidth - 50 + x, screenHeight - 25, -1, g);
        System.out.println((new StringBuffer()).append("drawPause==========Y=== ")
                .append(screenHeight).append("===").append(screenWidth).toString());
    }

    private void drawSplash(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(GameResources.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void drawLogo(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void drawMenuList(Graphics g) {
        drawMenuBackground(g);
        if (!GameResources.menuStarted) {
            // currentTimeMillis() / 300 % 2 shows the prompt for 300 ms and hides it for 300 ms,
            // so it blinks until the menu starts.
            if (System.currentTimeMillis() / 300L % 2L == 0L)
                font.drawString(GameResources.mainMenuItems[6],
                        (screenWidth - 12 * GameResources.mainMenuItems[6].length()) / 2,
                        offsetY + 290, -1, g);
        } else if (GameResources.tickCount == 0) {
            // With tickCount at 0 the menu is idle: the six items are drawn in their current
            // rotation order and the first one's label is shown.
            for (int i = 0; i < 6; i++)
                GameResources.actorAnims[GameResources.sequenceIndices[i]].paint(g);

            GameResources.effectAnims[0].paint(g);
            font.drawString(GameResources.mainMenuItems[GameResources.sequenceIndices[0]], 14, offsetY + 85, -1, g);
            font.drawString(GameResources.mainMenuItems[7],
                    (screenWidth - 12 * GameResources.mainMenuItems[7].length()) / 2,
                    offsetY + 290, -1, g);
        } else {
            // menu items slide towards their new slots while rotating
            GameResources.tickCount++;
            GameResources.effectAnims[1].paint(g);
            for (int i = GameResources.menuFlag ? 2 : 1; i < 6; i++) {
                GameResources.actorAnims[GameResources.sequenceIndices[i]].setPosition((i - 1) * 70 + (GameResources.menuFlag ? -1 : 1) * (70 - GameResources.tickCount * 5), offsetY + 0);
                GameResources.actorAnims[GameResources.sequenceIndices[i]].paint(g);
            }

            GameResources.effectAnims[0].paint(g);
            font.drawString(GameResources.mainMenuItems[7],
                    (screenWidth - 12 * GameResources.mainMenuItems[7].length()) / 2,
                    offsetY + 290, -1, g);
            // When the rotation effect finishes, the slide ends and every item snaps to its exact
            // slot.
            if (GameResources.effectAnims[1].consumeFinished()) {
                GameResources.tickCount = 0;
                for (int i = 1; i < 6; i++) {
                    GameResources.actorAnims[GameResources.sequenceIndices[i]].setPosition((i - 1) * 70, offsetY + 0);
                }

            }
        }
    }

    private void drawMenuBackground(Graphics g) {
        // menuFrame runs from 0 to 1400 and wraps to 0. In the first half image 0 drifts right
        // from x = -100 to 249. In the second half it is mirrored and moves back from 240 to -110,
        // bobbing up to 2 px up or down.
        GameResources.menuFrame++;
        if (GameResources.menuFrame > 1400)
            GameResources.menuFrame = 0;
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (GameResources.menuFrame < 700) {
            g.drawImage(GameResources.panelImages[0], GameResources.menuFrame / 2 - 100, 26 + GameResources.menuFrame / 30 % 5 - 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(GameResources.panelImages[0], 0, 0, GameResources.panelImages[0].getWidth(), GameResources.panelImages[0].getHeight(), Sprite.TRANS_MIRROR, 590 - GameResources.menuFrame / 2, 12 + GameResources.menuFrame / 50 % 5 - 2, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(GameResources.panelImage, 0, offsetY + 101, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.titleLogoImage, 86, offsetY + 9, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.frameImage, 0, offsetY + 82, Graphics.TOP | Graphics.LEFT);
        g.drawImage(GameResources.frameImage, 0, offsetY + 288, Graphics.TOP | Graphics.LEFT);
        // Image 1 moves opposite to image 0: mirrored from x = 250 leftwards while menuFrame is
        // below 700, then unmirrored from x = -60 rightwards.
        if (GameResources.menuFrame < 700) {
            g.drawRegion(GameResources.panelImages[1], 0, 0, GameResources.panelImages[1].getWidth(), GameResources.panelImages[1].getHeight(), Sprite.TRANS_MIRROR, 0xfa - GameResources.menuFrame / 2, 12 + GameResources.menuFrame / 50 % 5 - 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(GameResources.panelImages[1], GameResources.menuFrame / 2 - 410, 24 + GameResources.menuFrame / 30 % 5 - 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawHelp(Graphics g) {
        drawMenuBackground(g);
        GameResources.cursorAnim.paint(g);
        // The page text appears only after the cursor animation has finished once, which sets
        // menuFlag.
        if (GameResources.cursorAnim.consumeFinished())
            GameResources.menuFlag = true;
        if (GameResources.menuFlag) {
            // Each page shows 9 lines starting at menuPage * 9, so page 1 shows entries 9 to 17.
            // Lines past the end are skipped, and each line is centred on x = 111 (a 5-character
            // line starts at 111 - 30 = 81).
            for (int i = 0; i < 9; i++) {
                if (i + GameResources.menuPage * 9 < GameResources.aboutTexts.length) {
                    font.drawString(GameResources.aboutTexts[i + GameResources.menuPage * 9],
                            111 - 6 * GameResources.aboutTexts[i + GameResources.menuPage * 9].length(),
                            offsetY + 135 + i * 14, -1, g);
                }
            }
            if (GameResources.menuPage == 3) {
            }
            // menuFrame / 2 % 2 moves the arrows by 1 px in opposite directions on alternate frame
            // pairs, so they appear to pulse.
            g.drawImage(GameResources.upDownImages[2], 14 + GameResources.menuFrame / 2 % 2, offsetY + 198, Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameResources.upDownImages[3], 204 + (1 - GameResources.menuFrame / 2 % 2), offsetY + 198, Graphics.TOP | Graphics.LEFT);
            font.drawString(GameResources.mainMenuItems[GameResources.mainMenuItems.length - 1], screenWidth - 45, offsetY + 289 + GameResources.menuFrame / 6 % 2, -1, g);
        }
    }

    private void drawSettings(Graphics g) {
        drawMenuBackground(g);
        GameResources.cursorAnim.paint(g);
        if (GameResources.cursorAnim.consumeFinished())
            GameResources.menuFlag = true;
        if (GameResources.menuFlag) {
            font.drawString(GameResources.mainMenuItems[GameResources.mainMenuItems.length - 5],
                    75, offsetY + 160, -1, g);
            font.drawString(GameResources.mainMenuItems[GameResources.mainMenuItems.length - 4],
                    75, offsetY + 210, -1, g);
            // Each value label is taken from the third-from-last menu item when its option is on
            // and the second-from-last when it is off; the rows sit at y 160 and 210.
            font.drawString(GameResources.mainMenuItems[GameResources.mainMenuItems.length - (battleEffects ? 3 : 2)],
                    130, offsetY + 160, -1, g);
            font.drawString(GameResources.mainMenuItems[GameResources.mainMenuItems.length - (soundEnabled ? 3 : 2)],
                    130, offsetY + 210, -1, g);
            // The cursor row is menuPage * 50 below 159, so page 0 marks the first option and page
            // 1 the second.
            g.drawImage(GameResources.upDownImages[2], 145 + GameResources.menuFrame / 2 % 2, offsetY + 159 + GameResources.menuPage * 50, Graphics.TOP | Graphics.LEFT);
            g.drawImage(GameResources.upDownImages[3], 61 + (1 - GameResources.menuFrame / 2 % 2), offsetY + 159 + GameResources.menuPage * 50, Graphics.TOP | Graphics.LEFT);
            font.drawString(GameResources.mainMenuItems[GameResources.mainMenuItems.length - 1], screenWidth - 45, offsetY + 289 + GameResources.menuFrame / 6 % 2, -1, g);
        }
    }

    private void drawSaveSlots(Graphics g) {
        drawMenuBackground(g);
        GameResources.cursorAnim.paint(g);
        if (GameResources.cursorAnim.consumeFinished())
            GameResources.menuFlag = true;
        if (GameResources.menuFlag) {
            // Three 46 px rows start at y 130; the row equal to menuPage gets a blue fill, and
            // each row gets a separator under it.
            for (int i = 0; i < 3; i++) {
                if (GameResources.menuPage == i) {
                    g.setColor(0x49a4be);
                    g.fillRect(22, offsetY + 130 + i * 46, 184, 46);
                }
                g.setColor(0xffffff);
                g.drawLine(21, offsetY + 128 + (i + 1) * 46, 206, offsetY + 128 + (i + 1) * 46);
                // Labels are split at commas, which puts the map id from buildSaveKey and the date
                // text on separate lines.
                font.drawStringSplit(saveSlotLabels[i], ',', 35, offsetY + 135 + i * 46, -1, g);
            }
            font.drawString(GameResources.mainMenuItems[GameResources.mainMenuItems.length - 1], screenWidth - 45, offsetY + 289 + GameResources.menuFrame / 6 % 2, -1, g);
        }
    }

    /**
     * Clearing runThread makes the loop in run() exit, after which it calls midlet.end().
     */
    public void stopThread() {
        runThread = null;
    }

    /**
     * Builds the slot label as "mapId,datetime"; drawSaveSlots later splits it at the comma.
     */
    private String buildSaveKey() {
        StringBuffer sb = new StringBuffer();
        sb.append(worldMap.getMapId()).append(",");
        sb.append(Utils.getDateTimeText());
        String key = sb.toString();
        sb = null;
        return key;
    }

    public void loadSaveSlots() {
        saveSlotLabels = null;
        saveSlotLabels = new String[3];
        // Array index i reads storage slot i + 1; a slot with no name gets the fixed empty-slot
        // label instead of null.
        for (byte i = 0; i < 3; i++) {
            saveSlotLabels[i] = saveManager.readName(i + 1);
            if (saveSlotLabels[i] == null)
                saveSlotLabels[i] = "没有记录";
        }

    }

    /**
     * The write order here must match the read order in loadGame() exactly, ending with the
     * battleEffects boolean. If one section is reordered or added on only one side, every later field
     * is read from the wrong bytes.
     */
    public boolean saveGame(int slot) {
        boolean success = true;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        if (raw != null) {
            try {
                DataOutputStream stream = new DataOutputStream(raw);
                if (stream != null) {
                    worldMap.save(stream);
                    actionManager.save(stream);
                    roster.save(stream);
                    inventory.save(stream);
                    playerSprite.save(stream);
                    questLog.save(stream);
                    mailbox.writeTo(stream);
                    stream.writeBoolean(battleEffects);
                }
                // The serialized bytes are stored with the label from buildSaveKey, and success
                // becomes false only when saveSlot reports failure.
                if (!saveManager.saveSlot(raw.toByteArray(), buildSaveKey(), slot)) {
                    success = false;
                }
                stream.close();
                stream = null;
                raw.close();
                raw = null;
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("saveStoryData() error!");
            }
        }
        return success;
    }

    public boolean loadGame(int slot) {
        // A slot without data returns false at once, without changing any game state.
        byte[] data = saveManager.readData(slot);
        if (data != null) {
            try {
                ByteArrayInputStream raw = new ByteArrayInputStream(data);
                if (raw != null) {
                    DataInputStream stream = new DataInputStream(raw);
                    if (stream != null) {
                        // Same section order as saveGame(): map, dialog state, roster, inventory,
                        // sprite, flags, mailbox, then battleEffects.
                        worldMap.load(stream);
                        actionManager.load(stream);
                        roster.load(stream);
                        inventory.load(stream);
                        playerSprite.load(stream);
                        questLog.load(stream);
                        mailbox.readFrom(stream);
                        battleEffects = stream.readBoolean();
                    }
                    stream.close();
                    stream = null;
                }
                raw.close();
                raw = null;
            } catch (Exception e) {
                System.out.println("loadGame() error!");
            }
            data = null;
            return true;
        }
        return false;
    }

    /**
     * The first matching region wins, so the corner areas take priority over the grid. A tap at
     * (offsetX + 60, offsetY + 300) matches the first test and sends -6. The bottom centre sends
     * 48 and the top-right sends 51.
     */
    protected void pointerPressed(int x, int y) {
        if (x < offsetX + 75 && y > offsetY + 282)
            keyPressed(-6);
        else if (x > offsetX + 172 && y > offsetY + 275)
            keyPressed(-7);
        else if (x > offsetX + 94 && x < offsetX + 146 && y > offsetY + 295)
            keyPressed(48);
        else if (x > offsetX + 208 && y < offsetY + 20)
            keyPressed(51);
        else if (x > offsetX + 51 && x < offsetX + 97 && y > offsetY + 52 && y < offsetY + 94) {
            // The nine regions below form a 3 by 3 pad that sends the digit keys 1 to 9 (codes 49
            // to 57), but only during the dance mini-game (state 30, subState 3).
            if (gameState == 30 && subState == 3)
                keyPressed(49);
        } else if (x > offsetX + 100 && x < offsetX + 138 && y > offsetY + 42 && y < offsetY + 87) {
            if (gameState == 30 && subState == 3)
                keyPressed(50);
        } else if (x > offsetX + 139 && x < offsetX + 182 && y > offsetY + 55 && y < offsetY + 95) {
            if (gameState == 30 && subState == 3)
                keyPressed(51);
        } else if (x > offsetX + 47 && x < offsetX + 95 && y > offsetY + 97 && y < offsetY + 127) {
            if (gameState == 30 && subState == 3)
                keyPressed(52);
        } else if (x > offsetX + 103 && x < offsetX + 136 && y > offsetY + 95 && y < offsetY + 132) {
            if (gameState == 30 && subState == 3)
                keyPressed(53);
        } else if (x > offsetX + 146 && x < offsetX + 191 && y > offsetY + 99 && y < offsetY + 129) {
            if (gameState == 30 && subState == 3)
                keyPressed(54);
        } else if (x > offsetX + 63 && x < offsetX + 99 && y > offsetY + 132 && y < offsetY + 169) {
            if (gameState == 30 && subState == 3)
                keyPressed(55);
        } else if (x > offsetX + 105 && x < offsetX + 135 && y > offsetY + 138 && y < offsetY + 184) {
            if (gameState == 30 && subState == 3)
                keyPressed(56);
        } else if (x > offsetX + 139 && x < offsetX + 177 && y > offsetY + 133 && y < offsetY + 171) {
            if (gameState == 30 && subState == 3)
                keyPressed(57);
        }
    }

    // a touch ends like the key it stood for
    protected void pointerReleased(int x, int y) {
        keyReleased(pressedKey);
    }

    // the key is only recorded here and handled on the next paint
    protected void keyPressed(int keyCode) {
        pressedKey = keyCode;
        keyPending = true;
    }

    protected void keyReleased(int keyCode) {
        // While a script runs outside state 32 the release is ignored here, so keyPending stays
        // set; processKey clears it in that same case.
        if (scriptPlayer.getState() > 1 && gameState != 32)
            return;
        keyPending = false;
        keyHandler.ignoreKey(keyCode);
    }

    public void showNotify() {
    }

    /**
     * Remembers the interrupted state so the pause screen can restore it. It is not overwritten
     * when already paused (-1), so a second hide does not lose the real state. A running script
     * (state above 1) is saved in savedScriptState and held at 1.
     */
    public void hideNotify() {
        // Only script states above 1 are held back; a script at 0 or 1 is left untouched.
        if (scriptPlayer.getState() > 1) {
            savedScriptState = (byte) scriptPlayer.getState();
            scriptPlayer.setState(1);
        }
        if (gameState != -1) {
            savedState = gameState;
        }
        gameState = -1;
        if (soundEnabled) {
            soundManager.control((byte) 1, (byte) 0);
        }
    }

    private void processKey(int keyCode) {
        boolean consumed = false;
        // While paused, every key goes straight to the key handler so it can resume or quit.
        if (gameState == -1) {
            keyHandler.onKey(keyCode);
            return;
        }
        // A key dismisses any title, note or tip display and moves the script on to state 3.
        if (DialogState.titleVisible || DialogState.noteVisible || DialogState.tipVisible) {
            DialogState.titleVisible = false;
            DialogState.noteVisible = false;
            DialogState.tipVisible = false;
            scriptPlayer.setState(3);
        }
        // These cases give the key handler the key before the script logic: free-walk waits, the
        // state-11 render-only scene, mini-games and results, an open screen with no text, or
        // slot-bar sub-types 74 and 62 while a script or flash is active. consumed stops it from
        // being sent twice.
        if (DialogState.freeWalkWait || gameState == 11 || gameState == 30 || gameState == 31 ||
                actionManager.screenOpen && !DialogState.textActive ||
                ((scriptPlayer.getState() > 1) || DialogState.flashing) && bookView != null &&
                        bookView.isActive() && (bookView.getCurrentSubType() == 74 || bookView.getCurrentSubType() == 62)) {
            keyHandler.onKey(keyCode);
            consumed = true;
        }
        // While a script or flash is active, a key turns the dialog page. Outside state 32 it also
        // clears keyPending, so the key acts once and nothing else sees it. In state 32 the key
        // continues to the handler unless slot-bar sub-type 74 is showing.
        if (scriptPlayer.getState() > 1 || DialogState.flashing) {
            if (DialogState.textActive) {
                actionManager.advancePage();
            }
            if (gameState != 32) {
                keyPending = false;
                return;
            }
            if (bookView != null && bookView.isActive() && bookView.getCurrentSubType() == 74) {
                return;
            }
        }
        if (!consumed) {
            keyHandler.onKey(keyCode);
        }
    }

    /**
     * Each scene gets its own cleanup call and is then set to null; null scenes are skipped, so a
     * repeated call does nothing.
     */
    private void releaseScenes() {
        if (resultPanel != null) {
            resultPanel.release();
            resultPanel = null;
        }
        if (quizGame != null) {
            quizGame.release();
            quizGame = null;
        }
        if (rockPaperScissors != null) {
            rockPaperScissors.stop();
            rockPaperScissors = null;
        }
        if (danceGame != null) {
            danceGame.release();
            danceGame = null;
        }
        if (fishingGame != null) {
            fishingGame.releaseImages();
            fishingGame = null;
        }
        if (mouseGame != null) {
            mouseGame.release();
            mouseGame = null;
        }
    }

    public void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        runThread = Thread.currentThread();
        // The loop ends as soon as runThread no longer matches thread, for example after
        // stopThread().
        while (runThread == thread) {
            long t = System.currentTimeMillis();
            repaint();
            // serviceRepaints() blocks until paint has finished, so t measures the whole frame.
            serviceRepaints();
            t = System.currentTimeMillis() - t;
            // This caps the rate at one frame per 50 ms: a 20 ms frame sleeps 30 ms, while a 60 ms
            // frame starts the next at once.
            if (t < 50L) {
                try {
                    Thread.sleep(50L - t);
                } catch (InterruptedException e) {
                }
            }
        }
        midlet.end();
    }

    public void startLoad(int loadMode) {
        if (soundManager != null) {
            soundManager.control((byte) 1, (byte) 0);
        }
        // loading is set before the loader thread starts, so onLoadTick cannot read a stale false
        // and switch states early.
        loading = true;
        loadType = (byte) loadMode;
        loadThread = null;
        loadThread = new Thread(loadTask);
        loadThread.start();
        gameState = 6;
        pickHint();
    }

    public void pickHint() {
        // Chooses from 0 to gameIntroTexts.length - 1, so the index always fits the hint array.
        hintIndex = (byte) Utils.randomInRange(0, GameResources.gameIntroTexts.length - 1);
    }

    // draws the loading screen; once the loader thread clears "loading", switches to the next state
    public void onLoadTick() {
        GameResources.tickCount++;
        UiPainter.canvasGraphics.setColor(0xffffff);
        UiPainter.canvasGraphics.fillRect(0, 0, screenWidth, screenHeight);
        GameResources.loadingAnim.setPosition((screenWidth - 112) / 2, screenHeight - 170);
        GameResources.loadingAnim.paint(UiPainter.canvasGraphics);
        UiPainter.canvasGraphics.drawImage(GameResources.logoImage, (screenWidth - 153) / 2, screenHeight - 230, Graphics.TOP | Graphics.LEFT);
        // Load types 0, 7 and 8 show no hint box.
        if (loadType != 0 && loadType != 7 && loadType != 8) {
            UiPainter.drawTextBox(GameResources.gameIntroTexts[hintIndex],
                    screenWidth - 170 >> 1, screenHeight - 110);
        }
        if (!loading) {
            // The first load (type 0) goes straight into a type-7 load, which ends on the main
            // menu.
            if (loadType == 0) {
                gameState = 6;
                startLoad(7);
            } else if (loadType == 2 || loadType == 4) {
                System.out.println("load map finish...");
                gameState = 4;
                if (soundEnabled)
                    soundManager.loadMidi(GameResources.getBgmPath(2));
                // If the script is waiting in state 2 it is resumed; otherwise the player is
                // stopped and put back on the map.
                if (scriptPlayer.getState() == 2) {
                    scriptPlayer.setState(3);
                } else {
                    playerSprite.onStop();
                    worldMap.attachPlayer(playerSprite);
                }
                worldMap.canSaveHere();
            } else if (loadType == 1) {
                gameState = 10;
                if (soundEnabled)
                    soundManager.loadMidi(GameResources.getBgmPath(1));
            } else if (loadType == 5) {
                gameState = 5;
            } else if (loadType == 6) {
                if (scriptPlayer.getState() == 2)
                    scriptPlayer.setState(3);
                gameState = 30;
            } else if (loadType == 7) {
                // Type 7 keeps redrawing the menu background under an opening transition, one
                // frame at a time. gameState changes to 5 only when drawTransition reports it is
                // done.
                drawMenuBackground(UiPainter.canvasGraphics);
                if (UiPainter.drawTransition(UiPainter.canvasGraphics, true, -1, 0)) {
                    gameState = 5;
                    if (soundEnabled)
                        soundManager.loadMidi(GameResources.getBgmPath(3));
                }
            } else if (loadType == 8) {
                gameState = 4;
                scriptPlayer.setState(3);
            } else {
                gameState = 4;
            }
            // The thread reference is cleared once loading has finished; for type 7 this repeats
            // on each frame of the transition.
            loadThread = null;
        }
    }

    /**
     * Releases the in-game images and resets the story state before the menu images are loaded, so
     * both sets are never held in memory together. This is the reverse of loadGameImages().
     */
    public void setupMenus() {
        worldMap.resetMap();
        GameResources.loadUiWordImages(false);
        GameResources.loadUiSelectImages(false);
        GameResources.loadOutShowImages(false);
        GameResources.loadNumImages(false);
        GameResources.loadBookImage(false);
        GameResources.loadOtherImages(false);
        GameResources.loadShadowImage(false);
        GameResources.loadEmotionAnim(false);
        GameResources.loadTalkImages(false);
        GameResources.menuFrame = 0;
        GameResources.tickCount = 0;
        GameResources.loadBookAnim(false);
        bookView = null;
        System.gc();
        actionManager.clearState();
        mailbox = new SaveData();
        mailbox.reset();
        questLog.clearAll();
        roster = new UnitRoster();
        inventory = new PlayerData();
        // The up/down arrow images are used in both the menu and the game, so they are loaded here
        // as well as in loadGameImages.
        GameResources.loadUpDownImages(true);
        GameResources.loadMenuImages(true);
        GameResources.panelImage = ResourceLoader.loadImage("/ui/menuBack.png");
        GameResources.frameImage = ResourceLoader.loadImage("/ui/menuOther.png");
        GameResources.titleLogoImage = ResourceLoader.loadImage("/otherImg/loadlogo.png");
        GameResources.panelImages = new Image[2];
        GameResources.actorAnims = new AnimatedSprite[6];
        GameResources.effectAnims = new AnimatedSprite[2];
        GameResources.sequenceIndices = new int[6];
        GameResources.cursorAnim = new AnimatedSprite(archiveLoader.loadSpriteData("/ui/menu6.anu"), 0, offsetY + 0);
        menuIndex = 0;
        GameResources.menuPage = 0;
        // Actors 0 to 3 come from menu0 to menu3, actor 4 from /menu5.anu and actor 5 from menu4.
        // Slots 0 and 1 get animations 0 and 1 and the rest get 2. Slots 2 to 5 are placed at x
        // 70, 140, 210 and 280.
        for (int i = 0; i < 6; i++) {
            GameResources.sequenceIndices[i] = i;
            if (i < 4) {
                GameResources.actorAnims[i] = new AnimatedSprite(archiveLoader.loadSpriteData((new StringBuffer()).append("/ui/menu").append(i).append(".anu").toString()), 0, offsetY + 0);
            } else if (i == 4) {
                GameResources.actorAnims[i] = new AnimatedSprite(archiveLoader.loadSpriteData("/menu5.anu"), 0, offsetY + 0);
            } else {
                GameResources.actorAnims[i] = new AnimatedSprite(archiveLoader.loadSpriteData("/ui/menu4.anu"), 0, offsetY + 0);
            }
            GameResources.actorAnims[GameResources.sequenceIndices[i]].setAnimation(i < 2 ? i : 2);
            if (i > 1) {
                GameResources.actorAnims[GameResources.sequenceIndices[i]].setPosition((i - 1) * 70, offsetY + 0);
            }
        }
        for (int i = 0; i < 2; i++) {
            GameResources.panelImages[i] = ResourceLoader.loadImage((new StringBuffer()).append("/ui/menuOther").append(i).append(".png").toString());
            GameResources.effectAnims[i] = new AnimatedSprite(archiveLoader.loadSpriteData((new StringBuffer()).append("/ui/menuOther").append(i).append(".anu").toString()), 0, offsetY + 0);
        }
        // Slot labels are refreshed so the save-slot screen shows the current storage.
        loadSaveSlots();
    }

    public void loadGameImages() {
        // Menu references are cleared before System.gc() so their images can be collected before
        // the game images are loaded.
        GameResources.panelImage = null;
        GameResources.frameImage = null;
        GameResources.titleLogoImage = null;
        GameResources.actorAnims = null;
        GameResources.effectAnims = null;
        GameResources.panelImages = null;
        GameResources.cursorAnim = null;
        GameResources.loadMenuImages(false);
        System.gc();
        GameResources.loadUpDownImages(true);
        GameResources.loadUiWordImages(true);
        GameResources.loadTalkImages(true);
        GameResources.loadEmotionAnim(true);
        GameResources.loadUiSelectImages(true);
        GameResources.loadOutShowImages(true);
        GameResources.loadNumImages(true);
        GameResources.loadBookImage(true);
        GameResources.loadOtherImages(true);
        GameResources.loadShadowImage(true);
        // The slot bar is built with the uiState panel, so initGame must have run first.
        bookView = new SlotBar("/otherImg/book.anu", archiveLoader, 5, uiState);
    }

    public void rotateMenu(int direction) {
        for (int i = 0; i < 6; i++) {
            // Direction 1 shifts every index down and any other direction shifts them up, wrapping
            // within 0 to 5. With direction 1, order [0,1,2,3,4,5] becomes [5,0,1,2,3,4].
            GameResources.sequenceIndices[i] += direction == 1 ? -1 : 1;
            if (GameResources.sequenceIndices[i] > 5)
                GameResources.sequenceIndices[i] = 0;
            else if (GameResources.sequenceIndices[i] < 0)
                GameResources.sequenceIndices[i] = 5;
            GameResources.actorAnims[GameResources.sequenceIndices[i]].setAnimation(i < 2 ? i : 2);
            GameResources.actorAnims[GameResources.sequenceIndices[i]].setPosition(0, offsetY + 0);
            if (i > 1) {
                GameResources.actorAnims[GameResources.sequenceIndices[i]].setPosition((i - 1) * 70, offsetY + 0);
            }
            // A non-zero tickCount switches drawMenuList from its idle branch to the sliding
            // branch.
            GameResources.tickCount = 1;
        }

        // Direction 1 plays effect animation 1 and direction 2 plays animation 0. menuFlag records
        // the direction for drawMenuList's slide.
        GameResources.effectAnims[1].setAnimation(1 - (direction - 1));
        GameResources.menuFlag = direction == 1;
    }

    public void pause(long ms) {
        // Blocks the calling thread; an interruption is printed and the wait ends early.
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a type-8 load, which on completion returns to the world (state 4) and resumes the
     * script at state 3.
     */
    public void startNextLoad() {
        gameState = 6;
        startLoad(8);
    }

    /**
     * Static accessors let other classes in the package read loadType, release the mini-game
     * scenes and set the loading flag.
     */
    static byte getLoadType(GameCanvas canvas) {
        return canvas.loadType;
    }

    static void releaseScenesOf(GameCanvas canvas) {
        canvas.releaseScenes();
    }

    static boolean setLoading(GameCanvas canvas, boolean enabled) {
        // Setting false here is what lets onLoadTick leave the loading screen; the value passed is
        // returned unchanged.
        canvas.loading = enabled;
        return enabled;
    }
}
