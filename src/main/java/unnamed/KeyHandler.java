/*
 * Routes each key code from the canvas to a handler. onKey chooses the handler by
 * canvas.gameState, but while a book view is active dispatchToSubMenu claims the key and chooses
 * by the sub type of the top book unit instead. Handlers share static state on GameCanvas (the
 * bookView unit stack, uiState's mode, menu, slot, amount and message, inventory, roster,
 * scriptPlayer) and on GameResources (menuPage, menuFlag, cursorAnim). List handlers move wrapping
 * cursors and push confirm or message frames. When a frame needs data, the handler reads it from
 * the list unit, pushes the frame, and writes the data into the new unit's cursor and page, where
 * handleSubAction or handleMenuCommit read it back. uiState.mode steps each book page through
 * nested modes, -7 usually backs out one mode, and pushCommand switches between pages.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class KeyHandler {
    /**
     * The canvas that holds gameState, subState, menuIndex, the saved states and the load, save
     * and thread methods. Handlers read and change it directly, while most other shared state
     * lives in static fields of GameCanvas and GameResources.
     */
    private GameCanvas canvas;
    /**
     * Holds System.currentTimeMillis() of the latest key that reached the end of onKey or one of
     * the state-36 branches. A key taken by a book view returns before this is set. This class
     * only writes it.
     */
    public long lastActionTime;

    /**
     * Only keeps the canvas. Every other object the handlers touch is reached through static
     * fields, so those fields must be filled before the first key arrives.
     */
    public KeyHandler(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Called once per key code. Key codes are raw ints, and the negative ones are paired with
     * keypad digits: -1 with '2', -2 with '8', -3 with '4', -4 with '6' and -5 with '5'. The
     * handlers treat these as up, down, left, right and select. -6 and -7 act on their own, and -7
     * mostly means back.
     */
    public void onKey(int keyCode) {
        // States 4 and 32 leave keyPending untouched so that handleMapKeys can decide, key by key,
        // whether to clear it. Every other state clears it at once.
        if (canvas.gameState != 4 && canvas.gameState != 32) {
            GameCanvas.keyPending = false;
        }
        // an open book view gets the key first
        if (GameCanvas.bookView != null && GameCanvas.bookView.isActive()
                && canvas.gameState != -1 && dispatchToSubMenu(keyCode)) {
            // This return skips the lastActionTime update at the end of onKey, so keys handled
            // inside a book view do not refresh it.
            return;
        }
        // States with no case here, and states 9, 13 and 14 while menuFlag is false, do nothing
        // except reach the timestamp update below.
        switch (canvas.gameState) {
            case -1:
                // State -1 waits for -7 and then puts back the state saved in the canvas.
                restoreState(keyCode);
                break;
            case 2:
                // State 2 is the sound prompt, answered with -6 or -7.
                handleSoundPrompt(keyCode);
                break;
            case 4:
            case 32:
                // Both field states share one handler, which tells them apart by gameState. In
                // state 32 the direction keys only turn the sprite, and -6 shows a message instead
                // of opening the book.
                handleMapKeys(keyCode);
                break;
            case 5:
                // State 5 is the title menu. While GameResources.menuStarted is false, the first
                // key only sets that flag.
                handleTitleMenu(keyCode);
                break;
            // States 9, 13 and 14 ignore keys until menuFlag is set. handleTitleMenu clears menuFlag
            // whenever it enters one of these states.
            case 9:
                if (GameResources.menuFlag) {
                    handleHelpPages(keyCode);
                }
                break;
            case 10:
                // State 10 forwards every key unchanged to the fight screen.
                forwardToBattle(keyCode);
                break;
            case 11:
                // State 11 moves and confirms actionManager.selection.
                handleDialogChoice(keyCode);
                break;
            case 13:
                if (GameResources.menuFlag) {
                    handleSettingsMenu(keyCode);
                }
                break;
            case 14:
                if (GameResources.menuFlag) {
                    handleLoadMenu(keyCode);
                }
                break;
            // State 30 forwards the key to a mini-game chosen by subState 0..4. Any other
            // subState drops the key.
            case 30:
                if (canvas.subState == 0) {
                    GameCanvas.quizGame.onKey(keyCode);
                    break;
                }
                if (canvas.subState == 4) {
                    GameCanvas.rockPaperScissors.onKey(keyCode);
                    break;
                }
                if (canvas.subState == 3) {
                    GameCanvas.danceGame.onKey(keyCode);
                    break;
                }
                if (canvas.subState == 2) {
                    GameCanvas.fishingGame.onKey(keyCode);
                    break;
                }
                if (canvas.subState == 1) {
                    GameCanvas.mouseGame.onKey(keyCode);
                }
                break;
            case 31:
                // State 31 forwards every key to the result panel.
                GameCanvas.resultPanel.onKey(keyCode);
                break;
            case 33:
                // In state 33 any key stops the canvas thread.
                canvas.stopThread();
                break;
            case 34:
                // State 34 waits for -6 or -7, and either one stops the thread.
                handleLinkAction(keyCode);
                break;
            case 36:
                // State 36 is handled here. -7 loads the quit image and moves to state 34, -6 goes
                // back to title state 5, and any other key changes nothing. Each branch sets
                // lastActionTime itself, because its return leaves onKey before the shared update
                // at the end.
                switch (keyCode) {
                    case -7:
                        GameResources.loadQuitImage(true);
                        canvas.gameState = 34;
                        lastActionTime = System.currentTimeMillis();
                        return;
                    case -6:
                        canvas.gameState = 5;
                        lastActionTime = System.currentTimeMillis();
                        return;
                    default:
                        lastActionTime = System.currentTimeMillis();
                        return;
                }
            default:
                break;
        }
        // Reached for every state except 36, and for every key not taken by a book view.
        lastActionTime = System.currentTimeMillis();
    }

    /**
     * Resumes from the paused state -1. Only -7 acts: it restores canvas.savedState, replays a
     * pending script state and restarts sound when sound is enabled. Any other key only clears
     * keyPending, which onKey has already cleared for this state.
     */
    private void restoreState(int keyCode) {
        GameCanvas.keyPending = false;
        if (keyCode == -7) {
            canvas.gameState = canvas.savedState;
            // A savedScriptState of 0 or 1 is not replayed. Only a value above 1 is passed to the
            // script player, and it is then reset to 0 so it is not replayed twice.
            if (canvas.savedScriptState > 1) {
                GameCanvas.scriptPlayer.setState(canvas.savedScriptState);
                canvas.savedScriptState = 0;
            }
            if (GameCanvas.soundEnabled) {
                // control receives (1, 1), the same pair the settings toggles send when sound is
                // switched on. With sound disabled nothing is sent, and the music stays as it was.
                GameCanvas.soundManager.control((byte) 1, (byte) 1);
            }
        }
    }

    /**
     * Three-entry list in state 14, with menuPage as the cursor (0..2) wrapping at both ends. Key -7
     * returns to the title state and resets the cursor.
     */
    private void handleLoadMenu(int keyCode) {
        GameCanvas.keyPending = false;
        switch (keyCode) {
            case -7:
                canvas.gameState = 5;
                // setLoopStart(0) undoes the last-frame loop start that handleTitleMenu set on
                // entering this state. menuPage goes back to 0 so the next list that uses it
                // starts at its top entry. The help and settings pages leave the same way.
                GameResources.cursorAnim.setLoopStart(0);
                GameResources.menuPage = 0;
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Slot numbers are 1-based: cursor 0 loads slot 1, cursor 2 loads slot 3.
                // The script and the next load start only when loadGame returns true.
                if (canvas.loadGame(GameResources.menuPage + 1)) {
                    // The script jump and startNextLoad run only after a successful load. A failed
                    // load keeps state 14 and the cursor unchanged, so another slot can be picked.
                    GameCanvas.scriptPlayer.setState(GameCanvas.actionManager.loadedScriptState);
                    canvas.startNextLoad();
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Worked: cursor 2 plus down gives 3, which wraps to 0. Up from 0 gives -1, which
                // wraps to 2.
                GameResources.menuPage++;
                if (GameResources.menuPage > 2) {
                    GameResources.menuPage = 0;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameResources.menuPage--;
                if (GameResources.menuPage < 0) {
                    GameResources.menuPage = 2;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Page cursor over aboutTexts, with 9 entries per page; menuPage is the page index.
     */
    private void handleHelpPages(int keyCode) {
        GameCanvas.keyPending = false;
        switch (keyCode) {
            case -7:
                canvas.gameState = 5;
                GameResources.cursorAnim.setLoopStart(0);
                GameResources.menuPage = 0;
                break;
            case -4:
            case Canvas.KEY_NUM6:
                GameResources.menuPage++;
                // The last page index is aboutTexts.length / 9, less one when the length is an
                // exact multiple of 9. Worked: 20 texts give 2 with remainder 2, so pages 0..2; 18
                // texts give 2 - 1 = 1, so pages 0..1. Moving past the last page goes back to page
                // 0.
                if (GameResources.menuPage > GameResources.aboutTexts.length / 9 - (GameResources.aboutTexts.length % 9 == 0 ? 1 : 0)) {
                    GameResources.menuPage = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                GameResources.menuPage--;
                if (GameResources.menuPage < 0) {
                    // Left from page 0 jumps to the same last page index the right key uses as its
                    // limit.
                    GameResources.menuPage = GameResources.aboutTexts.length / 9 - (GameResources.aboutTexts.length % 9 == 0 ? 1 : 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two-entry toggle list with menuPage 0 or 1. Entry 0 flips battleEffects and entry 1 flips sound.
     * Select, right and left all perform the same toggle.
     */
    private void handleSettingsMenu(int keyCode) {
        GameCanvas.keyPending = false;
        switch (keyCode) {
            case -7:
                canvas.gameState = 5;
                GameResources.cursorAnim.setLoopStart(0);
                GameResources.menuPage = 0;
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                if (GameResources.menuPage == 0) {
                    // Entry 0 only flips battleEffects; nothing is loaded or sent to the sound
                    // manager.
                    GameCanvas.battleEffects = !GameCanvas.battleEffects;
                    break;
                }
                // Entry 1 flips sound. Turning it on loads the MIDI named by getBgmPath(3) before
                // control starts it. Turning it off skips the load and sends control(1, 0). The
                // book's settings page does the same with getBgmPath(2).
                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                if (GameCanvas.soundEnabled) {
                    GameCanvas.soundManager.loadMidi(GameResources.getBgmPath(3));
                }
                GameCanvas.soundManager.control((byte) 1, GameCanvas.soundEnabled ? (byte) 1 : (byte) 0);
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (GameResources.menuPage == 0) {
                    GameCanvas.battleEffects = !GameCanvas.battleEffects;
                    break;
                }
                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                if (GameCanvas.soundEnabled) {
                    GameCanvas.soundManager.loadMidi(GameResources.getBgmPath(3));
                }
                GameCanvas.soundManager.control((byte) 1, GameCanvas.soundEnabled ? (byte) 1 : (byte) 0);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (GameResources.menuPage == 0) {
                    GameCanvas.battleEffects = !GameCanvas.battleEffects;
                    break;
                }
                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                if (GameCanvas.soundEnabled) {
                    GameCanvas.soundManager.loadMidi(GameResources.getBgmPath(3));
                }
                GameCanvas.soundManager.control((byte) 1, GameCanvas.soundEnabled ? (byte) 1 : (byte) 0);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // With two entries, 1 - menuPage swaps 0 and 1, so up and down both move to the
                // other entry.
                GameResources.menuPage = 1 - GameResources.menuPage;
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameResources.menuPage = 1 - GameResources.menuPage;
                break;
            default:
                break;
        }
    }

    public void ignoreKey(int keyCode) {
    }

    /**
     * Answers the sound prompt of state 2. -6 turns sound on, -7 turns it off, and both move on to
     * state 35. Any other key leaves the prompt waiting with sound unchanged.
     */
    private void handleSoundPrompt(int keyCode) {
        GameCanvas.keyPending = false;
        switch (keyCode) {
            case -7:
                GameCanvas.soundEnabled = false;
                canvas.gameState = 1;
                canvas.gameState = 35;
                break;
            case -6:
                GameCanvas.soundEnabled = true;
                canvas.gameState = 1;
                canvas.gameState = 35;
                break;
            default:
                break;
        }
    }

    public void handleTitleMenu(int keyCode) {
        // the first key press on the title screen is swallowed
        if (!GameResources.menuStarted) {
            GameResources.menuStarted = true;
            return;
        }
        switch (keyCode) {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Entry 0 starts a new game: the start script is loaded and startNextLoad takes
                // over, so gameState is left for that call to change.
                if (canvas.menuIndex == 0) {
                    GameCanvas.scriptPlayer.loadProgram("/script/start.sd");
                    canvas.startNextLoad();
                    break;
                }
                // Entries 1, 2 and 3 open states 14, 13 and 9. Each sets the cursor animation to
                // its last frame and clears menuFlag. Those states then ignore keys until menuFlag is
                // set again.
                if (canvas.menuIndex == 1) {
                    canvas.gameState = 14;
                    // loadSaveSlots runs as the load list opens. The save paths in
                    // handleMenuCommit and handleSaveMenu call it again after writing a slot, so
                    // the data is refreshed after every save.
                    canvas.loadSaveSlots();
                    GameResources.cursorAnim.setLoopStart(GameResources.cursorAnim.getFrameCount() - 1);
                    GameResources.menuFlag = false;
                    break;
                }
                if (canvas.menuIndex == 3) {
                    canvas.gameState = 9;
                    GameResources.cursorAnim.setLoopStart(GameResources.cursorAnim.getFrameCount() - 1);
                    GameResources.menuFlag = false;
                    break;
                }
                if (canvas.menuIndex == 2) {
                    canvas.gameState = 13;
                    GameResources.cursorAnim.setLoopStart(GameResources.cursorAnim.getFrameCount() - 1);
                    GameResources.menuFlag = false;
                    break;
                }
                if (canvas.menuIndex == 4) {
                    // Entry 4 opens a web page through the midlet and then stops the canvas
                    // thread, the same two calls that handleLinkAction makes for -6.
                    Utils.openUrl(canvas.midlet, "http://games.example/gamecms/go/jpgd");
                    canvas.stopThread();
                    break;
                }
                if (canvas.menuIndex == 5) {
                    // Entry 5 moves to state 36, whose keys onKey handles itself.
                    canvas.gameState = 36;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // rotateMenu is told the direction (2 for right, 1 for left) before menuIndex
                // changes. Worked: index 5 plus right gives 6, which wraps to 0; index 0 plus left
                // wraps to 5.
                canvas.rotateMenu(2);
                canvas.menuIndex++;
                if (canvas.menuIndex > 5) {
                    canvas.menuIndex = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                canvas.rotateMenu(1);
                canvas.menuIndex--;
                if (canvas.menuIndex < 0) {
                    canvas.menuIndex = 5;
                }
                break;
            default:
                break;
        }
    }

    private void ignoreSubKey(int type, int keyCode) {
        switch (keyCode) {
            default:
                return;
        }
    }

    /**
     * The direction keys leave GameCanvas.keyPending as onKey left it, because onKey does not
     * clear it in states 4 and 32. The -6, '0' and '3' branches clear it after queuing their view
     * or message, and unlisted keys keep it too.
     */
    public void handleMapKeys(int keyCode) {
        switch (keyCode) {
            case -6: {
                if (canvas.gameState != 32) {
                    // Outside state 32, -6 opens book view 6, the party page, with animation 0 and
                    // loads the book animation. The book pages call loadBookAnim(false) when -7
                    // closes them from mode 0.
                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 6, 0));
                    GameResources.loadBookAnim(true);
                    GameCanvas.keyPending = false;
                    break;
                }
                // In state 32 the same key shows a fixed message through frame 63, which
                // handleMenuCommit dismisses by closing the book view.
                GameCanvas.uiState.message = "\u9053\u5177\u5a46\u5a46\u6b63\u5728\u76ef\u7740\u4f60\uff0c\u8fd8\u662f\u8d76\u5feb\u628a\u7bb1\u5b50\u63a8\u597d\u5427\uff0c\u5982\u679c\u7bb1\u5b50\u88ab\u63a8\u5230\u4e86\u6b7b\u89d2\uff0c\u8d70\u51fa\u9053\u5177\u5e97\u5c31\u80fd\u91cd\u7f6e\u7bb1\u5b50\u4f4d\u7f6e\u3002";
                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 63, 8));
                GameCanvas.keyPending = false;
                break;
            }
            case -4:
            case Canvas.KEY_NUM6:
                // In state 32 the sprite only turns to face the key's direction; elsewhere it
                // starts walking. The direction codes are 11 for right, 10 for left, 13 for down
                // and 12 for up.
                if (canvas.gameState == 32) {
                    GameCanvas.playerSprite.turnTo(11);
                    break;
                }
                GameCanvas.playerSprite.startWalk(11);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (canvas.gameState == 32) {
                    GameCanvas.playerSprite.turnTo(10);
                    break;
                }
                GameCanvas.playerSprite.startWalk(10);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (canvas.gameState == 32) {
                    GameCanvas.playerSprite.turnTo(13);
                    break;
                }
                GameCanvas.playerSprite.startWalk(13);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (canvas.gameState == 32) {
                    GameCanvas.playerSprite.turnTo(12);
                    break;
                }
                GameCanvas.playerSprite.startWalk(12);
                break;
            // Key '0' switches the sprite's fast mode only in state 4, while the sprite is active
            // and the script state is below 2. A missing route shows carTexts[0], and an inactive
            // sprite shows carTexts[2].
            case Canvas.KEY_NUM0:
                if (GameCanvas.playerSprite.flag
                        && canvas.gameState == 4
                        && GameCanvas.scriptPlayer.getState() < 2) {
                    if (!GameCanvas.worldMap.canSaveHere()) {
                        // Both refusal messages go through frame 63, so dismissing them closes the
                        // book view and returns to the map.
                        GameCanvas.uiState.message = GameResources.carTexts[0];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 63, 8));
                    } else if (GameCanvas.playerSprite.isStopped()) {
                        // The fast-mode switch follows the sprite's fast flag: 2 when not fast,
                        // 3 when fast.
                        if (!GameCanvas.playerSprite.fast) {
                            GameCanvas.playerSprite.setFastMode(2);
                        } else {
                            GameCanvas.playerSprite.setFastMode(3);
                        }
                    }
                } else if (!GameCanvas.playerSprite.flag) {
                    GameCanvas.uiState.message = GameResources.carTexts[2];
                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 63, 8));
                }
                // keyPending is cleared whichever branch ran, including when the conditions let
                // nothing happen.
                GameCanvas.keyPending = false;
                break;
            // Key '3' depends on flags[48]. When the flag is 1 it opens the mail list (view 74), or
            // shows mailTexts[1] if there are none; otherwise it shows mailTexts[0].
            case Canvas.KEY_NUM3: {
                if (GameCanvas.actionManager.flags[48] == 1) {
                    if (GameCanvas.mailbox.entryCount <= 0) {
                        GameCanvas.uiState.message = GameResources.mailTexts[1];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 63, 8));
                        GameCanvas.keyPending = false;
                        break;
                    }
                    // sortEntries runs each time, just before view 74 opens, so handleMailList
                    // walks the entries in the order this call leaves them.
                    GameCanvas.mailbox.sortEntries();
                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 74, 8));
                    GameCanvas.keyPending = false;
                    break;
                }
                GameCanvas.uiState.message = GameResources.mailTexts[0];
                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 63, 8));
                GameCanvas.keyPending = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Passes the key straight to the fight screen in state 10.
     */
    public void forwardToBattle(int keyCode) {
        GameCanvas.fightScreen.onKey(keyCode);
    }

    /**
     * Returns true whenever a book view is active, even when its sub type matches no case, so
     * onKey does not fall through to the state handlers while a view is open. It returns false
     * only when there is no view or it is inactive.
     */
    private boolean dispatchToSubMenu(int keyCode) {
        if (GameCanvas.bookView != null && GameCanvas.bookView.isActive()) {
            // keyPending is cleared for every key a view takes, including in states 4 and 32 where
            // onKey left it set.
            GameCanvas.keyPending = false;
            // The top unit's sub type chooses the handler. List pages have one handler each,
            // confirm frames 17..29 and 100..108 go to handleSubAction, and frames 30..63 and 75
            // go to handleMenuCommit. Sub types with no case swallow the key.
            switch (GameCanvas.bookView.getCurrentSubType()) {
                case 3:
                    handleCharacterSheet(keyCode);
                    break;
                case 4:
                    handleItemList(keyCode);
                    break;
                case 5:
                    handleQuestLog(keyCode);
                    break;
                case 6:
                    handlePartyPage(keyCode);
                    break;
                case 7:
                    handleCardAlbum(keyCode);
                    break;
                case 9:
                    handleItemShop(keyCode);
                    break;
                case 11:
                    handleGearList(keyCode);
                    break;
                case 12:
                    handleSlotSelect(keyCode);
                    break;
                case 13:
                    ignoreSubKey(0, keyCode);
                    break;
                case 14:
                    ignoreSubKey(1, keyCode);
                    break;
                case 15:
                    handleSaveMenu(keyCode);
                    break;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                // Types 17..29 and 100..108 share one handler, which branches on the frame's
                // subType rather than on this type.
                case 100:
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                case 108:
                    handleSubAction(GameCanvas.bookView.getCurrentSubType(), keyCode);
                    break;
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 75:
                    handleMenuCommit(keyCode);
                    break;
                case 66:
                    handleSkillPage(keyCode);
                    break;
                case 67:
                    handleConfirmItem(keyCode);
                    break;
                case 69:
                    handleTravelList(keyCode);
                    break;
                case 70:
                    handleItemShopMenu(keyCode);
                    break;
                case 71:
                    handleEquipShopMenu(keyCode);
                    break;
                case 72:
                    handleInnMenu(keyCode);
                    break;
                case 73:
                    handleSealList(keyCode);
                    break;
                case 74:
                    handleMailList(keyCode);
                    break;
                case 127:
                    // Sub type 127 is the equipment shop list.
                    handleGearShop(keyCode);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Book view 12: a ten-row list whose cursor wraps over 0..9. Select stores row cursor + 1 in
     * uiState.selectedIndex and pushes confirm frame 67, subject to the checks for that row. -7
     * pops the view.
     */
    private void handleSlotSelect(int keyCode) {
        switch (keyCode) {
            case -7:
                GameCanvas.bookView.pop();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                // offset is 1, so rows 0..9 map to selectedIndex 1..10, and the conditional row
                // numbers below resolve to 2, 5 and 6.
                int offset = 1;
                // An enabled intro frame opens the confirm only when it is not hidden. The
                // row-specific checks below apply only to rows whose intro frame is not enabled.
                if (GameCanvas.introFrames[GameCanvas.bookView.currentUnit().cursor + offset].enabled) {
                    if (!GameCanvas.introFrames[GameCanvas.bookView.currentUnit().cursor + offset].hidden) {
                        GameCanvas.uiState.selectedIndex = GameCanvas.bookView.currentUnit().cursor + offset;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 67, 8));
                    }
                    break;
                }
                // Row 0 (index 1) needs introFrames[1] not to be hidden.
                if (GameCanvas.bookView.currentUnit().cursor == 0) {
                    if (!GameCanvas.introFrames[GameCanvas.bookView.currentUnit().cursor + 1].hidden) {
                        GameCanvas.uiState.selectedIndex = GameCanvas.bookView.currentUnit().cursor + offset;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 67, 8));
                    }
                    break;
                }
                // Row 2 (index 3) needs gold below 99999.
                if (GameCanvas.bookView.currentUnit().cursor == (offset == 0 ? 1 : 2)) {
                    if (GameCanvas.inventory.gold < 99999) {
                        GameCanvas.uiState.selectedIndex = GameCanvas.bookView.currentUnit().cursor + offset;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 67, 8));
                    }
                    break;
                }
                // Row 5 (index 6) needs points below 9999.
                if (GameCanvas.bookView.currentUnit().cursor == (offset == 0 ? 6 : 5)) {
                    if (GameCanvas.inventory.points < 9999) {
                        GameCanvas.uiState.selectedIndex = GameCanvas.bookView.currentUnit().cursor + offset;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 67, 8));
                    }
                    break;
                }
                // Row 6 (index 7) needs a party with at least one member that is not locked.
                if (GameCanvas.bookView.currentUnit().cursor == (offset == 0 ? 8 : 6)) {
                    if (GameCanvas.roster.partySize > 0 && !GameCanvas.roster.locked) {
                        GameCanvas.uiState.selectedIndex = GameCanvas.bookView.currentUnit().cursor + offset;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 67, 8));
                    }
                    break;
                }
                // Every other row opens the confirm without a check.
                GameCanvas.uiState.selectedIndex = GameCanvas.bookView.currentUnit().cursor + offset;
                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, 67, 8));
                break;
            }
            case -2:
            case Canvas.KEY_NUM8:
                // Worked: row 9 plus down gives 10, which wraps to 0. Up from 0 wraps to 9.
                GameCanvas.bookView.currentUnit().cursor++;
                if (GameCanvas.bookView.currentUnit().cursor > 9) {
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.bookView.currentUnit().cursor--;
                if (GameCanvas.bookView.currentUnit().cursor < 0) {
                    GameCanvas.bookView.currentUnit().cursor = 9;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirm frame 67 for the row picked in handleSlotSelect. Only -7 and -6 act; -5 and '5' do
     * nothing on this frame.
     */
    private void handleConfirmItem(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.selectedIndex) {
                    // Backing out of row 11 leaves to state 6 and loads resource 7. It also
                    // rebuilds the fight screen's item list in state 10 and replays script state 1
                    // if a reload was pending.
                    case 11:
                        if (canvas.gameState == 10) {
                            GameCanvas.fightScreen.buildItemList();
                        }
                        if (GameCanvas.actionManager.reloadPending) {
                            GameCanvas.actionManager.reloadPending = false;
                            GameCanvas.scriptPlayer.setState(1);
                        }
                        GameCanvas.bookView.close();
                        canvas.gameState = 6;
                        canvas.startLoad(7);
                        return;
                    default:
                        // Other rows clear selectedIndex and pop back to the row list, leaving its
                        // cursor where it was.
                        GameCanvas.uiState.selectedIndex = 0;
                        GameCanvas.bookView.pop();
                        return;
                }
            case -6:
                // The intro starts for the chosen row and frame 54 is pushed. handleMenuCommit
                // ignores every key while frame 54 is on top, and its frame 52 case later acts on
                // the same selectedIndex.
                GameCanvas.introPlayer.start(GameCanvas.uiState.selectedIndex);
                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 54, 8));
                if (GameCanvas.uiState.selectedIndex == 0) {
                    GameCanvas.actionManager.kind = 1;
                }
                // transitionFrame goes back to 0 on each confirmation, whatever the row.
                GameResources.transitionFrame = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Mail list. mailbox.index wraps over 0..entryCount-1, and -7 closes the list, moving
     * the script from state 2 to 3.
     */
    private void handleMailList(int keyCode) {
        switch (keyCode) {
            case -7:
                GameCanvas.bookView.pop();
                if (GameCanvas.scriptPlayer.getState() == 2) {
                    GameCanvas.scriptPlayer.setState(3);
                }
                GameCanvas.keyPending = false;
                break;
            case -5:
            case Canvas.KEY_NUM5:
                // The first select on an unopened entry marks it opened and lets the mailbox
                // update its pending state. Unless the entry's type is 4..8, it then shows a gift
                // notice and pays the rewards.
                if (!GameCanvas.mailbox.entries[GameCanvas.mailbox.index].opened) {
                    GameCanvas.mailbox.entries[GameCanvas.mailbox.index].opened = true;
                    GameCanvas.mailbox.updatePending();
                    // entries 4..8 give no reward notice
                    if (GameCanvas.mailbox.entries[GameCanvas.mailbox.index].type >= 4
                            && GameCanvas.mailbox.entries[GameCanvas.mailbox.index].type <= 8) {
                        break;
                    }
                    // buildAttributeArray gets the same text pieces as the message below, plus
                    // five int values. Its result is kept in GameResources.messageColors for the
                    // notice frame.
                    GameResources.messageColors = UiPainter.buildAttributeArray(
                            GameResources.promptTexts[22],
                            GameResources.giftNames[GameCanvas.mailbox.entries[GameCanvas.mailbox.index].type],
                            "1",
                            GameResources.promptTexts[0],
                            "",
                            -16777216,
                            -16776961,
                            -65536,
                            -16777216,
                            0);
                    GameCanvas.uiState.message = GameResources.promptTexts[22] + GameResources.giftNames[GameCanvas.mailbox.entries[GameCanvas.mailbox.index].type];
                    // Frame 62 shows the notice. The rewards below are paid right away and do not
                    // wait for the frame to close.
                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 62, 8));
                    // state 1 is set after the notice. A later select on this opened entry puts it
                    // back to 0.
                    GameCanvas.mailbox.entries[GameCanvas.mailbox.index].state = 1;
                    // Each of the two reward slots pays only when its id is non-zero, adding the
                    // matching count. Worked: ids {5, 0} with counts {3, 0} add three of id 5 and
                    // skip the second slot.
                    if (GameCanvas.mailbox.entries[GameCanvas.mailbox.index].targetIds[0] != 0) {
                        GameCanvas.inventory.addReward(GameCanvas.mailbox.entries[GameCanvas.mailbox.index].targetIds[0], GameCanvas.mailbox.entries[GameCanvas.mailbox.index].targetCounts[0]);
                    }
                    if (GameCanvas.mailbox.entries[GameCanvas.mailbox.index].targetIds[1] != 0) {
                        GameCanvas.inventory.addReward(GameCanvas.mailbox.entries[GameCanvas.mailbox.index].targetIds[1], GameCanvas.mailbox.entries[GameCanvas.mailbox.index].targetCounts[1]);
                    }
                    break;
                }
                // An opened entry in state 1 goes to 0; state 0 stays as it is.
                if (GameCanvas.mailbox.entries[GameCanvas.mailbox.index].state == 1) {
                    GameCanvas.mailbox.entries[GameCanvas.mailbox.index].state = 0;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // With entryCount 0 this view is not opened from handleMapKeys, which shows
                // mailTexts[1] instead. Worked: with three entries, index 2 plus down gives 3 > 2,
                // so the index wraps to 0.
                GameCanvas.mailbox.index++;
                if (GameCanvas.mailbox.index > GameCanvas.mailbox.entryCount - 1) {
                    GameCanvas.mailbox.index = 0;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.mailbox.index--;
                if (GameCanvas.mailbox.index < 0) {
                    GameCanvas.mailbox.index = GameCanvas.mailbox.entryCount - 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Book view 73, the member list reached from the inn menu. Select starts sealing the member
     * under the cursor, the side keys switch uiState.mode between 0 and 1, and up and down wrap
     * the cursor over the party.
     */
    private void handleSealList(int keyCode) {
        switch (keyCode) {
            case -7:
                // -7 clears the menu, pops this view and opens screen 104, whose top unit then
                // gets cursor 1.
                GameCanvas.uiState.menu = null;
                GameCanvas.bookView.pop();
                GameCanvas.uiState.openScreen(104);
                GameCanvas.bookView.currentUnit().cursor = 1;
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                // The cursor is saved because pushing frame 106 makes a new current unit. Its
                // cursor is set back below so the seal action can find the same member.
                int oldCursor = GameCanvas.bookView.currentUnit().cursor;
                // member grade from its id: 1..4 -> 0, 5..10 -> 1, else 2
                int grade = GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 < 5 && GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 > 0
                        ? 0
                        : GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 <= 10
                        && GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 != 0 ? 1 : 2;
                // Worked: roleId 23 gives 23 % 20 = 3, grade 0; 27 gives 7, grade 1; 40 gives 0
                // and 35 gives 15, both grade 2. The member's label becomes the message.
                GameCanvas.uiState.message = GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].label;
                // The third text piece is sealTexts[2 + grade] + sealTexts[6], so grades 0..2 read
                // sealTexts[2..4]. The third int value is also chosen by the grade.
                GameResources.messageColors = UiPainter.buildAttributeArray(
                        GameCanvas.uiState.message,
                        GameResources.sealTexts[6],
                        GameResources.sealTexts[2 + grade] + GameResources.sealTexts[6],
                        GameResources.sealTexts[9],
                        "",
                        -16776961,
                        -16777216,
                        grade == 0 ? -65281 : grade == 1 ? -16776961 : -16711936,
                        -16777216,
                        0);
                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 106, 8));
                // page keeps the grade on frame 106. Action 106 in handleSubAction works the fee
                // out from roleId again and reaches the member through cursor.
                GameCanvas.bookView.currentUnit().page = grade;
                GameCanvas.bookView.currentUnit().cursor = oldCursor;
                break;
            }
            case -4:
            case Canvas.KEY_NUM6:
                // Right moves mode 0 to 1 and left moves 1 to 0; any other mode ignores both keys.
                // These branches return, which ends the method as break would.
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.mode = 1;
                        return;
                    default:
                        return;
                }
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        return;
                    default:
                        return;
                }
            case -2:
            case Canvas.KEY_NUM8:
                GameCanvas.bookView.currentUnit().cursor++;
                // Worked: with four members, cursor 3 plus down gives 4 > 3, so it wraps to 0.
                if (GameCanvas.bookView.currentUnit().cursor > GameCanvas.roster.partySize - 1) {
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.bookView.currentUnit().cursor--;
                if (GameCanvas.bookView.currentUnit().cursor < 0) {
                    GameCanvas.bookView.currentUnit().cursor = GameCanvas.roster.partySize - 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Equipment shop list with 10 rows per page; the item index is cursor + page * 10.
     */
    private void handleGearShop(int keyCode) {
        switch (keyCode) {
            case -7: {
                // oldMode is read before reset changes inventory.mode. It picks the row reopened
                // on screen 102: mode 1 gives row 0 and mode 2 row 1.
                int oldMode = GameCanvas.inventory.mode;
                // reset gets 1 when the mode was 1, and 3 for any other mode.
                GameCanvas.inventory.reset(GameCanvas.inventory.mode == 1 ? 1 : 3);
                GameCanvas.uiState.menu = null;
                GameCanvas.bookView.pop();
                GameCanvas.uiState.openScreen(102);
                GameCanvas.bookView.currentUnit().cursor = oldMode - 1;
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Mode 1 pushes frame 101, where handleSubAction takes the gold and adds the gear.
                // Mode 2 pushes frame 102, which pays out and removes the entry. Other modes
                // ignore select.
                switch (GameCanvas.inventory.mode) {
                    case 1: {
                        // Mode 1 pushes frame 101 with the price in cursor and the item index in
                        // page. handleSubAction reads them back from there.
                        int index = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                        // The index and price are read from the list unit before the push, because
                        // after it currentUnit() returns the new frame.
                        int price = GameCanvas.inventory.gearList[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].price;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 101, 8));
                        GameCanvas.bookView.currentUnit().cursor = price;
                        GameCanvas.bookView.currentUnit().page = index;
                        return;
                    }
                    case 2:
                        // In mode 2 an empty list makes select do nothing.
                        if (GameCanvas.inventory.gearList.length > 0) {
                            int index = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                            // Mode 2 uses a quarter of the price, with integer division: 45
                            // gives 11.
                            int price = GameCanvas.inventory.gearList[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].price / 4;
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 102, 8));
                            GameCanvas.bookView.currentUnit().cursor = price;
                            GameCanvas.bookView.currentUnit().page = index;
                        }
                        return;
                    default:
                        return;
                }
            case -4:
            case Canvas.KEY_NUM6:
                // Paging needs more than 10 entries, and each page change puts the cursor on row
                // 0. The last page is length / 10, less one when the length is a multiple of 10.
                // Worked: 25 entries give pages 0..2; 20 give 0..1.
                if (GameCanvas.inventory.gearList.length > 10) {
                    GameCanvas.bookView.currentUnit().page++;
                    if (GameCanvas.bookView.currentUnit().page
                            > (GameCanvas.inventory.gearList.length % 10 > 0 ? GameCanvas.inventory.gearList.length / 10 : GameCanvas.inventory.gearList.length / 10 - 1)) {
                        GameCanvas.bookView.currentUnit().page = 0;
                    }
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (GameCanvas.inventory.gearList.length > 10) {
                    GameCanvas.bookView.currentUnit().page--;
                    if (GameCanvas.bookView.currentUnit().page < 0) {
                        GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.gearList.length % 10 > 0 ? GameCanvas.inventory.gearList.length / 10
                                : GameCanvas.inventory.gearList.length / 10 - 1;
                    }
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                GameCanvas.bookView.currentUnit().cursor++;
                // The last page holds length % 10 rows, and every other page holds 10. Worked: 25
                // entries on page 2 allow rows 0..4; on page 0 they allow rows 0..9.
                if (GameCanvas.bookView.currentUnit().cursor > (GameCanvas.inventory.gearList.length / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.gearList.length % 10 - 1 : 9)) {
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.bookView.currentUnit().cursor--;
                if (GameCanvas.bookView.currentUnit().cursor < 0) {
                    // Up from row 0 goes to the last row of the page, by the same rule.
                    GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.gearList.length / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.gearList.length % 10 - 1 : 9;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Item shop list with 10 rows per page. The inventory mode picks the sub-action: 1 and 4 use
     * frame 103, 2 uses 104 and 3 uses 105.
     */
    private void handleItemShop(int keyCode) {
        switch (keyCode) {
            case -7: {
                // Read before reset, which changes inventory.mode.
                int oldMode = GameCanvas.inventory.mode;
                // Leaving sets the mode to 2 when it was 2 and to 1 otherwise. Old modes 1 and 2
                // reopen screen 101 on row mode - 1, old mode 4 rebuilds the fight screen's item
                // list, and mode 3 only pops.
                GameCanvas.inventory.reset(GameCanvas.inventory.mode != 2 ? 1 : 2);
                GameCanvas.uiState.menu = null;
                GameCanvas.bookView.pop();
                if (oldMode < 3) {
                    GameCanvas.uiState.openScreen(101);
                    GameCanvas.bookView.currentUnit().cursor = oldMode - 1;
                    break;
                }
                if (oldMode == 4) {
                    GameCanvas.fightScreen.buildItemList();
                }
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.inventory.mode) {
                    case 1: {
                        int index = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                        int price = GameCanvas.inventory.itemList[index].price;
                        // slot becomes how many more can be held: 99 minus the held count, or 99
                        // when the item is not held. Worked: 30 held gives 69. handleSubAction
                        // caps amount at slot on frames 103 and 105.
                        GameCanvas.uiState.slot = GameCanvas.inventory.indexOfItem(GameCanvas.inventory.itemList[index].type) < 0 ? 99
                                : 99 - GameCanvas.inventory.items[GameCanvas.inventory.indexOfItem(GameCanvas.inventory.itemList[index].type)].count;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 103, 8));
                        GameCanvas.bookView.currentUnit().cursor = price;
                        GameCanvas.bookView.currentUnit().page = index;
                        // amount starts at 1 on every quantity frame; the arrow keys in
                        // handleSubAction then move it.
                        GameCanvas.uiState.amount = 1;
                        break;
                    }
                    case 2:
                        if (GameCanvas.inventory.itemList.length > 0) {
                            int index = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                            // Selling pays a quarter of the price with integer division: a price
                            // of 10 gives 2.
                            int price = GameCanvas.inventory.itemList[index].price / 4;
                            // In sell mode the limit is the held count, read from items at the
                            // same index as this list.
                            GameCanvas.uiState.slot = GameCanvas.inventory.items[index].count;
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 104, 8));
                            GameCanvas.bookView.currentUnit().cursor = price;
                            GameCanvas.bookView.currentUnit().page = index;
                            GameCanvas.uiState.amount = 1;
                        }
                        break;
                    case 3: {
                        int index = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                        int price = GameCanvas.inventory.itemList[index].price;
                        GameCanvas.uiState.slot = GameCanvas.inventory.indexOfItem(GameCanvas.inventory.itemList[index].type) < 0 ? 99
                                : 99 - GameCanvas.inventory.items[GameCanvas.inventory.indexOfItem(GameCanvas.inventory.itemList[index].type)].count;
                        // Types above 60 cap amount at 1, whatever is held.
                        if (GameCanvas.inventory.itemList[index].type > 60) {
                            GameCanvas.uiState.slot = 1;
                        }
                        // Frame 105 pays in points, and action 105 accepts it only while
                        // inventory.mode is 3.
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 105, 8));
                        GameCanvas.bookView.currentUnit().cursor = price;
                        GameCanvas.bookView.currentUnit().page = index;
                        GameCanvas.uiState.amount = 1;
                        break;
                    }
                    case 4: {
                        int index = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                        // Mode 4 charges twice the price.
                        int price = GameCanvas.inventory.itemList[index].price * 2;
                        GameCanvas.uiState.slot = GameCanvas.inventory.indexOfItem(GameCanvas.inventory.itemList[index].type) < 0 ? 99
                                : 99 - GameCanvas.inventory.items[GameCanvas.inventory.indexOfItem(GameCanvas.inventory.itemList[index].type)].count;
                        // Mode 4 reuses frame 103, which is why action 103 accepts mode 1 or mode
                        // 4.
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 103, 8));
                        GameCanvas.bookView.currentUnit().cursor = price;
                        GameCanvas.bookView.currentUnit().page = index;
                        GameCanvas.uiState.amount = 1;
                        break;
                    }
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                // Same paging rule as the equipment shop, counted over itemList: 25 entries give
                // pages 0..2 and 20 give 0..1.
                if (GameCanvas.inventory.itemList.length > 10) {
                    GameCanvas.bookView.currentUnit().page++;
                    if (GameCanvas.bookView.currentUnit().page
                            > (GameCanvas.inventory.itemList.length % 10 > 0 ? GameCanvas.inventory.itemList.length / 10 : GameCanvas.inventory.itemList.length / 10 - 1)) {
                        GameCanvas.bookView.currentUnit().page = 0;
                    }
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                if (GameCanvas.inventory.itemList.length > 10) {
                    GameCanvas.bookView.currentUnit().page--;
                    if (GameCanvas.bookView.currentUnit().page < 0) {
                        GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.itemList.length % 10 > 0 ? GameCanvas.inventory.itemList.length / 10
                                : GameCanvas.inventory.itemList.length / 10 - 1;
                    }
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                GameCanvas.bookView.currentUnit().cursor++;
                // On the last page the row limit is itemList.length % 10 - 1; other pages allow
                // rows 0..9.
                if (GameCanvas.bookView.currentUnit().cursor > (GameCanvas.inventory.itemList.length / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.itemList.length % 10 - 1 : 9)) {
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.bookView.currentUnit().cursor--;
                if (GameCanvas.bookView.currentUnit().cursor < 0) {
                    GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.itemList.length / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.itemList.length % 10 - 1 : 9;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Book view 69, the destination list. It reads uiState.menu, which is cleared on -7, on row 5
     * and by a successful action 108. Up and down call navigate(1) and navigate(2).
     */
    private void handleTravelList(int keyCode) {
        switch (keyCode) {
            case -7:
                GameCanvas.uiState.menu = null;
                GameCanvas.bookView.pop();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.menu.selectedItem) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        // The current destination is skipped silently. Destination n (0-based) is
                        // map id (n + 1) * 10.
                        if (GameCanvas.worldMap.getMapId() != (GameCanvas.uiState.menu.selectedItem + 1) * 10) {
                            // Only destinations with clearedFlags set can be picked. The fare is
                            // (row + 1) * 50, shown in full-width digits. Worked: row 2 costs 150
                            // and leads to map 30.
                            if (GameCanvas.worldMap.clearedFlags[GameCanvas.uiState.menu.selectedItem]) {
                                UiPainter.buildAttributeArray(
                                        GameResources.promptTexts[31],
                                        GameCanvas.uiState.menu.items[GameCanvas.uiState.menu.selectedItem + 1],
                                        GameResources.promptTexts[29],
                                        BitmapFont.toFullWidth((GameCanvas.uiState.menu.selectedItem + 1) * 50),
                                        GameResources.promptTexts[30],
                                        -16777216,
                                        -16776961,
                                        -16777216,
                                        -65536,
                                        -16777216);
                                // The destination name is menu.items[selectedItem + 1], one entry
                                // after the selected row.
                                GameCanvas.uiState.message =
                                        GameResources.promptTexts[31] + GameCanvas.uiState.menu.items[GameCanvas.uiState.menu.selectedItem + 1] + GameResources.promptTexts[29] + BitmapFont.toFullWidth((GameCanvas.uiState.menu.selectedItem + 1) * 50) + GameResources.promptTexts[30];
                                // Frame 108 charges the same fare in handleSubAction and starts
                                // the bus script. uiState.menu is left set so that action can read
                                // the row.
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 108, 8));
                            } else {
                                // A destination that is not cleared shows moneyWarnings[2] through
                                // frame 61.
                                GameCanvas.uiState.message = GameResources.moneyWarnings[2];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            }
                        }
                        return;
                    case 5:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        return;
                    default:
                        return;
                }
            case -2:
            case Canvas.KEY_NUM8:
                // navigate takes a direction: 2 for down and 1 for up here, and 3 for left and 4
                // for right in the book pages.
                GameCanvas.uiState.menu.navigate(2);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.uiState.menu.navigate(1);
                break;
            default:
                break;
        }
    }

    /**
     * Inn menu: 0 heals the party for a fee, 1 opens the member list for sealing and 2 closes the menu.
     */
    private void handleInnMenu(int keyCode) {
        switch (keyCode) {
            case -7:
                GameCanvas.uiState.menu = null;
                GameCanvas.bookView.pop();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.menu.selectedItem) {
                    case 0: {
                        // Frame 100 is pushed first so that the fee lands in its cursor. Action
                        // 100 in handleSubAction charges it.
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 100, 8));
                        int cost = 0;
                        for (int i = 0; i < GameCanvas.roster.partySize; i++) {
                            // Each member costs (29 * level * level + 870) / 135 with integer
                            // division. Worked: level 1 gives 899 / 135 = 6 and level 10 gives
                            // 3770 / 135 = 27, so a party of those two pays 33.
                            cost += (29 * GameCanvas.roster.members[i].level * GameCanvas.roster.members[i].level + 870) / 135;
                        }
                        GameCanvas.bookView.currentUnit().cursor = cost;
                        return;
                    }
                    case 1:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        // Row 1 replaces the inn menu with the seal list, view 73.
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 73, 8));
                        return;
                    case 2:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        return;
                    default:
                        return;
                }
            case -2:
            case Canvas.KEY_NUM8:
                GameCanvas.uiState.menu.navigate(2);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.uiState.menu.navigate(1);
                break;
            default:
                break;
        }
    }

    /**
     * Book view 71: row 0 opens shop 3, row 1 opens shop 4, and row 2 only closes. Each path
     * clears uiState.menu and pops before anything else.
     */
    private void handleEquipShopMenu(int keyCode) {
        switch (keyCode) {
            case -7:
                GameCanvas.uiState.menu = null;
                GameCanvas.bookView.pop();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.menu.selectedItem) {
                    case 0:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.openShop(3);
                        return;
                    case 1:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.openShop(4);
                        return;
                    case 2:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        return;
                    default:
                        return;
                }
            case -2:
            case Canvas.KEY_NUM8:
                GameCanvas.uiState.menu.navigate(2);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.uiState.menu.navigate(1);
                break;
            default:
                break;
        }
    }

    /**
     * Book view 70, the item shop's first menu: row 0 opens shop 1, row 1 opens shop 2, and row 2
     * closes.
     */
    private void handleItemShopMenu(int keyCode) {
        switch (keyCode) {
            case -7:
                GameCanvas.uiState.menu = null;
                GameCanvas.bookView.pop();
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.menu.selectedItem) {
                    case 0:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.openShop(1);
                        return;
                    case 1:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.openShop(2);
                        return;
                    case 2:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.pop();
                        return;
                    default:
                        return;
                }
            case -2:
            case Canvas.KEY_NUM8:
                GameCanvas.uiState.menu.navigate(2);
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.uiState.menu.navigate(1);
                break;
            default:
                break;
        }
    }

    /**
     * Confirm frames that branch on subType. -7 cancels and clears amount and slot; the arrow
     * keys change amount for the quantity frames.
     */
    private void handleSubAction(int type, int keyCode) {
        switch (keyCode) {
            case -7:
                GameCanvas.uiState.amount = 0;
                GameCanvas.uiState.slot = 0;
                GameCanvas.bookView.pop();
                break;
            case -6:
            case -5:
                // Only -6 and -5 confirm here. '5' is not listed, so it does nothing on these
                // frames.
                switch (GameCanvas.bookView.currentUnit().subType) {
                    case 27: {
                        // Action 27 removes the member whose index handlePartyPage stored in slot,
                        // unless only one member is left; in that case promptTexts[3] is shown
                        // instead. Both paths pop, clear amount, slot and menu, put the party page
                        // back in mode 1 and pull its cursor inside the party.
                        if (GameCanvas.roster.partySize <= 1) {
                            GameCanvas.bookView.pop();
                            GameCanvas.uiState.amount = 0;
                            GameCanvas.uiState.slot = 0;
                            GameCanvas.uiState.menu = null;
                            GameCanvas.uiState.mode = 1;
                            if (GameCanvas.bookView.currentUnit().cursor >= GameCanvas.roster.partySize) {
                                GameCanvas.bookView.currentUnit().cursor = GameCanvas.roster.partySize - 1;
                            }
                            GameCanvas.uiState.message = GameResources.promptTexts[3];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        GameCanvas.roster.removeAt(GameCanvas.uiState.slot);
                        // The member at slot is removed before the pop. The party page cursor is
                        // then checked against the new partySize.
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.amount = 0;
                        GameCanvas.uiState.slot = 0;
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        // Worked: if partySize is now 2 and the cursor is 2, the cursor becomes 1.
                        if (GameCanvas.bookView.currentUnit().cursor >= GameCanvas.roster.partySize) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.roster.partySize - 1;
                        }
                        break;
                    }
                    case 28:
                        // Action 28 discards amount units from slot and then clamps the item list
                        // cursor.
                        GameCanvas.inventory.removeItem(GameCanvas.uiState.slot, GameCanvas.uiState.amount);
                        GameCanvas.uiState.amount = 0;
                        GameCanvas.uiState.slot = 0;
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        // clampSelection(1) pulls the item list's page and cursor back inside
                        // itemCount.
                        clampSelection(1);
                        break;
                    case 29:
                        // removeGear drops the gear at slot, which handleGearList's discard row
                        // set.
                        GameCanvas.inventory.removeGear(GameCanvas.uiState.slot);
                        GameCanvas.uiState.amount = 0;
                        GameCanvas.uiState.slot = 0;
                        GameCanvas.bookView.pop();
                        // After a discard, an empty bag resets the list to mode 0. Otherwise page
                        // and cursor are pulled back inside gearCount.
                        if (GameCanvas.inventory.gearCount <= 0) {
                            // An empty bag sets the gear list back to mode 0, with page and cursor
                            // at 0.
                            GameCanvas.bookView.currentUnit().page = 0;
                            GameCanvas.bookView.currentUnit().cursor = 0;
                            GameCanvas.uiState.menu = null;
                            GameCanvas.uiState.mode = 0;
                        } else {
                            // Worked: with gearCount now 9 on page 0 and cursor 9, the page still
                            // fits, and 9 >= 9 sets the cursor to 9 % 10 - 1 = 8.
                            if (GameCanvas.bookView.currentUnit().page > (GameCanvas.inventory.gearCount % 10 == 0 ? GameCanvas.inventory.gearCount / 10 - 1 : GameCanvas.inventory.gearCount / 10)) {
                                GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.gearCount % 10 == 0 ? GameCanvas.inventory.gearCount / 10 - 1 : GameCanvas.inventory.gearCount / 10;
                            }
                            if (GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10 >= GameCanvas.inventory.gearCount) {
                                GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.gearCount % 10 - 1;
                            }
                            GameCanvas.uiState.menu = null;
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 100:
                        // Action 100 charges the fee stored in the frame cursor, refills the
                        // party's hp and mp and moves to state 12. Without enough gold it shows
                        // moneyWarnings[0].
                        if (GameCanvas.inventory.gold >= GameCanvas.bookView.currentUnit().cursor) {
                            GameCanvas.inventory.gold -= GameCanvas.bookView.currentUnit().cursor;
                            GameCanvas.uiState.menu = null;
                            GameCanvas.roster.refillHpMp();
                            GameCanvas.bookView.close();
                            // A paid rest leads to state 12. With too little gold the book closes
                            // and a message frame is pushed instead.
                            canvas.gameState = 12;
                            break;
                        }
                        GameCanvas.uiState.menu = null;
                        GameCanvas.bookView.close();
                        GameCanvas.uiState.message = GameResources.moneyWarnings[0];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 63, 8));
                        break;
                    case 101:
                        // A full bag (gearCount at gearCapacity) refuses the purchase before
                        // gold is checked.
                        if (GameCanvas.inventory.gearCount >= GameCanvas.inventory.gearCapacity) {
                            // A full bag shows bagWarnings[0] + bagWarnings[2] through frame 61.
                            // Action 103 shows the same text for a full item bag.
                            GameCanvas.bookView.pop();
                            GameCanvas.uiState.message = GameResources.bagWarnings[0] + GameResources.bagWarnings[2];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        if (GameCanvas.inventory.gold >= GameCanvas.bookView.currentUnit().cursor) {
                            GameCanvas.inventory.gold -= GameCanvas.bookView.currentUnit().cursor;
                            // page holds the item index and cursor holds the price; handleGearShop
                            // set both.
                            GameCanvas.inventory.addGear(GameCanvas.inventory.gearList[GameCanvas.bookView.currentUnit().page]);
                            GameCanvas.bookView.pop();
                            // On success the confirm frame is popped and buySellMessages[0] shows
                            // through frame 61. Too little gold shows moneyWarnings[0] through
                            // frame 34 instead.
                            GameCanvas.uiState.message = GameResources.buySellMessages[0];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.message = GameResources.moneyWarnings[0];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 34, 8));
                        break;
                    case 102: {
                        // Action 102 sells gear: cursor holds the quarter price and page the list
                        // index. The result of removeGearAt replaces gearList.
                        GameCanvas.inventory.addGold(GameCanvas.bookView.currentUnit().cursor);
                        GameCanvas.inventory.gearList = GameCanvas.inventory.removeGearAt(GameCanvas.bookView.currentUnit().page, GameCanvas.inventory.gearList);
                        GameCanvas.bookView.pop();
                        // After the pop, the shop list's page and cursor are pulled inside the new
                        // length, as clampSelection does for items. Worked: with gearList now 20
                        // long on page 2, cursor 0, the page becomes 1, and 0 + 10 < 20 keeps the
                        // cursor.
                        if (GameCanvas.bookView.currentUnit().page > (GameCanvas.inventory.gearList.length % 10 == 0 ? GameCanvas.inventory.gearList.length / 10 - 1
                                : GameCanvas.inventory.gearList.length / 10)) {
                            GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.gearList.length % 10 == 0 ? GameCanvas.inventory.gearList.length / 10 - 1
                                    : GameCanvas.inventory.gearList.length / 10;
                        }
                        if (GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10 >= GameCanvas.inventory.gearList.length) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.gearList.length % 10 - 1;
                        }
                        GameCanvas.uiState.message = GameResources.buySellMessages[1];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        break;
                    }
                    case 103:
                        // Buying needs room in the item bag, inventory mode 1 or 4, and cursor *
                        // amount gold. The first failing check decides the message.
                        if (GameCanvas.inventory.itemCount >= GameCanvas.inventory.itemCapacity) {
                            GameCanvas.bookView.pop();
                            GameCanvas.uiState.message = GameResources.bagWarnings[0] + GameResources.bagWarnings[2];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        } else if (GameCanvas.inventory.mode != 1 && GameCanvas.inventory.mode != 4
                                || GameCanvas.inventory.gold < GameCanvas.bookView.currentUnit().cursor * GameCanvas.uiState.amount) {
                            GameCanvas.bookView.pop();
                            GameCanvas.uiState.message = GameResources.moneyWarnings[0];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 34, 8));
                        } else {
                            // Worked: a price of 12 in cursor and amount 5 take 60 gold and add
                            // five of itemList[page].
                            GameCanvas.inventory.gold -= GameCanvas.bookView.currentUnit().cursor * GameCanvas.uiState.amount;
                            GameCanvas.inventory.addItem(GameCanvas.inventory.itemList[GameCanvas.bookView.currentUnit().page], GameCanvas.uiState.amount);
                            GameCanvas.bookView.pop();
                            GameCanvas.uiState.message = GameResources.buySellMessages[0];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        }
                        // amount is cleared on all three paths.
                        GameCanvas.uiState.amount = 0;
                        break;
                    case 104: {
                        // Selling credits cursor * amount; the quarter price was already set in
                        // handleItemShop.
                        GameCanvas.inventory.addGold(GameCanvas.bookView.currentUnit().cursor * GameCanvas.uiState.amount);
                        // consumeItem receives the index, the list and amount, and its result
                        // replaces itemList. Page and cursor are then pulled inside the new
                        // length, as for gear.
                        GameCanvas.inventory.itemList = GameCanvas.inventory.consumeItem(GameCanvas.bookView.currentUnit().page, GameCanvas.inventory.itemList, GameCanvas.uiState.amount);
                        GameCanvas.bookView.pop();
                        if (GameCanvas.bookView.currentUnit().page > (GameCanvas.inventory.itemList.length % 10 == 0 ? GameCanvas.inventory.itemList.length / 10 - 1
                                : GameCanvas.inventory.itemList.length / 10)) {
                            GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.itemList.length % 10 == 0 ? GameCanvas.inventory.itemList.length / 10 - 1
                                    : GameCanvas.inventory.itemList.length / 10;
                        }
                        if (GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10 >= GameCanvas.inventory.itemList.length) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.itemList.length % 10 - 1;
                        }
                        GameCanvas.uiState.message = GameResources.buySellMessages[1];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        GameCanvas.uiState.amount = 0;
                        break;
                    }
                    case 105:
                        // Action 105 pays in tokens and only in mode 3. handleChoice returns "1", "2"
                        // or "3" for refusals, and only other results spend the tokens.
                        if (GameCanvas.inventory.mode == 3 && GameCanvas.inventory.points >= GameCanvas.bookView.currentUnit().cursor * GameCanvas.uiState.amount) {
                            // handleChoice receives the item type and amount, and its result is
                            // compared against the refusal codes. On any other result it stays as
                            // the message behind frame 62.
                            GameCanvas.uiState.message = GameCanvas.inventory.handleChoice(GameCanvas.inventory.itemList[GameCanvas.bookView.currentUnit().page].type, GameCanvas.uiState.amount);
                            if (GameCanvas.uiState.message.equals("1")) {
                                GameCanvas.bookView.pop();
                                if (GameCanvas.roster.partySize >= 9) {
                                    GameCanvas.uiState.message = GameResources.captureTexts[2];
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                                } else {
                                    GameCanvas.uiState.message = GameResources.captureTexts[2];
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                                }
                            } else if (GameCanvas.uiState.message.equals("2")) {
                                GameCanvas.bookView.pop();
                                GameCanvas.uiState.message = GameResources.bagWarnings[1] + GameResources.bagWarnings[2];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            } else if (GameCanvas.uiState.message.equals("3")) {
                                GameCanvas.bookView.pop();
                                GameCanvas.uiState.message = GameResources.bagWarnings[0] + GameResources.bagWarnings[2];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            } else {
                                // This is the only path that spends points: the price in cursor
                                // times amount. Worked: price 4 and amount 3 take 12 points.
                                GameCanvas.inventory.points -= GameCanvas.bookView.currentUnit().cursor * GameCanvas.uiState.amount;
                                GameCanvas.bookView.pop();
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 62, 8));
                            }
                        } else {
                            GameCanvas.bookView.pop();
                            // The wrong mode, or too few points, shows moneyWarnings[1] through
                            // frame 34.
                            GameCanvas.uiState.message = GameResources.moneyWarnings[1];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 34, 8));
                        }
                        // amount is cleared on every path.
                        GameCanvas.uiState.amount = 0;
                        break;
                    case 106:
                        // A party of one cannot seal its last member; sealTexts[12] is shown
                        // instead.
                        if (GameCanvas.roster.partySize <= 1) {
                            GameCanvas.bookView.pop();
                            GameCanvas.uiState.message = GameResources.sealTexts[12];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        // A member whose roleId already has a badge is refused with sealTexts[11].
                        if (!GameCanvas.roster.hasBadge(GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId)) {
                            // Fee by grade of id % 20: 20 for grade 0, 15 for grade 1, and 12
                            // otherwise. The grouping matches the grade worked out in
                            // handleSealList.
                            int fee = GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 < 5
                                    && GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 > 0 ? 20
                                    : GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 <= 10
                                    && GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId % 20 != 0 ? 15 : 12;
                            // Sealing pays the fee in points. Worked: roleId 27 gives 27 % 20 = 7,
                            // so 15 points.
                            GameCanvas.inventory.addPoints(fee);
                            GameResources.messageColors = UiPainter.buildAttributeArray(
                                    GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].label,
                                    GameResources.sealTexts[10],
                                    fee + "",
                                    GameResources.sealTexts[8] + GameResources.sealTexts[5],
                                    "",
                                    -16776961,
                                    -16777216,
                                    -65536,
                                    -16777216,
                                    0);
                            GameCanvas.uiState.message = GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].label + GameResources.sealTexts[10] + BitmapFont.toFullWidth(fee) + GameResources.sealTexts[8] + GameResources.sealTexts[5];
                            // The member is reached through cursor, so both equipment slots are
                            // emptied and the badge added before removeAt runs last.
                            GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].unequip(0);
                            GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].unequip(1);
                            GameCanvas.roster.addBadge(GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].roleId);
                            GameCanvas.roster.removeAt(GameCanvas.bookView.currentUnit().cursor);
                            // After the pop, the seal list's cursor is pulled inside the smaller
                            // party.
                            GameCanvas.bookView.pop();
                            if (GameCanvas.bookView.currentUnit().cursor >= GameCanvas.roster.partySize) {
                                GameCanvas.bookView.currentUnit().cursor = GameCanvas.roster.partySize - 1;
                            }
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 62, 8));
                            // The result frame 62 gets the fee in its cursor.
                            GameCanvas.bookView.currentUnit().cursor = fee;
                            break;
                        }
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.message = GameResources.sealTexts[11];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        break;
                    case 107:
                        GameCanvas.bookView.pop();
                        // Action 107 uses up one item at the list position. slot was set to 0 or 1
                        // by the item kind in handleItemList.
                        GameCanvas.inventory.removeItem(GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10, 1);
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        clampSelection(1);
                        // slot 0 (set for item kind 29 in handleItemList) clears every member's
                        // debuff; slot 1 (kind 30) raises the skill records instead.
                        if (GameCanvas.uiState.slot == 0) {
                            for (int i = 0; i < GameCanvas.roster.partySize; i++) {
                                GameCanvas.roster.members[i].clearDebuff();
                            }
                            GameCanvas.uiState.message = GameResources.useTexts[2];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        // raise every skill record one level, capped at 5
                        for (int i = 0; i < GameCanvas.roster.partySize; i++) {
                            for (int j = 0; j < GameCanvas.roster.members[i].skillCount; j++) {
                                // Worked: a level 4 record becomes 5, and a level 5 record stays
                                // 5. Each record is replaced by a new GrowthRecord for the same
                                // member and skill id.
                                GameCanvas.roster.members[i].skills[j] = new GrowthRecord(GameCanvas.roster.members[i], GameCanvas.roster.members[i].skills[j].skillId,
                                        GameCanvas.roster.members[i].skills[j].level + 1 <= 5 ? GameCanvas.roster.members[i].skills[j].level + 1 : 5);
                            }
                        }
                        GameCanvas.uiState.message = GameResources.useTexts[3];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        break;
                    case 108:
                        // The fare repeats handleTravelList's: (selectedItem + 1) * 50, so row 0
                        // costs 50. uiState.menu is still set from the travel list.
                        if (GameCanvas.inventory.gold >= (GameCanvas.uiState.menu.selectedItem + 1) * 50) {
                            GameCanvas.inventory.gold -= (GameCanvas.uiState.menu.selectedItem + 1) * 50;
                            // The chosen row is stored in actionManager.flags[43] before the menu
                            // is cleared, and the bus script then starts at script state 3.
                            GameCanvas.actionManager.flags[43] = (byte) GameCanvas.uiState.menu.selectedItem;
                            GameCanvas.uiState.menu = null;
                            GameCanvas.bookView.close();
                            GameCanvas.scriptPlayer.startProgram(GameCanvas.scriptPlayer.createProgram("/script/busstation.sd"));
                            GameCanvas.scriptPlayer.setState(3);
                            break;
                        }
                        GameCanvas.bookView.pop();
                        GameCanvas.uiState.message = GameResources.moneyWarnings[0];
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 34, 8));
                        break;
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                if (GameCanvas.bookView.currentUnit().subType == 28) {
                    // Right adds 10 to the amount, capped at the limit for the action: the held
                    // count for 28, slot for 103 and 105, and the list item's count for 104.
                    GameCanvas.uiState.amount += 10;
                    // Worked: with 25 held, amount 21 plus 10 gives 31, which is capped to 25.
                    if (GameCanvas.uiState.amount > GameCanvas.inventory.items[GameCanvas.uiState.slot].count) {
                        GameCanvas.uiState.amount = GameCanvas.inventory.items[GameCanvas.uiState.slot].count;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 103 || GameCanvas.bookView.currentUnit().subType == 105) {
                    GameCanvas.uiState.amount += 10;
                    if (GameCanvas.uiState.amount > GameCanvas.uiState.slot) {
                        // For 103 and 105 the cap is slot, set in handleItemShop. Worked: with
                        // slot 69, amount 65 plus 10 gives 75, which is capped to 69.
                        GameCanvas.uiState.amount = GameCanvas.uiState.slot;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 104) {
                    GameCanvas.uiState.amount += 10;
                    // For 104 the cap is the count of itemList[page], the entry being sold.
                    if (GameCanvas.uiState.amount > GameCanvas.inventory.itemList[GameCanvas.bookView.currentUnit().page].count) {
                        GameCanvas.uiState.amount = GameCanvas.inventory.itemList[GameCanvas.bookView.currentUnit().page].count;
                    }
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                // Left takes 10 off the amount, with a floor of 1, on frames 28, 103, 104 and 105.
                if (GameCanvas.bookView.currentUnit().subType == 28) {
                    GameCanvas.uiState.amount -= 10;
                    if (GameCanvas.uiState.amount < 1) {
                        GameCanvas.uiState.amount = 1;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 103 || GameCanvas.bookView.currentUnit().subType == 105) {
                    GameCanvas.uiState.amount -= 10;
                    if (GameCanvas.uiState.amount < 1) {
                        GameCanvas.uiState.amount = 1;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 104) {
                    GameCanvas.uiState.amount -= 10;
                    if (GameCanvas.uiState.amount < 1) {
                        GameCanvas.uiState.amount = 1;
                    }
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Down takes one off and wraps from 1 to the cap; up adds one and wraps past the
                // cap to 1. Worked: with cap 20, amount 1 plus down gives 20.
                if (GameCanvas.bookView.currentUnit().subType == 28) {
                    GameCanvas.uiState.amount--;
                    if (GameCanvas.uiState.amount < 1) {
                        GameCanvas.uiState.amount = GameCanvas.inventory.items[GameCanvas.uiState.slot].count;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 103 || GameCanvas.bookView.currentUnit().subType == 105) {
                    GameCanvas.uiState.amount--;
                    if (GameCanvas.uiState.amount < 1) {
                        GameCanvas.uiState.amount = GameCanvas.uiState.slot;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 104) {
                    GameCanvas.uiState.amount--;
                    if (GameCanvas.uiState.amount < 1) {
                        GameCanvas.uiState.amount = GameCanvas.inventory.itemList[GameCanvas.bookView.currentUnit().page].count;
                    }
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (GameCanvas.bookView.currentUnit().subType == 28) {
                    GameCanvas.uiState.amount++;
                    if (GameCanvas.uiState.amount > GameCanvas.inventory.items[GameCanvas.uiState.slot].count) {
                        GameCanvas.uiState.amount = 1;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 103 || GameCanvas.bookView.currentUnit().subType == 105) {
                    GameCanvas.uiState.amount++;
                    if (GameCanvas.uiState.amount > GameCanvas.uiState.slot) {
                        GameCanvas.uiState.amount = 1;
                    }
                }
                if (GameCanvas.bookView.currentUnit().subType == 104) {
                    GameCanvas.uiState.amount++;
                    if (GameCanvas.uiState.amount > GameCanvas.inventory.itemList[GameCanvas.bookView.currentUnit().page].count) {
                        GameCanvas.uiState.amount = 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Answers frames 30..63 and 75. -7, -6, -5 and '5' act alike except on frame 75. The top
     * unit's subType decides: 54 ignores the key, 53 and 34 pop, 75 confirms or cancels quitting,
     * 52 finishes a slot action, 63 closes the book view, and any other frame pops.
     */
    private void handleMenuCommit(int keyCode) {
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                if (GameCanvas.bookView.currentUnit().subType == 54) {
                    break;
                }
                if (GameCanvas.bookView.currentUnit().subType == 53) {
                    GameCanvas.bookView.pop();
                    break;
                }
                // Frame 75 is the quit confirm pushed from the settings page. -6 resets mode,
                // closes the book and moves to state 6 with load 7, as row 11 does in
                // handleConfirmItem. -7 pops, and -5 and '5' do nothing.
                if (GameCanvas.bookView.currentUnit().subType == 75) {
                    if (keyCode == -6) {
                        GameCanvas.uiState.mode = 0;
                        GameCanvas.bookView.close();
                        canvas.gameState = 6;
                        canvas.startLoad(7);
                        break;
                    }
                    if (keyCode == -7) {
                        GameCanvas.bookView.pop();
                    }
                    break;
                }
                if (GameCanvas.bookView.currentUnit().subType == 34) {
                    GameCanvas.bookView.pop();
                    break;
                }
                // Frame 52 waits for the intro before acting on the row chosen earlier: 9 saves to
                // slot page + 1, 0 ends the dialog, 11 sends the fight screen to its turn scan,
                // and 12 shows the about text.
                if (GameCanvas.bookView.currentUnit().subType == 52) {
                    // The first pop removes frame 52. If the intro is done, a second pop removes
                    // one more unit before the row's action runs.
                    GameCanvas.bookView.pop();
                    if (GameCanvas.introPlayer.isDone()) {
                        GameCanvas.bookView.pop();
                        if (GameCanvas.uiState.selectedIndex == 9) {
                            // The save slot is the page of the unit now on top, plus one. Slot
                            // data is then reloaded and a fixed message is shown through frame 61.
                            canvas.saveGame(GameCanvas.bookView.currentUnit().page + 1);
                            canvas.loadSaveSlots();
                            GameCanvas.uiState.message = "\u5b58\u6863\u6210\u529f";
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        if (GameCanvas.uiState.selectedIndex == 0) {
                            if (GameCanvas.scriptPlayer.getState() == 2) {
                                GameCanvas.scriptPlayer.setState(3);
                            }
                            DialogState.dialogActive = false;
                            break;
                        }
                        if (GameCanvas.uiState.selectedIndex == 11) {
                            GameCanvas.fightScreen.currentIndex = GameCanvas.fightScreen.enemies.length + 2;
                            GameCanvas.fightScreen.state = 5;
                            break;
                        }
                        if (GameCanvas.uiState.selectedIndex == 12) {
                            GameCanvas.fightScreen.startFlash();
                        }
                        break;
                    }
                    // When the intro is not done, the same actions run only if it has nothing more
                    // and can complete. Otherwise only frame 52 is gone and nothing else happens.
                    if (!GameCanvas.introPlayer.hasMore() && GameCanvas.introPlayer.canComplete()) {
                        GameCanvas.bookView.pop();
                        if (GameCanvas.uiState.selectedIndex == 9) {
                            canvas.saveGame(GameCanvas.bookView.currentUnit().page + 1);
                            canvas.loadSaveSlots();
                            GameCanvas.uiState.message = "\u5b58\u6863\u6210\u529f";
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        if (GameCanvas.uiState.selectedIndex == 0) {
                            if (GameCanvas.scriptPlayer.getState() == 2) {
                                GameCanvas.scriptPlayer.setState(3);
                            }
                            DialogState.dialogActive = false;
                            break;
                        }
                        if (GameCanvas.uiState.selectedIndex == 11) {
                            GameCanvas.fightScreen.currentIndex = GameCanvas.fightScreen.enemies.length + 2;
                            GameCanvas.fightScreen.state = 5;
                            break;
                        }
                        if (GameCanvas.uiState.selectedIndex == 12) {
                            GameCanvas.fightScreen.startFlash();
                        }
                    }
                    break;
                }
                // Frame 63, which handleMapKeys uses for its messages, closes the book view
                // instead of popping, so dismissing it returns to the map.
                if (GameCanvas.bookView.currentUnit().subType == 63) {
                    GameCanvas.bookView.close();
                    break;
                }
                GameCanvas.bookView.pop();
                break;
            default:
                break;
        }
    }

    /**
     * Book view 6, the party page. uiState.mode runs through 0 for the page itself, 1 for the
     * member cursor, 2 for the action menu, 3 for a swap target held in amount, 4 for an equipment
     * slot in page, and 5 for the gear menu. -7 backs out one level and closes the book from mode
     * 0.
     */
    private void handlePartyPage(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.reset();
                        GameCanvas.bookView.close();
                        GameResources.loadBookAnim(false);
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        GameCanvas.uiState.reset();
                        break;
                    case 2:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 3:
                        GameCanvas.uiState.amount = 0;
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 4:
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 5:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 4;
                        break;
                    default:
                        break;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Member selection needs at least one member.
                        if (GameCanvas.roster.partySize > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        // The action menu sits beside the member. Cursor rows 4 and up are placed
                        // four rows higher. Worked: cursor 5 puts it at posY + 30 + 15.
                        GameCanvas.uiState.menu = new MenuPanel(GameResources.equipMenuOptions, null, 0,
                                GameCanvas.bookView.currentUnit().posX + 80,
                                GameCanvas.bookView.currentUnit().posY + 30
                                        + (GameCanvas.bookView.currentUnit().cursor < 4 ? GameCanvas.bookView.currentUnit().cursor : GameCanvas.bookView.currentUnit().cursor - 4) * 15,
                                UiPainter.createFilledArray(GameResources.equipMenuOptions.length, -16777216));
                        GameCanvas.uiState.mode = 2;
                        break;
                    case 2:
                        // This menu is read through selectedIndex: 0 equipment (mode 4), 1 swap
                        // (mode 3), 2 character sheet, and 3 removal through frame 27.
                        switch (GameCanvas.uiState.menu.selectedIndex) {
                            case 0:
                                GameCanvas.uiState.menu = null;
                                GameCanvas.uiState.mode = 4;
                                break;
                            case 1:
                                GameCanvas.uiState.menu = null;
                                GameCanvas.uiState.mode = 3;
                                break;
                            case 2:
                                GameCanvas.uiState.menu = null;
                                GameCanvas.uiState.mode = 1;
                                // Menu entry 2 switches straight to book view 3, keeping the
                                // cursor (stack mode 1).
                                pushCommand((byte) 1, (byte) 3, 1);
                                break;
                            case 3:
                                // slot keeps the member index that action 27 in handleSubAction
                                // removes.
                                GameCanvas.uiState.slot = GameCanvas.bookView.currentUnit().cursor;
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 27, 8));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // swapEntries gets the member under the cursor and the target index held
                        // in amount. amount is then cleared for the next swap.
                        GameCanvas.roster.swapEntries(GameCanvas.bookView.currentUnit().cursor, GameCanvas.uiState.amount);
                        GameCanvas.uiState.amount = 0;
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 4: {
                        // page 0 lists items of the member's kind, page 1 items of kind 7 and up
                        int count = 0;
                        for (int i = 0; i < GameCanvas.inventory.gearCount; i++) {
                            if (GameCanvas.bookView.currentUnit().page == 0
                                    ? GameCanvas.inventory.gear[i].kind == GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].armorFlag
                                    : GameCanvas.inventory.gear[i].kind >= 7) {
                                count++;
                            }
                        }
                        // The first pass only counts, to size the arrays. names and colors have
                        // one extra leading entry for unequipTexts[0], so menu row r > 0 shows the
                        // gear at indices[r - 1].
                        byte[] indices = new byte[count];
                        String[] names = new String[count + 1];
                        names[0] = GameResources.unequipTexts[0];
                        int[] colors = new int[count + 1];
                        colors[0] = -16777216;
                        int filled = 0;
                        for (int i = 0; i < GameCanvas.inventory.gearCount; i++) {
                            if (GameCanvas.bookView.currentUnit().page == 0
                                    ? GameCanvas.inventory.gear[i].kind == GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].armorFlag
                                    : GameCanvas.inventory.gear[i].kind >= 7) {
                                indices[filled] = (byte) i;
                                names[filled + 1] = GameCanvas.inventory.gear[i].name;
                                colors[filled + 1] = GameCanvas.inventory.gear[i].nameColor;
                                filled++;
                            }
                        }
                        // The menu's y moves down 85 per page: slot page 1 places it 85 pixels
                        // lower than page 0.
                        GameCanvas.uiState.menu = new MenuPanel(names, indices, 0, GameCanvas.bookView.currentUnit().posX + 30,
                                GameCanvas.bookView.currentUnit().posY + 23 + GameCanvas.bookView.currentUnit().page * 85, colors);
                        GameCanvas.uiState.mode = 5;
                        break;
                    }
                    case 5:
                        // The leading row on menu page 0 empties the slot given by the unit's
                        // page. Any other row equips ids[selectedItem - 1], skipping that leading
                        // row.
                        if (GameCanvas.uiState.menu.selectedIndex == 0 && GameCanvas.uiState.menu.page == 0) {
                            GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].unequip(GameCanvas.bookView.currentUnit().page);
                        } else {
                            GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].equip(GameCanvas.uiState.menu.ids[GameCanvas.uiState.menu.selectedItem - 1]);
                        }
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 4;
                        break;
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        if (GameCanvas.roster.partySize > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        // Right in mode 1 opens the character sheet for the same member, keeping
                        // the cursor.
                        pushCommand((byte) 1, (byte) 3, 1);
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(4);
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(3);
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // In mode 0 the up and down keys replace this view with a neighbouring tab
                        // view (stack mode 2).
                        pushCommand((byte) 2, (byte) 11, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor++;
                        if (GameCanvas.bookView.currentUnit().cursor > GameCanvas.roster.partySize - 1) {
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(2);
                        break;
                    case 3:
                        GameCanvas.uiState.amount++;
                        // amount cycles over 0..partySize-1 as the swap target.
                        if (GameCanvas.uiState.amount > GameCanvas.roster.partySize - 1) {
                            GameCanvas.uiState.amount = 0;
                        }
                        break;
                    case 4:
                        // The equipment slot held in page alternates between 0 and 1.
                        GameCanvas.bookView.currentUnit().page++;
                        if (GameCanvas.bookView.currentUnit().page > 1) {
                            GameCanvas.bookView.currentUnit().page = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Up and down in mode 0 move around a ring of book pages: 6 party, 11
                        // gear, 4 items, 66 skills, 7 cards, 5 quests, 15 settings, then back to
                        // 6. Down steps forward and up steps back, each by pop and push (stack
                        // mode 2).
                        pushCommand((byte) 7, (byte) 15, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor--;
                        if (GameCanvas.bookView.currentUnit().cursor < 0) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.roster.partySize - 1;
                        }
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(1);
                        break;
                    case 3:
                        GameCanvas.uiState.amount--;
                        if (GameCanvas.uiState.amount < 0) {
                            GameCanvas.uiState.amount = GameCanvas.roster.partySize - 1;
                        }
                        break;
                    case 4:
                        GameCanvas.bookView.currentUnit().page--;
                        if (GameCanvas.bookView.currentUnit().page < 0) {
                            GameCanvas.bookView.currentUnit().page = 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Book view 3 moves a cursor over the party. Back or left replaces it with view 6 (stack mode 3
     * only pops).
     */
    private void handleCharacterSheet(int keyCode) {
        switch (keyCode) {
            case -7:
                // Popping returns to the party page beneath, which opened this view with stack
                // mode 1.
                pushCommand((byte) 0, (byte) 6, 3);
                break;
            case -3:
            case Canvas.KEY_NUM4:
                pushCommand((byte) 0, (byte) 6, 3);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                GameCanvas.bookView.currentUnit().cursor++;
                if (GameCanvas.bookView.currentUnit().cursor > GameCanvas.roster.partySize - 1) {
                    GameCanvas.bookView.currentUnit().cursor = 0;
                }
                // pageTurning is set on each member change, as well as on view switches in
                // pushCommand.
                GameCanvas.uiState.pageTurning = true;
                break;
            case -1:
            case Canvas.KEY_NUM2:
                GameCanvas.bookView.currentUnit().cursor--;
                if (GameCanvas.bookView.currentUnit().cursor < 0) {
                    GameCanvas.bookView.currentUnit().cursor = GameCanvas.roster.partySize - 1;
                }
                GameCanvas.uiState.pageTurning = true;
                break;
            default:
                break;
        }
    }

    /**
     * Book view 11, the gear list, with 10 rows per page over gearCount. Modes are 0 for the page,
     * 1 for the list cursor, 2 for the action menu and 5 for the member menu used to equip. -7
     * backs out and closes the book from mode 0.
     */
    private void handleGearList(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.reset();
                        GameCanvas.bookView.close();
                        GameResources.loadBookAnim(false);
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        GameCanvas.uiState.reset();
                        break;
                    case 2:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 5:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // The list opens only when some gear is held.
                        if (GameCanvas.inventory.gearCount > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        // The action menu sits beside the row, and rows 8 and 9 move it up 22
                        // pixels. Worked: cursor 8 gives posY + 27 + 120 - 22.
                        GameCanvas.uiState.menu = new MenuPanel(GameResources.gearMenuTexts, null, 0,
                                GameCanvas.bookView.currentUnit().posX + 100,
                                GameCanvas.bookView.currentUnit().posY + 27 + GameCanvas.bookView.currentUnit().cursor * 15
                                        + (GameCanvas.bookView.currentUnit().cursor < 8 ? 0 : -22),
                                UiPainter.createFilledArray(GameResources.gearMenuTexts.length, -16777216));
                        GameCanvas.uiState.mode = 2;
                        break;
                    case 2:
                        switch (GameCanvas.uiState.menu.selectedItem) {
                            case 0: {
                                // kind 7 items can go to anyone, others only to members of the same kind
                                if (GameCanvas.inventory.gear[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind == 7) {
                                    GameCanvas.uiState.slot = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                                    // Every member is offered, and indices maps menu rows to party
                                    // slots one to one.
                                    byte[] indices = new byte[GameCanvas.roster.partySize];
                                    String[] names = new String[GameCanvas.roster.partySize];
                                    for (int i = 0; i < GameCanvas.roster.partySize; i++) {
                                        indices[i] = (byte) i;
                                        names[i] = GameCanvas.roster.members[i].label;
                                    }
                                    GameCanvas.uiState.menu = null;
                                    // Above row 8 the member menu opens 13 pixels below the row.
                                    // From row 8 it opens above, lifted by 8 plus 14 per name,
                                    // counting at most 6 names. Worked: cursor 9 with 4 names
                                    // gives posY + 27 + 135 - 64 = posY + 98.
                                    GameCanvas.uiState.menu = new MenuPanel(names, indices, 0, GameCanvas.bookView.currentUnit().posX + 60,
                                            GameCanvas.bookView.currentUnit().posY + 27 + GameCanvas.bookView.currentUnit().cursor * 15
                                                    + (GameCanvas.bookView.currentUnit().cursor < 8 ? 13 : -8 - (names.length < 7 ? names.length : 6) * 14),
                                            UiPainter.createFilledArray(indices.length, -16777216));
                                    GameCanvas.uiState.mode = 5;
                                    break;
                                }
                                // For other kinds, a first pass counts members whose armorFlag
                                // equals the gear kind, and a second pass fills the menu, so ids
                                // maps rows to party slots.
                                int count = 0;
                                for (int i = 0; i < GameCanvas.roster.partySize; i++) {
                                    if (GameCanvas.inventory.gear[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind
                                            == GameCanvas.roster.members[i].armorFlag) {
                                        count++;
                                    }
                                }
                                if (count > 0) {
                                    GameCanvas.uiState.slot = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                                    byte[] indices = new byte[count];
                                    String[] names = new String[count];
                                    int filled = 0;
                                    for (int i = 0; i < GameCanvas.roster.partySize; i++) {
                                        if (GameCanvas.inventory.gear[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind
                                                == GameCanvas.roster.members[i].armorFlag) {
                                            indices[filled] = (byte) i;
                                            names[filled++] = GameCanvas.roster.members[i].label;
                                        }
                                    }
                                    GameCanvas.uiState.menu = null;
                                    GameCanvas.uiState.menu = new MenuPanel(names, indices, 0, GameCanvas.bookView.currentUnit().posX + 60,
                                            GameCanvas.bookView.currentUnit().posY + 27 + GameCanvas.bookView.currentUnit().cursor * 15
                                                    + (GameCanvas.bookView.currentUnit().cursor < 8 ? 13 : -8 - (names.length < 7 ? names.length : 6) * 14),
                                            UiPainter.createFilledArray(indices.length, -16777216));
                                    GameCanvas.uiState.mode = 5;
                                    break;
                                }
                                // With no matching member, promptTexts[1] is shown through frame
                                // 59 and the list returns to mode 1.
                                GameCanvas.uiState.message = GameResources.promptTexts[1];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                                GameCanvas.uiState.menu = null;
                                GameCanvas.uiState.mode = 1;
                                break;
                            }
                            case 1:
                                // Row 1 discards: slot holds the gear index, and frame 29 asks for
                                // confirmation.
                                GameCanvas.uiState.slot = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 29, 8));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5: {
                        // ids holds party indices, so the chosen member receives the item in
                        // slot. The list is then clamped to what remains.
                        GameCanvas.roster.members[GameCanvas.uiState.menu.ids[GameCanvas.uiState.menu.selectedItem]].equip(GameCanvas.uiState.slot);
                        if (GameCanvas.inventory.gearCount <= 0) {
                            GameCanvas.bookView.currentUnit().page = 0;
                            GameCanvas.bookView.currentUnit().cursor = 0;
                            GameCanvas.uiState.menu = null;
                            GameCanvas.uiState.mode = 0;
                            break;
                        }
                        // Worked: if gearCount is now 10 while page 1 is shown, the page becomes
                        // 10 / 10 - 1 = 0 and cursor 0 stays.
                        if (GameCanvas.bookView.currentUnit().page > (GameCanvas.inventory.gearCount % 10 == 0 ? GameCanvas.inventory.gearCount / 10 - 1 : GameCanvas.inventory.gearCount / 10)) {
                            GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.gearCount % 10 == 0 ? GameCanvas.inventory.gearCount / 10 - 1 : GameCanvas.inventory.gearCount / 10;
                        }
                        if (GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10 >= GameCanvas.inventory.gearCount) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.gearCount % 10 - 1;
                        }
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    }
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        if (GameCanvas.inventory.gearCount > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        // Paging needs more than 10 pieces and puts the cursor back on row 0.
                        if (GameCanvas.inventory.gearCount > 10) {
                            GameCanvas.bookView.currentUnit().page++;
                            if (GameCanvas.bookView.currentUnit().page > (GameCanvas.inventory.gearCount % 10 > 0 ? GameCanvas.inventory.gearCount / 10 : GameCanvas.inventory.gearCount / 10 - 1)) {
                                GameCanvas.bookView.currentUnit().page = 0;
                            }
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(4);
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        if (GameCanvas.inventory.gearCount > 10) {
                            GameCanvas.bookView.currentUnit().page--;
                            if (GameCanvas.bookView.currentUnit().page < 0) {
                                GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.gearCount % 10 > 0 ? GameCanvas.inventory.gearCount / 10 : GameCanvas.inventory.gearCount / 10 - 1;
                            }
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(3);
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Down in mode 0 moves on to the items page, view 4; up goes back to the
                        // party page, view 6.
                        pushCommand((byte) 3, (byte) 4, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor++;
                        // Worked: 13 pieces on page 1 allow rows 0..2; page 0 allows rows 0..9.
                        if (GameCanvas.bookView.currentUnit().cursor > (GameCanvas.inventory.gearCount / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.gearCount % 10 - 1 : 9)) {
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(2);
                        break;
                    default:
                        break;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        pushCommand((byte) 0, (byte) 6, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor--;
                        if (GameCanvas.bookView.currentUnit().cursor < 0) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.gearCount / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.gearCount % 10 - 1 : 9;
                        }
                        break;
                    case 2:
                    case 5:
                        GameCanvas.uiState.menu.navigate(1);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Item book page. Mode 1 is the list, 2 the action menu, 5 choosing a target in a 4-row
     * member grid, 6 picking a member and 7 picking a record to replace.
     */
    private void handleItemList(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.reset();
                        GameCanvas.bookView.close();
                        GameResources.loadBookAnim(false);
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        GameCanvas.uiState.reset();
                        break;
                    case 2:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 5:
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 6:
                        GameCanvas.uiState.slot = 0;
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 7:
                        GameCanvas.uiState.slot = 0;
                        GameCanvas.uiState.amount = 0;
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // The list opens only when some item is held.
                        if (GameCanvas.inventory.itemCount > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        GameCanvas.uiState.menu = new MenuPanel(GameResources.itemMenuTexts, null, 0,
                                GameCanvas.bookView.currentUnit().posX + 100,
                                GameCanvas.bookView.currentUnit().posY + 27 + GameCanvas.bookView.currentUnit().cursor * 15
                                        + (GameCanvas.bookView.currentUnit().cursor < 8 ? 0 : -22),
                                UiPainter.createFilledArray(GameResources.itemMenuTexts.length, -16777216));
                        GameCanvas.uiState.mode = 2;
                        break;
                    case 2:
                        switch (GameCanvas.uiState.menu.selectedItem) {
                            case 0: {
                                // Use branches on the item kind. Kinds 0..2 go to the member grid
                                // in mode 5, 29 and 30 ask for confirmation through frame 107, and
                                // 7 and 34 pick a member in mode 6. Any other kind is refused with
                                // itemUseWarnings[1].
                                if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind < 3) {
                                    GameCanvas.uiState.menu = null;
                                    GameCanvas.uiState.mode = 5;
                                    break;
                                }
                                if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind != 7
                                        && GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind != 34) {
                                    if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind == 29) {
                                        UiPainter.buildAttributeArray(
                                                GameResources.useTexts[0],
                                                GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name,
                                                GameResources.useTexts[1] + GameResources.useTexts[2] + GameResources.useTexts[4],
                                                "",
                                                "",
                                                -16777216,
                                                -16776961,
                                                -16777216,
                                                0,
                                                0);
                                        // slot 0 tells action 107 to clear debuffs.
                                        GameCanvas.uiState.slot = 0;
                                        GameCanvas.uiState.message = GameResources.useTexts[0]
                                                + GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name
                                                + GameResources.useTexts[1] + GameResources.useTexts[2] + GameResources.useTexts[4];
                                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 107, 8));
                                        break;
                                    }
                                    if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind == 30) {
                                        UiPainter.buildAttributeArray(
                                                GameResources.useTexts[0],
                                                GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name,
                                                GameResources.useTexts[1] + GameResources.useTexts[3] + GameResources.useTexts[4],
                                                "",
                                                "",
                                                -16777216,
                                                -16776961,
                                                -16777216,
                                                0,
                                                0);
                                        // slot 1 tells action 107 to raise every skill record.
                                        GameCanvas.uiState.slot = 1;
                                        GameCanvas.uiState.message = GameResources.useTexts[0]
                                                + GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name
                                                + GameResources.useTexts[1] + GameResources.useTexts[3] + GameResources.useTexts[4];
                                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 107, 8));
                                        break;
                                    }
                                    GameCanvas.uiState.message = GameResources.itemUseWarnings[1];
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                                    break;
                                }
                                // For kinds 7 and 34, slot keeps the inventory index that modes 6
                                // and 7 read.
                                GameCanvas.uiState.slot = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                                String[] names = new String[GameCanvas.roster.partySize];
                                byte[] indices = new byte[names.length];
                                for (int i = 0; i < names.length; i++) {
                                    indices[i] = (byte) i;
                                    names[i] = GameCanvas.roster.members[i].label;
                                }
                                GameCanvas.uiState.menu = new MenuPanel(names, indices, 0, GameCanvas.bookView.currentUnit().posX + 80,
                                        GameCanvas.bookView.currentUnit().posY + 27 + GameCanvas.bookView.currentUnit().cursor * 15
                                                + (GameCanvas.bookView.currentUnit().cursor < 8 ? 13 : -8 - (names.length < 7 ? names.length : 6) * 14),
                                        UiPainter.createFilledArray(names.length, -16777216));
                                GameCanvas.uiState.mode = 6;
                                break;
                            }
                            case 1:
                                // Kind 6 cannot be discarded.
                                if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind != 6) {
                                    // slot and amount feed frame 28, whose arrow keys cap amount
                                    // at the held count.
                                    GameCanvas.uiState.slot = GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10;
                                    GameCanvas.uiState.amount = 1;
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 28, 8));
                                    break;
                                }
                                GameCanvas.uiState.message = GameResources.itemUseWarnings[0];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind < 3) {
                            // targetAll 1 marks a party-wide item. It heals members 0..2 that exist,
                            // and is refused when none is hurt.
                            if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].targetAll == 1) {
                                // party-wide item: usable while any of the first three members is hurt
                                if (GameCanvas.roster.members[0] != null && GameCanvas.roster.members[0].hp / 10 < GameCanvas.roster.members[0].maxHp / 10
                                        || GameCanvas.roster.members[1] != null && GameCanvas.roster.members[1].hp / 10 < GameCanvas.roster.members[1].maxHp / 10
                                        || GameCanvas.roster.members[2] != null && GameCanvas.roster.members[2].hp / 10 < GameCanvas.roster.members[2].maxHp / 10) {
                                    // Hurt is judged in tens: hp 95 of 100 gives 9 < 10 and
                                    // counts, while 101 of 109 gives 10 and 10 and does not. Each
                                    // of the first three slots the party fills then gets
                                    // heal(hpAmount * 10) and restoreMp(mpAmount * 10).
                                    for (int i = 0; i < 3; i++) {
                                        if (i < GameCanvas.roster.partySize) {
                                            GameCanvas.roster.members[i].heal(GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].hpAmount * 10);
                                            GameCanvas.roster.members[i].restoreMp(GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].mpAmount * 10);
                                        }
                                    }
                                    GameCanvas.uiState.message = GameResources.useResultTexts[0] + GameResources.useResultTexts[2]
                                            + GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name;
                                    // One unit is used up, and clampSelection pulls the list
                                    // inside the new count before result frame 60 is pushed.
                                    GameCanvas.inventory.removeItem(GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10, 1);
                                    clampSelection(1);
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 60, 8));
                                } else {
                                    GameCanvas.uiState.message = GameResources.itemUseWarnings[1];
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                                }
                            } else if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind == 0) {
                                // The grid target is rowIndex + listPage * 4; page 1, row 2
                                // is member 6.
                                if (GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].hp
                                        < GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].maxHp) {
                                    // Kind 0 restores hp only and is refused when the target is
                                    // already at maxHp.
                                    GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4]
                                            .heal(GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].hpAmount * 10);
                                    GameCanvas.uiState.message = GameResources.useResultTexts[0] + GameResources.useResultTexts[2]
                                            + GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name;
                                    GameCanvas.inventory.removeItem(GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10, 1);
                                    clampSelection(1);
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 60, 8));
                                } else {
                                    GameCanvas.uiState.message = GameResources.useResultTexts[3] + GameResources.useResultTexts[5];
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                                }
                            } else if (GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].kind == 1) {
                                // Kind 1 restores mp only and is refused when the target is
                                // already at maxMp.
                                if (GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].mp
                                        < GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].maxMp) {
                                    GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4]
                                            .restoreMp(GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].mpAmount * 10);
                                    GameCanvas.uiState.message = GameResources.useResultTexts[0] + GameResources.useResultTexts[2]
                                            + GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name;
                                    GameCanvas.inventory.removeItem(GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10, 1);
                                    clampSelection(1);
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 60, 8));
                                } else {
                                    GameCanvas.uiState.message = GameResources.useResultTexts[4] + GameResources.useResultTexts[5];
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                                }
                            } else if (GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].mp
                                    >= GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].maxMp
                                    && GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].hp
                                    >= GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].maxHp) {
                                // Kind 2 restores both and is refused only when hp and mp are both
                                // full.
                                GameCanvas.uiState.message = GameResources.useResultTexts[3] + GameResources.useResultTexts[5];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                            } else {
                                GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4]
                                        .heal(GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].hpAmount * 10);
                                GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4]
                                        .restoreMp(GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].mpAmount * 10);
                                GameCanvas.uiState.message = GameResources.useResultTexts[0] + GameResources.useResultTexts[2]
                                        + GameCanvas.inventory.items[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10].name;
                                GameCanvas.inventory.removeItem(GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10, 1);
                                clampSelection(1);
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 60, 8));
                            }
                            // After any use attempt with kinds 0..2, the grid goes back to page 0,
                            // row 0 and the list to mode 1.
                            GameCanvas.uiState.listPage = 0;
                            GameCanvas.uiState.rowIndex = 0;
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 6: {
                        // Kind 34 sets a member's growthRate to 12 and rebuilds their stats at their
                        // level. A member already in growthRate 12 is refused.
                        if (GameCanvas.inventory.items[GameCanvas.uiState.slot].kind == 34) {
                            if (GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].growthRate != 12) {
                                GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].growthRate = 12;
                                // init rebuilds the member at its current level, with second
                                // argument 1, after growthRate changes.
                                GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].init(GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].level, 1);
                                UiPainter.buildAttributeArray(GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].label, GameResources.promptTexts[34], GameResources.promptTexts[35], "", "",
                                        -16776961, -16777216, -65536, 0, 0);
                                GameCanvas.uiState.message = GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].label + GameResources.promptTexts[34] + GameResources.promptTexts[35];
                                GameCanvas.inventory.removeItem(GameCanvas.uiState.slot, 1);
                                GameCanvas.uiState.slot = 0;
                                GameCanvas.uiState.amount = 0;
                                GameCanvas.uiState.menu = null;
                                clampSelection(1);
                                GameCanvas.uiState.mode = 1;
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 62, 8));
                                break;
                            }
                            // A member already at growthRate 12 gets itemUseWarnings[2], and the
                            // member menu stays open.
                            GameCanvas.uiState.message = GameResources.itemUseWarnings[2];
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        int known = 0;
                        for (int i = 0; i < GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skillCount; i++) {
                            // The record's skill id is the item code minus 29: code 33 teaches
                            // skill 4. A member already holding that skill id is refused.
                            if (GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skills[i].skillId == GameCanvas.inventory.items[GameCanvas.uiState.slot].type - 29) {
                                known = 1;
                            }
                        }
                        if (known == 0) {
                            // at most five records: pick one to replace
                            if (GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skillCount >= 5) {
                                // amount is reused to keep the member index for mode 7, because
                                // the member menu is replaced by a menu of that member's records.
                                GameCanvas.uiState.amount = GameCanvas.uiState.menu.selectedItem;
                                String[] names = new String[GameCanvas.roster.members[GameCanvas.uiState.amount].skillCount];
                                byte[] indices = new byte[names.length];
                                for (int i = 0; i < names.length; i++) {
                                    indices[i] = (byte) i;
                                    names[i] = GameCanvas.roster.members[GameCanvas.uiState.amount].skills[i].title;
                                }
                                GameCanvas.uiState.menu = null;
                                GameCanvas.uiState.menu = new MenuPanel(names, indices, 0, GameCanvas.bookView.currentUnit().posX + 80,
                                        GameCanvas.bookView.currentUnit().posY + 27 + GameCanvas.bookView.currentUnit().cursor * 15
                                                + (GameCanvas.bookView.currentUnit().cursor < 8 ? 13 : -8 - (names.length < 7 ? names.length : 6) * 14),
                                        UiPainter.createFilledArray(names.length, -16777216));
                                GameCanvas.uiState.mode = 7;
                                UiPainter.buildAttributeArray(GameCanvas.roster.members[GameCanvas.uiState.amount].label, GameResources.promptTexts[27], "", "", "", -16776961, -16777216, 0, 0, 0);
                                GameCanvas.uiState.message = GameCanvas.roster.members[GameCanvas.uiState.amount].label + GameResources.promptTexts[27];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 62, 8));
                                break;
                            }
                            // With room, the new record goes in at index skillCount at level 1 and
                            // skillCount grows, so its title is read back at skillCount - 1.
                            GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skills[GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skillCount] = new GrowthRecord(GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem],
                                    GameCanvas.inventory.items[GameCanvas.uiState.slot].type - 29, 1);
                            GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skillCount++;
                            UiPainter.buildAttributeArray(GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].label, GameResources.skillTexts[5],
                                    GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skills[GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skillCount - 1].title, "", "",
                                    -16776961, -16777216, -16711681, 0, 0);
                            GameCanvas.uiState.message = GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].label + GameResources.skillTexts[5]
                                    + GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skills[GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].skillCount - 1].title;
                            GameCanvas.inventory.removeItem(GameCanvas.uiState.slot, 1);
                            clampSelection(1);
                            GameCanvas.uiState.slot = 0;
                            GameCanvas.uiState.menu = null;
                            GameCanvas.uiState.mode = 1;
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 62, 8));
                            break;
                        }
                        // A member who already knows the skill gets promptTexts[28], and nothing
                        // is used up.
                        GameCanvas.uiState.message = GameCanvas.roster.members[GameCanvas.uiState.menu.selectedItem].label + GameResources.promptTexts[28];
                        GameCanvas.uiState.slot = 0;
                        GameCanvas.uiState.menu = null;
                        GameCanvas.uiState.mode = 1;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        break;
                    }
                    case 7: {
                        // Overwrites the chosen record with the new skill id at level 1.
                        GameCanvas.roster.members[GameCanvas.uiState.amount].skills[GameCanvas.uiState.menu.selectedItem] = new GrowthRecord(GameCanvas.roster.members[GameCanvas.uiState.amount],
                                GameCanvas.inventory.items[GameCanvas.uiState.slot].type - 29, 1);
                        UiPainter.buildAttributeArray(GameCanvas.roster.members[GameCanvas.uiState.amount].label, GameResources.skillTexts[5],
                                GameCanvas.roster.members[GameCanvas.uiState.amount].skills[GameCanvas.uiState.menu.selectedItem].title, "", "",
                                -16776961, -16777216, -16711681, 0, 0);
                        GameCanvas.uiState.message = GameCanvas.roster.members[GameCanvas.uiState.amount].label + GameResources.skillTexts[5]
                                + GameCanvas.roster.members[GameCanvas.uiState.amount].skills[GameCanvas.uiState.menu.selectedItem].title;
                        // One unit of the item is used up, and the list is clamped to what
                        // remains.
                        GameCanvas.inventory.removeItem(GameCanvas.uiState.slot, 1);
                        GameCanvas.uiState.slot = 0;
                        GameCanvas.uiState.amount = 0;
                        GameCanvas.uiState.menu = null;
                        clampSelection(1);
                        GameCanvas.uiState.mode = 1;
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 62, 8));
                        break;
                    }
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        if (GameCanvas.inventory.itemCount > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        // Paging over itemCount: 25 items give pages 0..2 and 20 give pages 0..1.
                        if (GameCanvas.inventory.itemCount > 10) {
                            GameCanvas.bookView.currentUnit().page++;
                            if (GameCanvas.bookView.currentUnit().page > (GameCanvas.inventory.itemCount % 10 == 0 ? GameCanvas.inventory.itemCount / 10 - 1 : GameCanvas.inventory.itemCount / 10)) {
                                GameCanvas.bookView.currentUnit().page = 0;
                            }
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                    case 6:
                    case 7:
                        GameCanvas.uiState.menu.navigate(4);
                        break;
                    case 5:
                        GameCanvas.uiState.listPage++;
                        // Pages hold 4 members each: 5 members give pages 0 and 1, 4 or 8 give
                        // no empty page. Changing page sends the row back to 0.
                        if (GameCanvas.uiState.listPage > (GameCanvas.roster.partySize % 4 == 0 ? GameCanvas.roster.partySize / 4 - 1 : GameCanvas.roster.partySize / 4)) {
                            GameCanvas.uiState.listPage = 0;
                        }
                        GameCanvas.uiState.rowIndex = 0;
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        if (GameCanvas.inventory.itemCount > 10) {
                            GameCanvas.bookView.currentUnit().page--;
                            if (GameCanvas.bookView.currentUnit().page < 0) {
                                GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.itemCount % 10 == 0 ? GameCanvas.inventory.itemCount / 10 - 1 : GameCanvas.inventory.itemCount / 10;
                            }
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                    case 6:
                    case 7:
                        GameCanvas.uiState.menu.navigate(3);
                        break;
                    case 5:
                        GameCanvas.uiState.listPage--;
                        if (GameCanvas.uiState.listPage < 0) {
                            GameCanvas.uiState.listPage = GameCanvas.roster.partySize % 4 == 0 ? GameCanvas.roster.partySize / 4 - 1 : GameCanvas.roster.partySize / 4;
                        }
                        GameCanvas.uiState.rowIndex = 0;
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Down in mode 0 moves to the skill page, view 66; up goes back to the
                        // gear page, view 11.
                        pushCommand((byte) 4, (byte) 66, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor++;
                        // Worked: 13 items on page 1 allow rows 0..2.
                        if (GameCanvas.bookView.currentUnit().cursor > (GameCanvas.inventory.itemCount / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.itemCount % 10 - 1 : 9)) {
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                    case 6:
                    case 7:
                        GameCanvas.uiState.menu.navigate(2);
                        break;
                    case 5:
                        GameCanvas.uiState.rowIndex++;
                        // The last page has partySize % 4 rows: with 5 members page 1 has only
                        // row 0.
                        if (GameCanvas.uiState.rowIndex > (GameCanvas.uiState.listPage == GameCanvas.roster.partySize / 4 ? GameCanvas.roster.partySize % 4 - 1 : 3)) {
                            GameCanvas.uiState.rowIndex = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        pushCommand((byte) 2, (byte) 11, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor--;
                        if (GameCanvas.bookView.currentUnit().cursor < 0) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.itemCount / 10 == GameCanvas.bookView.currentUnit().page ? GameCanvas.inventory.itemCount % 10 - 1 : 9;
                        }
                        break;
                    case 2:
                    case 6:
                    case 7:
                        GameCanvas.uiState.menu.navigate(1);
                        break;
                    case 5:
                        // Up from row 0 goes to the last filled row of the grid page. Worked: with
                        // 5 members, page 1 wraps to row 0.
                        GameCanvas.uiState.rowIndex--;
                        if (GameCanvas.uiState.rowIndex < 0) {
                            GameCanvas.uiState.rowIndex = GameCanvas.uiState.listPage == GameCanvas.roster.partySize / 4 ? GameCanvas.roster.partySize % 4 - 1 : 3;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Book view 66, the skill page. Modes are 0 for the page, 1 for the member cursor, 4 for a
     * record cursor held in page 0..4, and 2 for the target grid used when casting. -7 backs out
     * and closes the book from mode 0.
     */
    private void handleSkillPage(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.reset();
                        GameCanvas.bookView.close();
                        GameResources.loadBookAnim(false);
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        GameCanvas.uiState.reset();
                        break;
                    case 2:
                        GameCanvas.uiState.mode = 4;
                        break;
                    case 4:
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        if (GameCanvas.roster.partySize > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 4;
                        break;
                    case 2:
                        // casting costs mp of the selected member
                        if (GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].mp
                                >= GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].mpCost * 10) {
                            // Kind 5 heals each of the first three filled slots when any of them
                            // is hurt in tens. Other kinds heal the grid target when it is hurt in
                            // tens. Each heal receives value * 10.
                            if (GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].kind == 5) {
                                if (GameCanvas.roster.members[0] != null && GameCanvas.roster.members[0].hp / 10 < GameCanvas.roster.members[0].maxHp / 10
                                        || GameCanvas.roster.members[1] != null && GameCanvas.roster.members[1].hp / 10 < GameCanvas.roster.members[1].maxHp / 10
                                        || GameCanvas.roster.members[2] != null && GameCanvas.roster.members[2].hp / 10 < GameCanvas.roster.members[2].maxHp / 10) {
                                    for (int i = 0; i < 3; i++) {
                                        if (i < GameCanvas.roster.partySize) {
                                            GameCanvas.roster.members[i]
                                                    .heal(GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].value * 10);
                                        }
                                    }
                                    // mp falls by mpCost * 10 only after a heal lands. Worked:
                                    // mpCost 3 needs 30 mp and takes 30.
                                    GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].mp -= GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].mpCost
                                            * 10;
                                    GameCanvas.uiState.mode = 4;
                                    GameCanvas.uiState.message = GameResources.useResultTexts[0] + GameResources.useResultTexts[1]
                                            + GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].title;
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 60, 8));
                                } else {
                                    GameCanvas.uiState.message = GameResources.useResultTexts[3] + GameResources.useResultTexts[5];
                                    GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                                }
                            } else if (GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].hp / 10
                                    < GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4].maxHp / 10) {
                                GameCanvas.roster.members[GameCanvas.uiState.rowIndex + GameCanvas.uiState.listPage * 4]
                                        .heal(GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].value * 10);
                                GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].mp -= GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].mpCost
                                        * 10;
                                GameCanvas.uiState.mode = 4;
                                GameCanvas.uiState.message = GameResources.useResultTexts[0] + GameResources.useResultTexts[1]
                                        + GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].title;
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 60, 8));
                            } else {
                                GameCanvas.uiState.message = GameResources.useResultTexts[3] + GameResources.useResultTexts[5];
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 59, 8));
                            }
                        }
                        // Without enough mp nothing happens, and the mode stays 2.
                        break;
                    case 4:
                        // Only a present record of kind 4 or 5 opens the target grid.
                        if (GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page] != null
                                && (GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].kind == 4
                                || GameCanvas.roster.members[GameCanvas.bookView.currentUnit().cursor].skills[GameCanvas.bookView.currentUnit().page].kind == 5)) {
                            GameCanvas.uiState.mode = 2;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        if (GameCanvas.roster.partySize > 0) {
                            GameCanvas.uiState.mode = 1;
                        }
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 4;
                        break;
                    case 2:
                        GameCanvas.uiState.listPage++;
                        // As in the item grid, the page count skips an empty page: 8 members
                        // give pages 0..1, not 0..2.
                        if (GameCanvas.uiState.listPage > (GameCanvas.roster.partySize % 4 == 0 ? GameCanvas.roster.partySize / 4 - 1 : GameCanvas.roster.partySize / 4)) {
                            GameCanvas.uiState.listPage = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        break;
                    case 2:
                        GameCanvas.uiState.listPage--;
                        if (GameCanvas.uiState.listPage < 0) {
                            GameCanvas.uiState.listPage = GameCanvas.roster.partySize % 4 == 0 ? GameCanvas.roster.partySize / 4 - 1 : GameCanvas.roster.partySize / 4;
                        }
                        break;
                    case 4:
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Down in mode 0 moves to the card page, view 7; up goes back to the items
                        // page, view 4.
                        pushCommand((byte) 5, (byte) 7, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor++;
                        if (GameCanvas.bookView.currentUnit().cursor > GameCanvas.roster.partySize - 1) {
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    case 2:
                        GameCanvas.uiState.rowIndex++;
                        if (GameCanvas.uiState.rowIndex > (GameCanvas.uiState.listPage == GameCanvas.roster.partySize / 4 ? GameCanvas.roster.partySize % 4 - 1 : 3)) {
                            GameCanvas.uiState.rowIndex = 0;
                        }
                        break;
                    case 4:
                        GameCanvas.bookView.currentUnit().page++;
                        // The record cursor wraps over 0..4, matching the five-record cap that
                        // handleItemList keeps.
                        if (GameCanvas.bookView.currentUnit().page > 4) {
                            GameCanvas.bookView.currentUnit().page = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        pushCommand((byte) 3, (byte) 4, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor--;
                        if (GameCanvas.bookView.currentUnit().cursor < 0) {
                            GameCanvas.bookView.currentUnit().cursor = GameCanvas.roster.partySize - 1;
                        }
                        break;
                    case 2:
                        GameCanvas.uiState.rowIndex--;
                        if (GameCanvas.uiState.rowIndex < 0) {
                            GameCanvas.uiState.rowIndex = GameCanvas.uiState.listPage == GameCanvas.roster.partySize / 4 ? GameCanvas.roster.partySize % 4 - 1 : 3;
                        }
                        break;
                    case 4:
                        GameCanvas.bookView.currentUnit().page--;
                        if (GameCanvas.bookView.currentUnit().page < 0) {
                            GameCanvas.bookView.currentUnit().page = 4;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Book view 7, the badge album: 12 badges per page over pages 0..4, indexed by cursor + page *
     * 12. Worked: page 2, cursor 5 is badge 29.
     */
    private void handleCardAlbum(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.reset();
                        GameCanvas.bookView.close();
                        GameResources.loadBookAnim(false);
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        break;
                    case 2:
                        // Leaving mode 2 clears the selected flag on the badge under the cursor.
                        GameCanvas.roster.badges[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 12].setSelected(false);
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 1:
                        // Only a present badge can be selected. Its selected flag is cleared again
                        // by -7 or by the next select.
                        if (GameCanvas.roster.badges[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 12] != null) {
                            GameCanvas.roster.badges[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 12].setSelected(true);
                            GameCanvas.uiState.mode = 2;
                        }
                        break;
                    case 2:
                        GameCanvas.roster.badges[GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 12].setSelected(false);
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().page++;
                        // Badge pages wrap over 0..4, and paging keeps the cursor row.
                        if (GameCanvas.bookView.currentUnit().page > 4) {
                            GameCanvas.bookView.currentUnit().page = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        GameCanvas.bookView.currentUnit().page--;
                        if (GameCanvas.bookView.currentUnit().page < 0) {
                            GameCanvas.bookView.currentUnit().page = 4;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Down in mode 0 moves to the quest page, view 5; up goes back to the
                        // skill page, view 66.
                        pushCommand((byte) 6, (byte) 5, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor++;
                        // Rows wrap over 0..11 within the page.
                        if (GameCanvas.bookView.currentUnit().cursor > 11) {
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        pushCommand((byte) 4, (byte) 66, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor--;
                        if (GameCanvas.bookView.currentUnit().cursor < 0) {
                            GameCanvas.bookView.currentUnit().cursor = 11;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Book view 5 only moves a cursor over rows 0..8 in mode 1. Select and right enter mode 1,
     * while left and -7 leave it, and -7 from mode 0 closes the book.
     */
    private void handleQuestLog(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.reset();
                        GameCanvas.bookView.close();
                        GameResources.loadBookAnim(false);
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        break;
                    default:
                        break;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Down in mode 0 moves to the settings page, view 15; up goes back to the
                        // card page, view 7.
                        pushCommand((byte) 7, (byte) 15, 2);
                        break;
                    case 1:
                        // The test uses the value from before the step. Worked: cursor 7 gives 7
                        // >= 8, false, and becomes 8; cursor 8 gives true and wraps to 0.
                        if (GameCanvas.bookView.currentUnit().cursor++ >= 8) {
                            GameCanvas.bookView.currentUnit().cursor = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        pushCommand((byte) 5, (byte) 7, 2);
                        break;
                    case 1:
                        // Worked: cursor 0 gives true and wraps to 8; cursor 3 steps to 2.
                        if (GameCanvas.bookView.currentUnit().cursor-- <= 0) {
                            GameCanvas.bookView.currentUnit().cursor = 8;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Settings book page. Rows are 0 save, 1 a 0..4 value in listPage, 2 battle effects, 3 sound
     * and 4 quit. Mode 3 picks save slots 0..2, stored as slots 1..3.
     */
    private void handleSaveMenu(int keyCode) {
        switch (keyCode) {
            case -7:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.reset();
                        GameCanvas.bookView.close();
                        GameResources.loadBookAnim(false);
                        break;
                    case 1:
                        GameCanvas.uiState.mode = 0;
                        GameCanvas.uiState.reset();
                        break;
                    case 3:
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 1:
                        // Row 1 ignores select; its value moves only with left and right.
                        switch (GameCanvas.bookView.currentUnit().cursor) {
                            case 0:
                                GameCanvas.uiState.mode = 3;
                                break;
                            case 2:
                                GameCanvas.battleEffects = !GameCanvas.battleEffects;
                                break;
                            case 3:
                                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                                if (GameCanvas.soundEnabled) {
                                    // The same sound toggle as the title settings, except that the
                                    // MIDI comes from getBgmPath(2).
                                    GameCanvas.soundManager.loadMidi(GameResources.getBgmPath(2));
                                }
                                GameCanvas.soundManager.control((byte) 1, GameCanvas.soundEnabled ? (byte) 1 : (byte) 0);
                                break;
                            case 4:
                                // Row 4 asks to quit with frame 75, which handleMenuCommit
                                // answers.
                                GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 75, 8));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3: {
                        if (!GameCanvas.introFrames[9].hidden && GameCanvas.bookView.currentUnit().page > 0) {
                            canvas.saveGame(GameCanvas.bookView.currentUnit().page + 1);
                            // loadSaveSlots refreshes the slot data after each save, as frame 52
                            // does after a save from the slot list.
                            canvas.loadSaveSlots();
                            GameCanvas.uiState.message = "\u5b58\u6863\u6210\u529f";
                            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                            break;
                        }
                        canvas.saveGame(GameCanvas.bookView.currentUnit().page + 1);
                        canvas.loadSaveSlots();
                        GameCanvas.uiState.message = "\u5b58\u6863\u6210\u529f";
                        GameCanvas.bookView.push(GameCanvas.bookView.createUnit(1, 61, 8));
                        break;
                    }
                    default:
                        break;
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        GameCanvas.uiState.mode = 1;
                        break;
                    case 1:
                        switch (GameCanvas.bookView.currentUnit().cursor) {
                            case 0:
                                GameCanvas.uiState.mode = 3;
                                break;
                            case 1:
                                // Row 1 holds a value 0..4 in uiState.listPage; right raises it
                                // and left lowers it, each wrapping.
                                GameCanvas.uiState.listPage++;
                                if (GameCanvas.uiState.listPage > 4) {
                                    GameCanvas.uiState.listPage = 0;
                                }
                                break;
                            case 2:
                                GameCanvas.battleEffects = !GameCanvas.battleEffects;
                                break;
                            case 3:
                                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                                if (GameCanvas.soundEnabled) {
                                    GameCanvas.soundManager.loadMidi(GameResources.getBgmPath(2));
                                }
                                GameCanvas.soundManager.control((byte) 1, GameCanvas.soundEnabled ? (byte) 1 : (byte) 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                switch (GameCanvas.uiState.mode) {
                    case 1:
                        switch (GameCanvas.bookView.currentUnit().cursor) {
                            case 1:
                                GameCanvas.uiState.listPage--;
                                if (GameCanvas.uiState.listPage < 0) {
                                    GameCanvas.uiState.listPage = 4;
                                }
                                break;
                            case 2:
                                GameCanvas.battleEffects = !GameCanvas.battleEffects;
                                break;
                            case 3:
                                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                                if (GameCanvas.soundEnabled) {
                                    GameCanvas.soundManager.loadMidi(GameResources.getBgmPath(2));
                                }
                                GameCanvas.soundManager.control((byte) 1, GameCanvas.soundEnabled ? (byte) 1 : (byte) 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        GameCanvas.uiState.mode = 1;
                        break;
                    default:
                        break;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        // Down in mode 0 goes round to the party page, view 6; up goes to the
                        // quest page, view 5.
                        pushCommand((byte) 0, (byte) 6, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor++;
                        // Wrapping the row cursor in either direction also sets listPage back to
                        // 0. Moving between rows without wrapping keeps row 1's value.
                        if (GameCanvas.bookView.currentUnit().cursor > 4) {
                            GameCanvas.bookView.currentUnit().cursor = 0;
                            GameCanvas.uiState.listPage = 0;
                        }
                        break;
                    case 3:
                        GameCanvas.bookView.currentUnit().page++;
                        // The save slot page wraps over 0..2.
                        if (GameCanvas.bookView.currentUnit().page > 2) {
                            GameCanvas.bookView.currentUnit().page = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                switch (GameCanvas.uiState.mode) {
                    case 0:
                        pushCommand((byte) 6, (byte) 5, 2);
                        break;
                    case 1:
                        GameCanvas.bookView.currentUnit().cursor--;
                        if (GameCanvas.bookView.currentUnit().cursor < 0) {
                            GameCanvas.bookView.currentUnit().cursor = 4;
                            GameCanvas.uiState.listPage = 0;
                        }
                        break;
                    case 3:
                        GameCanvas.bookView.currentUnit().page--;
                        if (GameCanvas.bookView.currentUnit().page < 0) {
                            GameCanvas.bookView.currentUnit().page = 2;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dialog choice: select returns to state 4, hides the dialog and moves the script to state 3. Up
     * and down move the selection without wrapping.
     */
    private void handleDialogChoice(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                // Select returns to field state 4 whatever the selection; selection itself is not
                // read here.
                canvas.gameState = 4;
                DialogState.dialogVisible = false;
                GameCanvas.scriptPlayer.setState(3);
                break;
            case -2:
            case Canvas.KEY_NUM8:
                // Worked: three options allow 0..2. Down at 2 stays at 2, and up at 0 stays at 0.
                if (GameCanvas.actionManager.selection < GameCanvas.actionManager.options.length - 1) {
                    GameCanvas.actionManager.selection++;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (GameCanvas.actionManager.selection > 0) {
                    GameCanvas.actionManager.selection--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pulls the item list page and cursor back inside itemCount after items are used up. Only
     * param 1 does anything.
     */
    public void clampSelection(int param) {
        if (param != 1) {
            return;
        }
        if (GameCanvas.inventory.itemCount <= 0) {
            GameCanvas.bookView.currentUnit().page = 0;
            GameCanvas.bookView.currentUnit().cursor = 0;
            GameCanvas.uiState.menu = null;
            GameCanvas.uiState.mode = 0;
            return;
        }
        // The last page index is itemCount/10, less one for an exact multiple: 20 items give page
        // 1 at most.
        if (GameCanvas.bookView.currentUnit().page > (GameCanvas.inventory.itemCount % 10 == 0 ? GameCanvas.inventory.itemCount / 10 - 1 : GameCanvas.inventory.itemCount / 10)) {
            GameCanvas.bookView.currentUnit().page = GameCanvas.inventory.itemCount % 10 == 0 ? GameCanvas.inventory.itemCount / 10 - 1 : GameCanvas.inventory.itemCount / 10;
        }
        // Worked: with itemCount now 14 on page 1 and cursor 4, page 1 still fits, but 4 + 10 >=
        // 14, so the cursor becomes 14 % 10 - 1 = 3.
        if (GameCanvas.bookView.currentUnit().cursor + GameCanvas.bookView.currentUnit().page * 10 >= GameCanvas.inventory.itemCount) {
            GameCanvas.bookView.currentUnit().cursor = GameCanvas.inventory.itemCount % 10 - 1;
        }
    }

    /**
     * State 34: -7 stops the canvas thread, and -6 first opens a web page through the midlet and
     * then stops it. Other keys leave the state waiting.
     */
    public void handleLinkAction(int keyCode) {
        switch (keyCode) {
            case -7:
                canvas.stopThread();
                break;
            case -6: {
                Utils.openUrl(canvas.midlet, "http://games.example/gamecms/go/jpgd");
                canvas.stopThread();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Switches book views. Stack mode 1 pushes the new view and keeps the cursor; stack mode 2 pops
     * the current view and then pushes; stack mode 3 only pops. The page-turn animation always
     * starts.
     */
    public void pushCommand(byte animation, byte target, int stackMode) {
        // Read before any pop, because the current unit changes afterwards.
        int oldCursor = GameCanvas.bookView.currentUnit().cursor;
        // Stack modes 2 and 3 pop the current view first.
        if (stackMode > 1) {
            GameCanvas.bookView.pop();
        }
        if (stackMode < 3) {
            // Modes 1 and 2 push the target view, with first argument 0 and the given animation;
            // mode 3 pushes nothing.
            GameCanvas.bookView.push(GameCanvas.bookView.createUnit(0, target, animation));
        }
        GameCanvas.uiState.pageTurning = true;
        if (stackMode == 1) {
            // Only mode 1 restores the cursor read at the start, so a sub view opens on the same
            // member. After a mode-2 switch the new view keeps the cursor that createUnit gave it.
            GameCanvas.bookView.currentUnit().cursor = oldCursor;
        }
    }
}
