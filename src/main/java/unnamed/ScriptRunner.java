package unnamed;

/**
 * Interprets a TableData program one instruction per step call. The codes array holds negative
 * opcodes, each followed by operand slots. The size field is the program counter. Each operand
 * slot indexes into values for ints or names for strings, and a result slot names the entry to
 * write back to.
 */
public class ScriptRunner {
    private int state;
    private GameHost machine;
    public TableData program = null;
    public TableData pendingProgram = null;
    public ScriptRunner(GameHost machine) {
        this.machine = machine;
    }

    public void setProgram(TableData program) {
        this.program = program;
    }

    /**
     * Only one program can wait here. A second call replaces the one already queued.
     */
    private void queuePending() {
        pendingProgram = program;
    }
    public void setState(int state) {
        this.state = state;
    }
    public int getState() {
        return state;
    }
    /**
     * Replaces the current program but leaves state and pendingProgram as they are.
     */
    public void loadProgram(String filePath) {
        // Dropping the old table before the gc request means it is no longer reachable by this
        // field during the load. System.gc is only a request to the JVM.
        program = null;
        System.gc();
        program = ResourceLoader.loadScript(filePath);
    }
    /**
     * Loads a table without installing it, so the running program and its state are untouched.
     */
    public TableData createProgram(String filePath) {
        return ResourceLoader.loadScript(filePath);
    }
    /**
     * A null program is ignored and the state stays as it was. Otherwise execution becomes enabled
     * by moving to state 3.
     */
    public void startProgram(TableData game) {
        if (game == null) return;
        setProgram(game);
        setState(3);
    }

    // Executes the instruction at the current position; runs only in state 3.
    public void step(TableData game) {
        // Nothing runs unless a program and host exist and the runner is in state 3. Any other
        // state makes step a no-op.
        if (game == null || machine == null || this.state != 3) return;
        // Every executed opcode is echoed to standard output before dispatch.
        System.out.println(game.codes[game.size]);
        switch (game.codes[game.size]) {
            case -1003: {
                // Each case first moves past the opcode, then reads one slot per operand. It
                // leaves size on the next opcode. For example, an opcode at 20 with two operands
                // and one result leaves size at 24.
                game.size++;
                // The slot holds an index into values, not the value itself.
                int i = game.values[game.codes[game.size]];
                game.size++;
                int c = machine.lookupId(i);
                // Result slots come last, so the host call completes before its return value is
                // stored.
                game.values[game.codes[game.size]] = c;
                game.size++;
                break;
            }
            case -1002: {
                game.size++;
                int x = machine.getPayResult();
                game.values[game.codes[game.size]] = x;
                game.size++;
                break;
            }
            case -1001: {
                game.size++;
                machine.lockCamera(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -906: {
                game.size++;
                int row = game.values[game.codes[game.size]];
                game.size++;
                int col = game.values[game.codes[game.size]];
                game.size++;
                String c = game.names[game.codes[game.size]];
                machine.setText(row, col, c);
                game.size++;
                break;
            }
            case -905: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                // For -905 the pointer is on the last operand during the call and moves to the
                // next opcode only afterwards.
                machine.toggleTiles(x, y, w, h);
                game.size++;
                break;
            }
            case -904: {
                machine.saveGame();
                game.size++;
                break;
            }
            case -903: {
                game.size++;
                machine.removeScreen(game.names[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -902: {
                game.size++;
                int selected = game.values[game.codes[game.size]];
                game.size++;
                int scrollMax = game.values[game.codes[game.size]];
                machine.setFlag(selected, scrollMax);
                game.size++;
                break;
            }
            case -901: {
                machine.closeScreen();
                game.size++;
                break;
            }
            case -900: {
                game.size++;
                machine.openScreen(game.names[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -803: {
                game.size++;
                machine.setWait(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -802: {
                game.size++;
                machine.startMiniGame(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -708: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                machine.addReward(x, w);
                game.size++;
                break;
            }
            case -707: {
                game.size++;
                int level = game.values[game.codes[game.size]];
                game.size++;
                int data = machine.getQuestStatus(level);
                game.values[game.codes[game.size]] = data;
                game.size++;
                break;
            }
            case -706: {
                game.size++;
                machine.setBrightness(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -705: {
                game.size++;
                int l = game.values[game.codes[game.size]];
                game.size++;
                String t = game.names[game.codes[game.size]];
                game.size++;
                String v = game.names[game.codes[game.size]];
                machine.showLine(l, t, v);
                game.size++;
                break;
            }
            case -704: {
                game.size++;
                machine.setTitle(game.names[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -701: {
                game.size++;
                machine.raiseFlag(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -700: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int c = machine.countItems(x);
                game.values[game.codes[game.size]] = c;
                game.size++;
                break;
            }
            case -604: {
                game.size++;
                int t = machine.getChoice();
                game.values[game.codes[game.size]] = t;
                game.size++;
                break;
            }
            case -603: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                machine.removeObjects(x, w);
                game.size++;
                break;
            }
            case -602: {
                game.size++;
                int l = game.values[game.codes[game.size]];
                game.size++;
                int c = machine.getMemberLevel(l);
                game.values[game.codes[game.size]] = c;
                game.size++;
                break;
            }
            case -601: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                machine.setLimit(x, w);
                game.size++;
                break;
            }
            case -600: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int c = machine.indexOf(x, w);
                game.values[game.codes[game.size]] = c;
                game.size++;
                break;
            }
            case -502: {
                machine.restartGame();
                game.size++;
                break;
            }
            case -501: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int handler = game.values[game.codes[game.size]];
                machine.spawnAt(x, y, handler);
                game.size++;
                break;
            }
            case -500: {
                // This advances past the opcode only, so the next instruction starts right after
                // it with no operand slot.
                game.size++;
                machine.stopAll();
                break;
            }
            case -412: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                machine.swapSlots(x, w);
                game.size++;
                break;
            }
            case -411: {
                game.size++;
                machine.setHealth(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -410: {
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                game.size++;
                int l = game.values[game.codes[game.size]];
                game.size++;
                String desc = game.names[game.codes[game.size]];
                machine.drawCaption(w, h, l, desc);
                game.size++;
                break;
            }
            case -409: {
                game.size++;
                machine.setMusicVolume(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -406: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                game.size++;
                int factor = game.values[game.codes[game.size]];
                machine.drawBorder(x, w, h, factor);
                game.size++;
                break;
            }
            case -405: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                game.size++;
                int s = game.values[game.codes[game.size]];
                game.size++;
                int l = game.values[game.codes[game.size]];
                machine.drawShadow(x, w, h, s, l);
                game.size++;
                break;
            }
            case -404: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                game.size++;
                int alpha = game.values[game.codes[game.size]];
                machine.freeTiles(x, w, h, alpha);
                game.size++;
                break;
            }
            case -403: {
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                game.size++;
                int alpha = game.values[game.codes[game.size]];
                game.size++;
                int l = game.values[game.codes[game.size]];
                machine.drawBox(w, h, alpha, l);
                game.size++;
                break;
            }
            case -402: {
                game.size++;
                int v = game.values[game.codes[game.size]];
                game.size++;
                int l = game.values[game.codes[game.size]];
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int pos = game.values[game.codes[game.size]];
                machine.drawBar(v, l, x, w, pos);
                game.size++;
                break;
            }
            case -401: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int v = game.values[game.codes[game.size]];
                game.size++;
                int l = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                machine.drawIcon(x, v, l, w, h);
                game.size++;
                break;
            }
            case -313: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                machine.setChoiceSize(x, w);
                game.size++;
                break;
            }
            case -312: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                machine.moveBy(x, w);
                game.size++;
                break;
            }
            case -311: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                machine.startFight(x, w, h);
                game.size++;
                break;
            }
            case -310: {
                game.size++;
                machine.turnPlayer(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -309: {
                game.size++;
                machine.startWipe(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -308: {
                game.size++;
                machine.openBox(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -307: {
                game.size++;
                machine.startShake(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -306: {
                game.size++;
                machine.setChoiceCursor(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -305: {
                game.size++;
                int level = game.values[game.codes[game.size]];
                game.size++;
                int amount = game.values[game.codes[game.size]];
                machine.addTargetCell(level, amount);
                game.size++;
                break;
            }
            case -304: {
                game.size++;
                // The argument is the current position in codes, the operand slot just past the
                // opcode, not a value from the values table.
                machine.startFlash(game.size);
                game.size++;
                break;
            }
            case -303: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int c = game.values[game.codes[game.size]];
                machine.setQuestStatus(x, c);
                game.size++;
                break;
            }
            case -302: {
                game.size++;
                machine.walkFreely(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -301: {
                game.size++;
                machine.startBoxRoom(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -300: {
                game.size++;
                int i = game.values[game.codes[game.size]];
                game.size++;
                int b = game.values[game.codes[game.size]];
                machine.removeScript(i, b);
                game.size++;
                break;
            }
            case -211: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                machine.setDestinationOpen(x, y);
                game.size++;
                break;
            }
            case -210: {
                game.size++;
                int v = machine.getWidth();
                game.values[game.codes[game.size]] = v;
                game.size++;
                break;
            }
            case -209: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int x2 = game.values[game.codes[game.size]];
                game.size++;
                int y2 = game.values[game.codes[game.size]];
                machine.drawLine(x, y, x2, y2);
                game.size++;
                break;
            }
            case -208: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                machine.drawRect(x, y, w, h);
                game.size++;
                break;
            }
            case -207: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                machine.drawFrame(x, y, w, h);
                game.size++;
                break;
            }
            case -206: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                machine.fillArea(x, y, w, h);
                game.size++;
                break;
            }
            case -205: {
                game.size++;
                int alpha = game.values[game.codes[game.size]];
                game.size++;
                int color = game.values[game.codes[game.size]];
                machine.setAlpha(alpha, color);
                game.size++;
                break;
            }
            case -204: {
                game.size++;
                String handle = game.names[game.codes[game.size]];
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                machine.drawSprite(handle, x, y);
                game.size++;
                break;
            }
            case -203: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                machine.setOffset(x, y);
                game.size++;
                break;
            }
            case -202: {
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                machine.setSize(w, h);
                game.size++;
                break;
            }
            case -201: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                machine.setPosition(x, y);
                game.size++;
                break;
            }
            case -200: {
                game.size++;
                machine.playSound(game.names[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -111: {
                game.size++;
                machine.removeItem(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -110: {
                game.size++;
                int volume = machine.getGold();
                game.values[game.codes[game.size]] = volume;
                game.size++;
                break;
            }
            case -109: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int w = game.values[game.codes[game.size]];
                game.size++;
                int h = game.values[game.codes[game.size]];
                game.size++;
                String icon = game.names[game.codes[game.size]];
                game.size++;
                String body = game.names[game.codes[game.size]];
                game.size++;
                int count = game.values[game.codes[game.size]];
                machine.drawDialog(x, y, w, h, icon, body, count);
                game.size++;
                break;
            }
            case -108: {
                game.size++;
                machine.loadResource(game.names[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -103: {
                game.size++;
                int priority = game.values[game.codes[game.size]];
                game.size++;
                String time = game.names[game.codes[game.size]];
                game.size++;
                String player = game.names[game.codes[game.size]];
                game.size++;
                String note = game.names[game.codes[game.size]];
                game.size++;
                String id = game.names[game.codes[game.size]];
                machine.showChoice(priority, time, player, note, id);
                game.size++;
                break;
            }
            case -102: {
                game.size++;
                int points = game.values[game.codes[game.size]];
                game.size++;
                String player = game.names[game.codes[game.size]];
                game.size++;
                String level = game.names[game.codes[game.size]];
                game.size++;
                String time = game.names[game.codes[game.size]];
                machine.addQuest(points, player, level, time);
                game.size++;
                break;
            }
            case -101: {
                game.size++;
                machine.showMessage(game.names[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -100: {
                game.size++;
                int x = game.values[game.codes[game.size]];
                game.size++;
                int y = game.values[game.codes[game.size]];
                game.size++;
                int mode = game.values[game.codes[game.size]];
                game.size++;
                int style = game.values[game.codes[game.size]];
                game.size++;
                String text = game.names[game.codes[game.size]];
                machine.drawText(x, y, mode, style, text);
                game.size++;
                break;
            }
            case -35: {
                game.size++;
                String value = game.names[game.codes[game.size]];
                game.size++;
                int length = game.values[game.codes[game.size]];
                game.size++;
                // The result goes into names rather than values, written at the index in the third
                // slot.
                game.names[game.codes[game.size]] = machine.formatLabel(value, length);
                game.size++;
                break;
            }
            case -34: {
                game.size++;
                machine.setTextColor(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -33: {
                game.size++;
                machine.setTint(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -32: {
                game.size++;
                machine.setHint(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -31: {
                game.size++;
                machine.setBackground(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -30: {
                game.size++;
                int index = game.values[game.codes[game.size]];
                game.size++;
                // The host result is stored in the values entry named by the second slot,
                // overwriting whatever was there.
                game.values[game.codes[game.size]] = machine.getFlag(index);
                game.size++;
                break;
            }
            case -27: {
                game.size++;
                machine.setSound(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -26: {
                game.size++;
                machine.setTimer(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -25: {
                game.size++;
                machine.setLevel(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -24: {
                game.size++;
                // As with -304, this passes the position in codes rather than a looked-up value.
                machine.setBattleType(game.size);
                game.size++;
                break;
            }
            case -23: {
                game.size++;
                machine.setSpeed(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -21: {
                game.size++;
                machine.setVolume(game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -20: {
                game.size++;
                // The path comes from names and the flag from values. The flag is read before
                // restartProgram runs, so it still comes from the calling program's tables.
                String path = game.names[game.codes[game.size]];
                game.size++;
                // restartProgram replaces the program field, but the local variable game still
                // refers to the calling table. The next increment therefore moves the caller past
                // its flag operand. If the caller was queued, it later resumes at the instruction
                // after this one.
                restartProgram(path, game.values[game.codes[game.size]]);
                game.size++;
                break;
            }
            case -6: {
                // End of program: switch to the queued program, if any
                game.size = 0;
                // State 1 stops further steps unless a queued program exists. This holds even
                // though program is cleared and the screen is wiped first.
                state = 1;
                program = null;
                // The screen is cleared before any queued program takes over, so a resumed program
                // starts drawing on an empty screen.
                machine.clearScreen();
                // A queued program resumes at its own saved position, not at 0. Only the finished
                // table's counter is reset above.
                if (pendingProgram != null) {
                    program = pendingProgram;
                    pendingProgram = null;
                    state = 3;
                }
                break;
            }
            case -5: {
                game.size++;
                // The operand is an absolute position in codes, not an offset and not a values
                // index. Execution continues there on the next step.
                game.size = game.codes[game.size];
                break;
            }
            case -4: {
                // These opcodes take no operands. Only the opcode itself is skipped.
                game.size++;
                break;
            }
            case -2: {
                game.size++;
                break;
            }
            case -1:
                // Conditional jump: skip the operands if the comparison holds, else jump to position
                int val1 = game.values[game.codes[game.size + 1]];
                // The operator is stored directly in codes. Unlike the operands, it is not an
                // index into values.
                short operator = game.codes[game.size + 2];
                int val2 = game.values[game.codes[game.size + 3]];
                // The jump target is an absolute position held directly in codes. It is a short,
                // so only positions up to 32767 can be expressed.
                short position = game.codes[game.size + 4];

                // Comparisons are signed int comparisons of the two looked-up values. -12 and -13
                // are strict, so equal values take the jump.
                switch (operator) {
                    case -10:
                        if (val1 == val2) {
                            // 5 is the full width of this instruction, which leaves the pointer on
                            // the following opcode.
                            game.size += 5;
                        } else {
                            game.size = position;
                        }
                        break;
                    case -11:
                        if (val1 != val2) {
                            game.size += 5;
                        } else {
                            game.size = position;
                        }
                        break;
                    case -12:
                        if (val1 > val2) {
                            game.size += 5;
                        } else {
                            game.size = position;
                        }
                        break;
                    case -13:
                        if (val1 < val2) {
                            game.size += 5;
                        } else {
                            game.size = position;
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }
    /**
     * When clearLocals is 1, the running program is queued before the new one is loaded. When the
     * loaded program reaches -6, the queued one takes over again. Any other flag value discards
     * the caller.
     */
    private void restartProgram(String path, int clearLocals) {
        // This must happen before loadProgram, because that call overwrites the program field that
        // queuePending reads.
        if (clearLocals == 1) queuePending();
        loadProgram(path);
        // Forces state 3 so the newly loaded program runs on the next step, even if the caller had
        // changed the state.
        setState(3);
    }
}
