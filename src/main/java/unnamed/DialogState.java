package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Script host: runs the story ops of ScriptRunner on the game, draws the world (map, entities,
 * player, camera) with the dialog, choice and screen overlays over it, and keeps the story's
 * part of a save slot. An op that "waits" puts the script in state 2; the thing it opened puts it
 * back to 3 when it ends (the key after the last page, the pick in a choice, the result panel
 * of a mini-game, the end of a fight, the closing of a screen, ...).
 *
 * <p>Operands: V reads values[slot], N reads names[slot], R writes a result to values[slot], RN
 * to names[slot], L is a number written in codes itself. Tiles are counted in columns and rows,
 * screen places in pixels (240x320), colours are 0xRRGGBB, directions 10 left, 11 right, 12 up,
 * 13 down.
 * <pre>
 * op     method              operands                  job
 * --- talk -----------------------------------------------------------------------------------
 * -101   showMessage         N text                    narration in the bottom dialog box; waits
 *                                                      until the player has paged through it
 * -705   showLine            V face, N speaker, N text dialog line: speaker name on the box's tab,
 *                                                      face -1 none, 0 /face/player.png, n
 *                                                      /face/npc{n}.png; waits like showMessage
 * -109   drawDialog          V x,V y,V w,V h,N speaker, the same line in a framed box at x,y of
 *                            N text, V face            size w,h; waits
 * -704   setTitle            N text                    centred title card; waits for any key
 * -906   setText             V x, V y, N text          short line in a small box at x,y; waits
 *                                                      for any key
 * -32    setHint             V n                       tip n of the loading tips in a notice box;
 *                                                      waits for any key
 * -35    formatLabel         N text, V n, RN out       out = text followed by n in wide digits
 * -34    setTextColor        V colour                  colour of the dialog text (default black)
 * -202   setSize             V cols, V rows            letters per line and lines per page of the
 *                                                      bottom box (default 18, 4)
 * --- choice ---------------------------------------------------------------------------------
 * -103   showChoice          V n, N a,N b,N c,N d      offers the first n (2..4) of a..d beside
 *                                                      the last dialog line (gameState 11); waits
 *                                                      for the pick
 * -604   getChoice           R                         index (0..n-1) of the last pick
 * -306   setChoiceCursor     V i                       the next choice's cursor starts on i
 * -313   setChoiceSize       V w, V h                  choice box width and row height in px
 *                                                      (0 = fit the options, 16)
 * --- story flags, quests --------------------------------------------------------------------
 * -30    getFlag             V i, R                    story flag i (0..63)
 * -701   raiseFlag           V i                       story flag i = 1
 * -902   setFlag             V i, V v                  story flag i = v. Flags: 2 rock-paper-
 *                                                      scissors mode (0 easy, 1 hard), 8 set by
 *                                                      a mouse score of 30+, 38 set after rock-
 *                                                      paper-scissors, 43 travel destination
 *                                                      0..4 (read by busstation.sd), 48 = 1 lets
 *                                                      key 3 open the mailbox
 * -102   addQuest            V id, N title, N hint,    takes quest id (main quest below 200, side
 *                            N notice                  quests 201..204) into the quest log with
 *                                                      its title and hint, and narrates notice
 * -707   getQuestStatus      V id, R                   quest id: 0 not taken, 1 taken, 2 done
 *                                                      (for the main quest 2 also when a later
 *                                                      main quest is running)
 * -303   setQuestStatus      V id, V v                 status of a taken quest id = v (2 done)
 * --- map, player, camera --------------------------------------------------------------------
 * -201   setPosition         V col, V row              player onto tile col,row (also where the
 *                                                      next setLevel puts him)
 * -25    setLevel            V map                     loads map `map` (10..50 travel towns,
 *                                                      ...), player on the last setPosition tile;
 *                                                      waits until the map is up
 * -312   moveBy              V dx, V dy                moves the player dx,dy tiles
 * -310   turnPlayer          V dir                     turns the player to dir
 * -23    setSpeed            V px                      player step in px a frame (4 walk, 8 run)
 * -203   setOffset           V dx, V dy                camera looks dx,dy px away from the player
 * -1001  lockCamera          V lock                    1 camera stays where it is, 0 it follows
 * -31    setBackground       V colour                  colour behind the map
 * -211   setDestinationOpen  V i, V on                 travel destination i (map (i+1)*10)
 *                                                      opened (1) or shut (0)
 * -905   toggleTiles         V c1,V r1,V c2,V r2       flips tiles c1,r1..c2,r2 between free and
 *                                                      blocked (switches, gates)
 * -404   freeTiles           V c1,V r1,V c2,V r2       makes tiles c1,r1..c2,r2 free
 * -300   removeScript        V col, V row              unbinds the script of tile col,row
 * -603   removeObjects       V type, V id              takes the entities of sprite type/id
 *                                                      (2 NPC, 1 wandering enemy) off the map
 * -308   openBox             V i                       treasure box i (row i of box.bin, the i of
 *                                                      box{i}.sd) opened for good: chest gone,
 *                                                      tile free, script unbound
 * --- fights and mini-games ------------------------------------------------------------------
 * -24    setBattleType       L type                    battle type of the next startFight: 0 plain,
 *                                                      1 elite, 2 divine, 3 trial (full power,
 *                                                      level 25), 4 easy (level 8), 5 no escape
 *                                                      (level 30)
 * -311   startFight          V e1, V e2, V e3          fight against roles e1..e3 (0 empty, -1
 *                                                      random, id+500 cannot be caught; all 0 =
 *                                                      random encounter of this map); waits, the
 *                                                      script goes on after the fight
 * -802   startMiniGame       V n                       mini-game n: 0 quiz, 1 mouse, 2 fishing,
 *                                                      3 dance, 4 rock-paper-scissors; write
 *                                                      setWait 4 next
 * -803   setWait             V state                   waits until the game is in gameState
 *                                                      `state` (4 = back on the map)
 * -26    setTimer            V n                       waits n frames
 * -301   startBoxRoom        V room                    box-push room: the player pushes boxes
 *                                                      (gameState 32) onto the cells given by
 *                                                      addTargetCell; waits until all are filled,
 *                                                      then box room `room` counts as solved
 * -305   addTargetCell       V col, V row              a target cell of the box-push room (up to 5)
 * -302   walkFreely          V steps                   the player walks freely while the script
 *                                                      waits for `steps` steps
 * --- screens --------------------------------------------------------------------------------
 * -900   openScreen          N name                    "itemshop", "gearshop", "inn", "travel",
 *                                                      "mailbox", "sms" (paid-item list), "pay"
 *                                                      (story purchase gate), "tokenshop"
 *                                                      (goods for tokens); waits until it is
 *                                                      closed
 * -1002  getStatus           R                         1 when the last "pay" gate was paid, else 0
 * -903   removeScreen        N name                    closes that screen if it is on top
 * -901   closeScreen                                   closes every open screen
 * -904   saveGame                                      saves into slot 1
 * -502   restartGame                                   back to the title
 * --- party, bag, gold -----------------------------------------------------------------------
 * -708   addReward           V id, V n                 gives: id 501.. n of item id-500; -1 n
 *                                                      gold (negative takes); -2 n tokens;
 *                                                      1..500 gear id of tier n
 * -111   removeItem          V id                      takes one item id
 * -700   countItems          V id, R                   how many of item id the bag holds
 * -600   indexOf             V id, V n, R              bag slot of item id if n or more are held,
 *                                                      else -1
 * -110   getGold             R                         gold
 * -601   setLimit            V bag, V n                room of bag 0 items / 1 gear (max 50)
 * -501   addMember           V id, V level, V rate     role id joins the party at level (growth
 *                                                      rate 0 random, 8..12 fixed)
 * -1003  lookupId            V id, R                   1 if role id is in the party, else 0
 * -602   getMemberLevel      V i, R                    level of party member i
 * -412   swapSlots           V a, V b                  swaps party members a and b
 * -411   setHealth           V pct                     every member's HP and MP to pct % of max
 * --- sound ----------------------------------------------------------------------------------
 * -27    setSound            V n                       music n: 1 fight, 2 map, 3 title
 * -200   playSound           N path                    plays the MIDI file at path
 * -409   setMusicVolume      V on                      0 pauses the music, 1 goes on
 * -21    setVolume           V on                      the game's sound setting off (0) / on (1)
 * --- screen effects and pictures (kept until the script ends) ----------------------------
 * -706   setBrightness       V pct                     0 black screen, 1..99 darker, 100 normal
 * -205   setAlpha            V alpha, V colour         wash of colour over the view (alpha 0..255,
 *                                                      0 = none)
 * -304   startFlash          L n                       white flash for n frames
 * -307   startShake          V n                       the view shakes for n frames
 * -309   startWipe           V style                   wipe: 0 blocks open, 1 blocks close then
 *                                                      open
 * -33    setTint             V colour                  colour of the draw ops below
 * -206   fillArea            V x,V y,V w,V h           filled rectangle
 * -208   drawRect            V x,V y,V w,V h           rectangle outline
 * -406   drawBorder          V x,V y,V w,V h           double outline
 * -403   drawBox             V x,V y,V w,V h           filled rectangle with a black edge
 * -405   drawShadow          V x,V y,V w,V h,V d       filled rectangle over a shadow d px off
 * -207   drawFrame           V x,V y,V w,V h           dialog-style frame
 * -209   drawLine            V x1,V y1,V x2,V y2       line
 * -402   drawBar             V x,V y,V w,V v,V max     gauge w px long, filled v/max
 * -100   drawText            V x,V y,V colour,V cols,  text wrapped every cols letters
 *                            N text
 * -410   drawCaption         V x,V y,V colour,N text   one line of text
 * -108   loadResource        N path                    picture (PNG) for drawIcon
 * -401   drawIcon            V x,V y,V w,V h,V n       cell n (w x h cells, row by row) of that
 *                                                      picture
 * -204   drawSprite          N path, V x, V y          looping animation 0 of an .anu file
 * -210   getWidth            R                         screen width
 * -500   stopAll                                       stops music, effects, pictures, screens
 * -6     (end)               clearScreen               pictures, effects and dialog go
 * </pre>
 * Patterns: map change = setPosition col,row then setLevel map. Fight = setBattleType type then
 * startFight. Mini-game = startMiniGame n then setWait 4 (a declined quiz goes back to the map
 * without its result panel). Box room = addTargetCell 1..5 times, then
 * startBoxRoom. Treasure box script box{i}.sd = addReward (the loot), showMessage, openBox i. A
 * wandering map enemy (sprite 200..202) calls startEncounter and fights battle type id - 200.
 */
public class DialogState implements GameHost {
    public static boolean flashing;
    public static boolean textActive;
    public static boolean blackout;
    public static boolean shaking;
    /**
     * Wipe transition running (drawn by drawWipe).
     */
    public static boolean wipeRunning;
    public static boolean titleVisible;
    public static boolean noteVisible;
    public static boolean tipVisible;
    /**
     * Keys reach the key handler while the script waits (walkFreely).
     */
    public static boolean freeWalkWait;
    /**
     * A "pay" gate is open; KeyHandler clears it when the purchase went through.
     */
    public static boolean dialogActive;
    /**
     * The choice box and its dialog line are shown.
     */
    public static boolean dialogVisible;
    /**
     * Set by Player2 whenever the player starts a step.
     */
    public static boolean playerStepped;

    public int mapId;
    /**
     * Enemy role ids of the next fight, null for a random encounter.
     */
    public int[] enemyIds;
    public byte[] flags = new byte[64];
    /**
     * [room] = 1 once that box-push room is solved (room 0 counts for clearing map 40).
     */
    public byte[] solvedRooms = new byte[5];
    /**
     * Script state set after a save is loaded; the loaded map's own scripts take over.
     */
    public int loadedScriptState = 1;
    /**
     * A screen opened by openScreen is up: keys go to the key handler, the script waits.
     */
    public boolean screenOpen;
    /**
     * 1 once the player has started paying at a "pay" gate (KeyHandler).
     */
    public int kind;
    public int selection;
    public String[] options;
    /**
     * NPC quest markers hold still while a script runs.
     */
    public boolean suspended;
    /**
     * The running fight was started by the script, which goes on after it.
     */
    public boolean scriptedFight;
    /**
     * A script waits on the running fight; leaving the game from it stops the script.
     */
    public boolean reloadPending;

    private GameCanvas canvas;
    private String textSpeaker;
    private String textBody;
    private Image textFace;
    private int textPage;
    private int textColor;
    private int textCols = 18;
    private int textRows = 4;
    private int boxX, boxY, boxW, boxH;
    private String noteText;
    private int noteX, noteY;
    private int choiceWidth;
    private int rowHeight = 16;
    private int spawnCol, spawnRow;
    private boolean attachPending;
    private boolean mapPending;
    private int timer;
    private int waitState = -1;
    private int boxRoom = -1;
    private int walkSteps;
    private int gateResult;
    private int background;
    private int offsetX, offsetY;
    private boolean cameraLocked;
    private int focusX, focusY;
    private int wash;
    private int[] washRow;
    private int flashFrames;
    private int shakeFrames;
    private int shake;
    private int wipeStyle;
    private int tint;
    private Image picture;
    private Vector overlays = new Vector();

    public DialogState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    private void hold() {
        GameCanvas.scriptPlayer.setState(2);
    }

    private void resume() {
        if (GameCanvas.scriptPlayer.getState() == 2) {
            GameCanvas.scriptPlayer.setState(3);
        }
    }

    /**
     * Ends the waits that are checked once a frame while the world is drawn.
     */
    private void update() {
        if (mapPending) {
            mapPending = false;
            if (GameCanvas.scriptPlayer.program == null) {
                // a loaded save runs no script: the player walks once its map is in
                GameCanvas.scriptPlayer.setState(loadedScriptState);
            }
            canvas.startLoad(2);
        }
        if (attachPending) {
            attachPending = false;
            placePlayer();
            GameCanvas.playerSprite.onStop();
            GameCanvas.worldMap.attachPlayer(GameCanvas.playerSprite);
        }
        suspended = GameCanvas.scriptPlayer.getState() > 1;
        if (!scriptedFight) {
            reloadPending = false;
        }
        if (timer > 0 && --timer == 0) {
            resume();
        }
        if (waitState >= 0 && canvas.gameState == waitState) {
            waitState = -1;
            resume();
        }
        if (boxRoom >= 0 && canvas.gameState == 4) {
            solvedRooms[boxRoom] = 1;
            boxRoom = -1;
            resume();
        }
        if (screenOpen && canvas.gameState == 4
                && (GameCanvas.bookView == null || !GameCanvas.bookView.isActive())) {
            screenOpen = false;
            if (dialogActive) {
                dialogActive = false;
                gateResult = 0;
            }
            resume();
        }
        if (freeWalkWait) {
            if (GameCanvas.scriptPlayer.getState() != 2) {
                freeWalkWait = false;
            } else if (playerStepped) {
                playerStepped = false;
                if (--walkSteps <= 0) {
                    freeWalkWait = false;
                    resume();
                }
            }
        }
    }

    private void placePlayer() {
        GameCanvas.playerSprite.setPosition(spawnCol * GameCanvas.worldMap.getTileWidth(),
                spawnRow * GameCanvas.worldMap.getTileHeight());
    }

    /**
     * The world with the camera on the player, then pictures, dialog, choice and notes.
     */
    public void render() {
        update();
        Graphics g = UiPainter.canvasGraphics;
        UiPainter.fillScreen(background);
        if (!cameraLocked) {
            focusX = GameCanvas.playerSprite.getX();
            focusY = GameCanvas.playerSprite.getY();
        }
        g.translate(shake, 0);
        GameCanvas.worldMap.paint(focusX + offsetX, focusY + offsetY, g);
        g.translate(-shake, 0);
        if (wash != 0) {
            if (washRow == null || washRow[0] != wash) {
                washRow = UiPainter.createFilledArray(GameCanvas.screenWidth, wash);
            }
            for (int y = 0; y < GameCanvas.screenHeight; y++) {
                g.drawRGB(washRow, 0, GameCanvas.screenWidth, 0, y, GameCanvas.screenWidth, 1, true);
            }
        }
        drawOverlays(g);
        if (textActive || dialogVisible) {
            drawDialog();
        }
        if (canvas.gameState == 11 && options != null) {
            drawChoice(g);
        }
        if (titleVisible) {
            UiPainter.drawCenteredDialog(noteText);
        }
        if (noteVisible) {
            UiPainter.drawTextBox(noteText, noteX, noteY);
        }
        if (tipVisible) {
            UiPainter.drawConfirmDialog(noteText);
        }
    }

    /**
     * The current dialog line, page textPage; the bottom box unless drawDialog gave a box.
     */
    public void drawDialog() {
        if (textBody == null) {
            return;
        }
        Graphics g = UiPainter.canvasGraphics;
        int color = 0xff000000 | textColor;
        if (boxW <= 0) {
            int top = GameCanvas.screenHeight - 87;
            if (textFace != null) {
                g.drawImage(textFace, GameCanvas.screenWidth - textFace.getWidth(), top - textFace.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            UiPainter.drawSpeechBubble(textSpeaker);
            GameCanvas.font.drawString(textSpeaker, 16, top + 3, 0xff0000ff, g);
            UiPainter.drawWrappedText(textBody, 10, top + 25, textCols * 12, textRows * 13, 12, color, textPage, g);
        } else {
            if (textFace != null) {
                g.drawImage(textFace, boxX + boxW - textFace.getWidth(), boxY - textFace.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
            UiPainter.drawNinePatch(boxX, boxY, boxW, boxH, g, GameResources.outShowImages);
            GameCanvas.font.drawString(textSpeaker, boxX + 8, boxY + 6, 0xff0000ff, g);
            UiPainter.drawWrappedText(textBody, boxX + 8, boxY + 22, boxW - 16, boxH - 28, 12, color, textPage, g);
        }
    }

    private int pageSize() {
        int n = boxW > 0 ? (boxW - 16) / 12 * ((boxH - 28) / 13) : textCols * textRows;
        return n > 0 ? n : 1;
    }

    /**
     * Turns the page; after the last one the dialog ends (its last page stays for a choice) and
     * the script goes on.
     */
    public void advancePage() {
        if (textBody == null || (textPage + 1) * pageSize() >= textBody.length()) {
            textActive = false;
            resume();
        } else {
            textPage++;
        }
    }

    private void say(int x, int y, int w, int h, String speaker, String text, int face) {
        boxX = x;
        boxY = y;
        boxW = w;
        boxH = h;
        textSpeaker = speaker;
        textBody = text;
        textPage = 0;
        textFace = face < 0 ? null
                : ResourceLoader.loadImage(face == 0 ? "/face/player.png" : "/face/npc" + face + ".png");
        textActive = true;
        hold();
    }

    private void note(String text, int x, int y) {
        noteText = text;
        noteX = x;
        noteY = y;
        hold();
    }

    private void drawChoice(Graphics g) {
        int w = choiceWidth;
        if (w <= 0) {
            for (int i = 0; i < options.length; i++) {
                w = Math.max(w, options[i].length() * 12);
            }
            w += 24;
        }
        int h = options.length * rowHeight + 12;
        int x = GameCanvas.screenWidth - w - 4;
        int y = GameCanvas.screenHeight - 91 - h;
        UiPainter.drawNinePatch(x, y, w, h, g, GameResources.outShowImages);
        for (int i = 0; i < options.length; i++) {
            if (i == selection) {
                g.setColor(0x49a4be);
                g.fillRect(x + 6, y + 6 + i * rowHeight, w - 12, rowHeight);
            }
            GameCanvas.font.drawString(options[i], x + 12, y + 8 + i * rowHeight, 0xff000000 | textColor, g);
        }
    }

    private void add(int type, int a, int b, int c, int d, int e, String text, Object thing) {
        overlays.addElement(new Object[]{new int[]{type, a, b, c, d, e, tint}, text, thing});
    }

    private void drawOverlays(Graphics g) {
        for (int i = 0; i < overlays.size(); i++) {
            Object[] o = (Object[]) overlays.elementAt(i);
            int[] v = (int[]) o[0];
            g.setColor(v[6]);
            switch (v[0]) {
                case 0:
                    g.fillRect(v[1], v[2], v[3], v[4]);
                    break;
                case 1:
                    g.drawRect(v[1], v[2], v[3], v[4]);
                    break;
                case 2:
                    g.drawRect(v[1], v[2], v[3], v[4]);
                    g.drawRect(v[1] + 2, v[2] + 2, v[3] - 4, v[4] - 4);
                    break;
                case 3:
                    g.fillRect(v[1], v[2], v[3], v[4]);
                    g.setColor(0);
                    g.drawRect(v[1], v[2], v[3], v[4]);
                    break;
                case 4:
                    g.setColor(0);
                    g.fillRect(v[1] + v[5], v[2] + v[5], v[3], v[4]);
                    g.setColor(v[6]);
                    g.fillRect(v[1], v[2], v[3], v[4]);
                    break;
                case 5:
                    UiPainter.drawNinePatch(v[1], v[2], v[3], v[4], g, GameResources.outShowImages);
                    break;
                case 6:
                    g.drawLine(v[1], v[2], v[3], v[4]);
                    break;
                case 7:
                    g.drawRect(v[1], v[2], v[3], 6);
                    g.fillRect(v[1], v[2], v[5] > 0 ? v[3] * v[4] / v[5] : 0, 6);
                    break;
                case 8:
                    GameCanvas.font.drawStringWrapped((String) o[1], v[4], v[1], v[2], 0xff000000 | v[3], g);
                    break;
                case 9:
                    GameCanvas.font.drawString((String) o[1], v[1], v[2], 0xff000000 | v[3], g);
                    break;
                case 10:
                    Image img = (Image) o[2];
                    int cols = img.getWidth() / v[3];
                    g.drawRegion(img, v[5] % cols * v[3], v[5] / cols * v[4], v[3], v[4], Sprite.TRANS_NONE, v[1], v[2], Graphics.TOP | Graphics.LEFT);
                    break;
                case 11:
                    ((AnimatedSprite) o[2]).paint(g);
                    break;
            }
        }
    }

    /**
     * White flash while flashing, for the frames startFlash gave.
     */
    public void drawFlash(boolean on) {
        UiPainter.flashScreen();
        if (--flashFrames <= 0) {
            flashing = false;
        }
    }

    /**
     * Swings the shake offset to the other side each frame until the shake runs out.
     */
    public void invertShake() {
        shake = shake > 0 ? -4 : 4;
        if (--shakeFrames <= 0) {
            shake = 0;
            shaking = false;
        }
    }

    /**
     * Draws the wipe started by startWipe until it has run.
     */
    public void drawWipe() {
        if (UiPainter.drawTransition(UiPainter.canvasGraphics, true, 0xff000000, wipeStyle)) {
            wipeRunning = false;
        }
    }

    /**
     * A wandering map enemy (sprite 200..202) touched the player: random encounter of battle type
     * id - 200, back to this map afterwards.
     */
    public void startEncounter(int id) {
        // the step under way ends on its tile, or the player is left unable to walk
        while (!GameCanvas.playerSprite.isStopped()) {
            GameCanvas.playerSprite.step();
        }
        enemyIds = null;
        scriptedFight = false;
        reloadPending = false;
        GameCanvas.worldMap.fightStage = id - 200;
        canvas.startLoad(1);
    }

    /**
     * Forgets the story when the game goes back to the title, and stops the script.
     */
    public void clearState() {
        GameCanvas.scriptPlayer.setState(1);
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
        }
        solvedRooms = new byte[5];
        mapId = 0;
        enemyIds = null;
        screenOpen = false;
        selection = 0;
        options = null;
        scriptedFight = false;
        reloadPending = false;
        attachPending = false;
        mapPending = false;
        timer = 0;
        waitState = -1;
        boxRoom = -1;
        background = textColor = tint = choiceWidth = 0;
        textCols = 18;
        textRows = 4;
        rowHeight = 16;
        stopAll();
        clearScreen();
        textActive = titleVisible = noteVisible = tipVisible = false;
        freeWalkWait = dialogActive = playerStepped = false;
    }

    public void save(DataOutputStream out) {
        try {
            out.writeInt(mapId);
            out.write(flags);
            out.write(solvedRooms);
        } catch (Exception e) {
            System.out.println("DialogState.save() error!");
            e.printStackTrace();
        }
    }

    /**
     * Reads the story part, drops the script left from the title and has the saved map loaded
     * once the game screens are up.
     */
    public void load(DataInputStream in) {
        try {
            mapId = in.readInt();
            in.readFully(flags);
            in.readFully(solvedRooms);
        } catch (Exception e) {
            System.out.println("DialogState.load() error!");
            e.printStackTrace();
        }
        GameCanvas.scriptPlayer.setProgram(null);
        mapPending = true;
    }

    private void playBgm(String path) {
        if (GameCanvas.soundEnabled) {
            GameCanvas.soundManager.control((byte) 1, (byte) 0);
            GameCanvas.soundManager.loadMidi(path);
        }
    }

    private int literal(int pos) {
        return GameCanvas.scriptPlayer.program.codes[pos];
    }

    public void setVolume(int on) {
        GameCanvas.soundEnabled = on != 0;
        if (on != 0) {
            playBgm(GameResources.getBgmPath(2));
        } else {
            GameCanvas.soundManager.control((byte) 1, (byte) 0);
        }
    }

    public void setSpeed(int px) {
        GameCanvas.playerSprite.setSpeed(px);
    }

    public void setBattleType(int pos) {
        GameCanvas.worldMap.fightStage = literal(pos);
    }

    public void setLevel(int map) {
        mapId = map;
        attachPending = true;
        hold();
        canvas.startLoad(2);
    }

    public void setTimer(int n) {
        timer = n;
        hold();
    }

    public void setSound(int n) {
        playBgm(GameResources.getBgmPath(n));
    }

    public int getFlag(int i) {
        return flags[i];
    }

    public void setHint(int n) {
        tipVisible = true;
        note(GameResources.gameIntroTexts[n], 0, 0);
    }

    public void setTint(int color) {
        tint = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void clearScreen() {
        overlays.removeAllElements();
        picture = null;
        wash = 0;
        blackout = false;
        textBody = null;
        textFace = null;
        dialogVisible = false;
        offsetX = offsetY = 0;
        cameraLocked = false;
    }

    public void setBackground(int color) {
        background = color;
    }

    public String formatLabel(String text, int n) {
        return text + (n < 0 ? "－" : "") + BitmapFont.toFullWidth(n < 0 ? -n : n);
    }

    public void drawText(int x, int y, int color, int cols, String text) {
        add(8, x, y, color, cols, 0, text, null);
    }

    public void drawDialog(int x, int y, int w, int h, String speaker, String text, int face) {
        say(x, y, w, h, speaker, text, face);
    }

    public void showMessage(String text) {
        say(0, 0, 0, 0, "", text, -1);
    }

    public void addQuest(int id, String title, String hint, String notice) {
        GameCanvas.questLog.setFlag(id, title, hint);
        showMessage(notice);
    }

    public void showChoice(int n, String a, String b, String c, String d) {
        String[] all = {a, b, c, d};
        options = new String[n];
        for (int i = 0; i < n; i++) {
            options[i] = all[i];
        }
        if (selection >= n) {
            selection = 0;
        }
        dialogVisible = true;
        canvas.gameState = 11;
        hold();
    }

    public void loadResource(String path) {
        picture = ResourceLoader.loadImage(path);
    }

    public int getGold() {
        return GameCanvas.inventory.gold;
    }

    public void removeItem(int id) {
        int k = GameCanvas.inventory.indexOfItem(id);
        if (k >= 0) {
            GameCanvas.inventory.removeItem(k, 1);
        }
    }

    public void playSound(String path) {
        playBgm(path);
    }

    public void setPosition(int col, int row) {
        spawnCol = col;
        spawnRow = row;
        if (!attachPending) {
            placePlayer();
        }
    }

    public void setSize(int cols, int rows) {
        textCols = cols;
        textRows = rows;
    }

    public void setOffset(int dx, int dy) {
        offsetX = dx;
        offsetY = dy;
    }

    public void drawSprite(String path, int x, int y) {
        SpriteData data = GameCanvas.archiveLoader.loadSpriteData(path);
        if (data != null) {
            add(11, 0, 0, 0, 0, 0, null, new AnimatedSprite(data, x, y));
        }
    }

    public void setAlpha(int alpha, int color) {
        wash = alpha == 0 ? 0 : alpha << 24 | color & 0xffffff;
    }

    public void fillArea(int x, int y, int w, int h) {
        add(0, x, y, w, h, 0, null, null);
    }

    public void drawFrame(int x, int y, int w, int h) {
        add(5, x, y, w, h, 0, null, null);
    }

    public void drawRect(int x, int y, int w, int h) {
        add(1, x, y, w, h, 0, null, null);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        add(6, x1, y1, x2, y2, 0, null, null);
    }

    public int getWidth() {
        return GameCanvas.screenWidth;
    }

    public void setDestinationOpen(int i, int on) {
        GameCanvas.worldMap.clearedFlags[i] = on != 0;
    }

    public void removeScript(int col, int row) {
        GameCanvas.worldMap.removeScript(col, row);
    }

    public void startBoxRoom(int room) {
        boxRoom = room;
        canvas.gameState = 32;
        hold();
    }

    public void walkFreely(int steps) {
        walkSteps = steps;
        playerStepped = false;
        freeWalkWait = true;
        hold();
    }

    public void setQuestStatus(int id, int v) {
        if (id >= 200 || GameCanvas.questLog.primary != null && GameCanvas.questLog.primary.questId == id) {
            GameCanvas.questLog.setValue(id, v);
        }
    }

    public void startFlash(int pos) {
        flashFrames = literal(pos);
        flashing = true;
    }

    public void addTargetCell(int col, int row) {
        GameCanvas.worldMap.addSlot(col, row);
    }

    public void setChoiceCursor(int i) {
        selection = i;
    }

    public void startShake(int n) {
        shakeFrames = n;
        shake = 4;
        shaking = true;
    }

    public void openBox(int i) {
        GameMap map = GameCanvas.worldMap;
        int col = map.boxPositions[i - 1][0];
        int row = map.boxPositions[i - 1][1];
        map.boxOpened[i - 1] = true;
        map.removeObjectsAt(2, 125, col, row);
        map.normalizeTiles(col, row, col, row);
        map.removeScript(col, row);
    }

    public void startWipe(int style) {
        wipeStyle = style;
        GameResources.transitionFrame = 0;
        wipeRunning = true;
    }

    public void turnPlayer(int dir) {
        GameCanvas.playerSprite.setDirection(dir);
        GameCanvas.playerSprite.onStop();
    }

    public void startFight(int e1, int e2, int e3) {
        enemyIds = e1 == 0 && e2 == 0 && e3 == 0 ? null : new int[]{e1, e2, e3};
        scriptedFight = true;
        reloadPending = true;
        hold();
        canvas.startLoad(1);
    }

    public void moveBy(int dx, int dy) {
        GameCanvas.playerSprite.moveBy(dx * GameCanvas.worldMap.getTileWidth(), dy * GameCanvas.worldMap.getTileHeight());
    }

    public void setChoiceSize(int w, int h) {
        choiceWidth = w;
        rowHeight = h > 0 ? h : 16;
    }

    public void drawIcon(int x, int y, int w, int h, int n) {
        if (picture != null) {
            add(10, x, y, w, h, n, null, picture);
        }
    }

    public void drawBar(int x, int y, int w, int value, int max) {
        add(7, x, y, w, value, max, null, null);
    }

    public void drawBox(int x, int y, int w, int h) {
        add(3, x, y, w, h, 0, null, null);
    }

    public void freeTiles(int c1, int r1, int c2, int r2) {
        GameCanvas.worldMap.normalizeTiles(c1, r1, c2, r2);
    }

    public void drawShadow(int x, int y, int w, int h, int d) {
        add(4, x, y, w, h, d, null, null);
    }

    public void drawBorder(int x, int y, int w, int h) {
        add(2, x, y, w, h, 0, null, null);
    }

    public void setMusicVolume(int on) {
        GameCanvas.soundManager.control((byte) 1, (byte) (on != 0 ? 1 : 0));
    }

    public void drawCaption(int x, int y, int color, String text) {
        add(9, x, y, color, 0, 0, text, null);
    }

    public void setHealth(int pct) {
        UnitRoster party = GameCanvas.roster;
        for (int i = 0; i < party.partySize; i++) {
            party.members[i].hp = party.members[i].maxHp * pct / 100;
            party.members[i].mp = party.members[i].maxMp * pct / 100;
        }
    }

    public void swapSlots(int a, int b) {
        GameCanvas.roster.swapEntries(a, b);
    }

    public void stopAll() {
        GameCanvas.soundManager.control((byte) 1, (byte) 0);
        overlays.removeAllElements();
        wash = 0;
        flashing = shaking = blackout = wipeRunning = false;
        shake = 0;
        if (GameCanvas.bookView != null) {
            GameCanvas.bookView.close();
        }
    }

    public void addMember(int id, int level, int stance) {
        GameCanvas.roster.addEntry(level, id, (byte) stance);
    }

    public void restartGame() {
        hold();
        canvas.startLoad(5);
    }

    /**
     * Opens a screen the way KeyHandler and Panel open it, and waits for it to close.
     */
    public void openScreen(String name) {
        int id = screenId(name);
        if (id < 0) {
            return;
        }
        if (id == 74 && GameCanvas.mailbox.entryCount <= 0) {
            // An empty mailbox only says so, as key 3 does.
            GameCanvas.uiState.message = GameResources.mailTexts[1];
            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 63, 8));
        } else if (id == 9) {
            GameCanvas.uiState.openShop(5);
        } else if (id == 69 || id == 70 || id == 71 || id == 72) {
            GameCanvas.uiState.openScreen(id == 69 ? 132 : id == 70 ? 101 : id == 71 ? 102 : 104);
        } else {
            if (id == 74) {
                GameCanvas.mailbox.sortEntries();
            } else if (id == 67) {
                GameCanvas.uiState.selectedIndex = 0;
                gateResult = 1;
                dialogActive = true;
            }
            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, id, 8));
        }
        screenOpen = true;
        hold();
    }

    private int screenId(String name) {
        String[] names = {"travel", "itemshop", "gearshop", "inn", "mailbox", "sms", "pay", "tokenshop"};
        int[] ids = {69, 70, 71, 72, 74, 12, 67, 9};
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return ids[i];
            }
        }
        return -1;
    }

    public void closeScreen() {
        GameCanvas.bookView.close();
    }

    public void setFlag(int i, int v) {
        flags[i] = (byte) v;
    }

    public void removeScreen(String name) {
        if (GameCanvas.bookView.isActive() && GameCanvas.bookView.getCurrentSubType() == screenId(name)) {
            GameCanvas.bookView.pop();
        }
    }

    public void saveGame() {
        canvas.saveGame(1);
        canvas.loadSaveSlots();
    }

    public void toggleTiles(int c1, int r1, int c2, int r2) {
        GameCanvas.worldMap.invertTiles(c1, r1, c2, r2);
    }

    public void setText(int x, int y, String text) {
        noteVisible = true;
        note(text, x, y);
    }

    public int countItems(int id) {
        return GameCanvas.inventory.getItemCount(id);
    }

    public void raiseFlag(int i) {
        flags[i] = 1;
    }

    public void setTitle(String text) {
        titleVisible = true;
        note(text, 0, 0);
    }

    public void showLine(int face, String speaker, String text) {
        say(0, 0, 0, 0, speaker, text, face);
    }

    public void setBrightness(int pct) {
        blackout = pct <= 0;
        wash = pct <= 0 || pct >= 100 ? 0 : (100 - pct) * 255 / 100 << 24;
    }

    public int getQuestStatus(int id) {
        return GameCanvas.questLog.getValue(id);
    }

    public void addReward(int id, int n) {
        GameCanvas.inventory.addReward(id, n);
    }

    public int indexOf(int id, int n) {
        int k = GameCanvas.inventory.indexOfItem(id);
        return k >= 0 && GameCanvas.inventory.items[k].count >= n ? k : -1;
    }

    public void setLimit(int bag, int n) {
        if (bag == 0) {
            GameCanvas.inventory.itemCapacity = Math.min(n, GameCanvas.inventory.items.length);
        } else {
            GameCanvas.inventory.gearCapacity = Math.min(n, GameCanvas.inventory.gear.length);
        }
    }

    public int getMemberLevel(int i) {
        return GameCanvas.roster.members[i].level;
    }

    public void removeObjects(int type, int id) {
        GameCanvas.worldMap.removeObjects(type, id);
    }

    public int getChoice() {
        return selection;
    }

    public void startMiniGame(int n) {
        canvas.subState = (byte) n;
        hold();
        canvas.startLoad(6);
    }

    public void setWait(int state) {
        waitState = state;
        hold();
    }

    public void lockCamera(int lock) {
        cameraLocked = lock != 0;
    }

    public int getStatus() {
        return gateResult;
    }

    public int lookupId(int id) {
        return GameCanvas.roster.containsId(id) ? 1 : 0;
    }
}
