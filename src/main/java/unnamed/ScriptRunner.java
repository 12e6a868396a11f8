/*
 * Runs a compiled script stored in a TableData, one instruction per call to step, and hands every
 * effect or query to a GameHost. The codes array holds each opcode followed by its operand words.
 * Most operands are indexes into the values array (integers) or the names array (strings), and
 * size acts as the program counter. A table is installed with startProgram, or with loadProgram
 * plus setState(3), and step is then called repeatedly with that table; it acts only while state
 * is 3. Opcode -20 loads another script and can queue the current one in pendingProgram, and
 * opcode -6 ends a program and hands control to the queued one.
 */
package unnamed;

/**
 * Holds one installed program, at most one queued program, and a numeric state that gates
 * execution. Every visible effect happens through the host; this class only decodes operands and
 * moves the position.
 */
public class ScriptRunner {
    /**
     * Execution gate: step acts only while this is 3. Opcode -6 sets it to 1 unless a queued
     * program takes over. Other values arrive only through setState.
     */
    private int state;
    /**
     * Receives every effect and query from step. While it is null, step returns without reading or
     * advancing anything.
     */
    private GameHost host;
    /**
     * Installed program, set by setProgram, loadProgram or the hand-over in -6. step does not read
     * this field; it runs whatever table it is given.
     */
    public TableData program = null;
    /**
     * Caller saved by -20 when its resume flag is 1. There is a single slot, so queuing again
     * replaces any earlier entry. Opcode -6 moves it into program and clears it.
     */
    public TableData pendingProgram = null;
    /**
     * No program is installed and state keeps its default of 0, so step does nothing until a
     * program is started or the state is set to 3.
     */
    public ScriptRunner(GameHost host) {
        this.host = host;
    }

    /**
     * Installs the table without touching state or the table's own position.
     */
    public void setProgram(TableData program) {
        this.program = program;
    }

    /**
     * Copies the program field, not the table passed to step. The two are the same only when step
     * is being given the installed program.
     */
    private void queuePending() {
        pendingProgram = program;
    }
    /**
     * No range check is made. Only 3 has a meaning inside step.
     */
    public void setState(int state) {
        this.state = state;
    }
    public int getState() {
        return state;
    }
    /**
     * State and pendingProgram are left as they are. Execution is not enabled here, so a direct
     * caller still needs setState(3).
     */
    public void loadProgram(String filePath) {
        // Drops the old reference before the collection request so the previous table can be
        // reclaimed before the new one is built. System.gc is only a hint to the JVM.
        program = null;
        System.gc();
        // Whatever the loader returns is stored as is, so a null result leaves program null.
        program = ResourceLoader.loadScript(filePath);
    }
    /**
     * Loads a table without installing it, leaving program, pendingProgram and state unchanged.
     */
    public TableData createProgram(String filePath) {
        return ResourceLoader.loadScript(filePath);
    }
    /**
     * A null table is ignored and leaves the previous program and state in place. Otherwise the
     * table is installed and execution is enabled.
     */
    public void startProgram(TableData script) {
        if (script == null) return;
        // The table's size is not reset, so execution begins wherever its position already stands.
        setProgram(script);
        setState(3);
    }

    // Executes the instruction at the current position; runs only in state 3.
    public void step(TableData script) {
        // Each guard returns without advancing, so a later call retries the same instruction once
        // the condition holds.
        if (script == null || host == null || this.state != 3) return;
        // Writes the opcode about to run to standard output on every call that passes the guard.
        System.out.println(script.codes[script.size]);
        // Each case moves size forward over its operands, so afterwards size points at the next
        // opcode. Operand words are indexes, not literal numbers: codes [-1001, 7] passes
        // values[7] to lockCamera and leaves size two further on.
        switch (script.codes[script.size]) {
            // The last operand names the values slot that receives the host's answer. With codes
            // [-1003, 2, 9], lookupId(values[2]) is written to values[9], and size ends three
            // words later.
            case -1003: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                int inParty = host.lookupId(id);
                script.values[script.codes[script.size]] = inParty;
                script.size++;
                break;
            }
            // Two words: the opcode and the destination slot for the host's status.
            case -1002: {
                script.size++;
                int x = host.getStatus();
                script.values[script.codes[script.size]] = x;
                script.size++;
                break;
            }
            // The slot is read before size moves past it, so the host sees values at the operand's
            // index.
            case -1001: {
                script.size++;
                host.lockCamera(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Reads from both pools: two integers from values, then one string from names. Four
            // words in all.
            case -906: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                String text = script.names[script.codes[script.size]];
                host.setText(x, y, text);
                script.size++;
                break;
            }
            // Four integer operands. size moves past the last one only after the host call, for
            // five words in total.
            case -905: {
                script.size++;
                int c1 = script.values[script.codes[script.size]];
                script.size++;
                int r1 = script.values[script.codes[script.size]];
                script.size++;
                int c2 = script.values[script.codes[script.size]];
                script.size++;
                int r2 = script.values[script.codes[script.size]];
                host.toggleTiles(c1, r1, c2, r2);
                script.size++;
                break;
            }
            // A single-word instruction. The host is called before size moves, so an exception
            // thrown by saveGame leaves size on this opcode.
            case -904: {
                host.saveGame();
                script.size++;
                break;
            }
            // The operand indexes names, so the screen is identified by string rather than by
            // number.
            case -903: {
                script.size++;
                host.removeScreen(script.names[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Two integer operands, a flag index and its new value. The same flag can be read back
            // into a slot with -30.
            case -902: {
                script.size++;
                int flag = script.values[script.codes[script.size]];
                script.size++;
                int value = script.values[script.codes[script.size]];
                host.setFlag(flag, value);
                script.size++;
                break;
            }
            // Has no operands; only the opcode is consumed.
            case -901: {
                host.closeScreen();
                script.size++;
                break;
            }
            case -900: {
                script.size++;
                host.openScreen(script.names[script.codes[script.size]]);
                script.size++;
                break;
            }
            // step itself keeps no timer. The next call runs the following instruction whatever
            // the host does with this value.
            case -803: {
                script.size++;
                host.setWait(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -802: {
                script.size++;
                host.startMiniGame(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Two integer operands, an id and an amount. Three words in all.
            case -708: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                int amount = script.values[script.codes[script.size]];
                host.addReward(id, amount);
                script.size++;
                break;
            }
            // Reads the status for a quest id into a slot, the query that pairs with -303, which
            // sets it.
            case -707: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                int status = host.getQuestStatus(id);
                script.values[script.codes[script.size]] = status;
                script.size++;
                break;
            }
            // A single integer operand. Two words in all.
            case -706: {
                script.size++;
                host.setBrightness(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Three operands: a face number from values, then speaker and text from names.
            case -705: {
                script.size++;
                int face = script.values[script.codes[script.size]];
                script.size++;
                String speaker = script.names[script.codes[script.size]];
                script.size++;
                String text = script.names[script.codes[script.size]];
                host.showLine(face, speaker, text);
                script.size++;
                break;
            }
            case -704: {
                script.size++;
                host.setTitle(script.names[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Unlike -902, only a flag index is passed; no value operand follows.
            case -701: {
                script.size++;
                host.raiseFlag(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Three words: the opcode, the slot holding the item id, and the slot that receives
            // the count.
            case -700: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                int count = host.countItems(id);
                script.values[script.codes[script.size]] = count;
                script.size++;
                break;
            }
            // Stores the host's current choice in a slot so that a later -1 can compare it against
            // other values.
            case -604: {
                script.size++;
                int choice = host.getChoice();
                script.values[script.codes[script.size]] = choice;
                script.size++;
                break;
            }
            // Two integer operands, a type and an id. size is advanced past the second only after
            // the host call.
            case -603: {
                script.size++;
                int type = script.values[script.codes[script.size]];
                script.size++;
                int id = script.values[script.codes[script.size]];
                host.removeObjects(type, id);
                script.size++;
                break;
            }
            // Reads a member index and writes the host's level for that member into the
            // destination slot.
            case -602: {
                script.size++;
                int member = script.values[script.codes[script.size]];
                script.size++;
                int level = host.getMemberLevel(member);
                script.values[script.codes[script.size]] = level;
                script.size++;
                break;
            }
            case -601: {
                script.size++;
                int bag = script.values[script.codes[script.size]];
                script.size++;
                int capacity = script.values[script.codes[script.size]];
                host.setLimit(bag, capacity);
                script.size++;
                break;
            }
            // Two inputs and one output: codes [-600, 1, 2, 5] stores indexOf(values[1],
            // values[2]) in values[5] and leaves size four words further on.
            case -600: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                int amount = script.values[script.codes[script.size]];
                script.size++;
                int slot = host.indexOf(id, amount);
                script.values[script.codes[script.size]] = slot;
                script.size++;
                break;
            }
            // A single-word instruction. As with -904, size moves only after the host returns.
            case -502: {
                host.restartGame();
                script.size++;
                break;
            }
            // Three integer operands, for four words in all.
            case -501: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                int level = script.values[script.codes[script.size]];
                script.size++;
                int stance = script.values[script.codes[script.size]];
                host.addMember(id, level, stance);
                script.size++;
                break;
            }
            // A single-word instruction. Unlike -904 and -502, size moves before the host call, so
            // an exception from stopAll still leaves the position past this opcode.
            case -500: {
                script.size++;
                host.stopAll();
                break;
            }
            // Two integer operands, both slot-indexed like the others.
            case -412: {
                script.size++;
                int a = script.values[script.codes[script.size]];
                script.size++;
                int b = script.values[script.codes[script.size]];
                host.swapSlots(a, b);
                script.size++;
                break;
            }
            case -411: {
                script.size++;
                host.setHealth(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Four operands: x, y and a color from values, then the caption text from names.
            case -410: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int color = script.values[script.codes[script.size]];
                script.size++;
                String text = script.names[script.codes[script.size]];
                host.drawCaption(x, y, color, text);
                script.size++;
                break;
            }
            case -409: {
                script.size++;
                host.setMusicVolume(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -406: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                host.drawBorder(x, y, w, h);
                script.size++;
                break;
            }
            // Five integer operands, for six words in total.
            case -405: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                script.size++;
                int d = script.values[script.codes[script.size]];
                host.drawShadow(x, y, w, h, d);
                script.size++;
                break;
            }
            case -404: {
                script.size++;
                int c1 = script.values[script.codes[script.size]];
                script.size++;
                int r1 = script.values[script.codes[script.size]];
                script.size++;
                int c2 = script.values[script.codes[script.size]];
                script.size++;
                int r2 = script.values[script.codes[script.size]];
                host.freeTiles(c1, r1, c2, r2);
                script.size++;
                break;
            }
            case -403: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                host.drawBox(x, y, w, h);
                script.size++;
                break;
            }
            // Five integer operands (x, y, width, the current value and its maximum), for six
            // words in total.
            case -402: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int value = script.values[script.codes[script.size]];
                script.size++;
                int max = script.values[script.codes[script.size]];
                host.drawBar(x, y, w, value, max);
                script.size++;
                break;
            }
            // Five integer operands, read in the same pattern as -405.
            case -401: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                script.size++;
                int n = script.values[script.codes[script.size]];
                host.drawIcon(x, y, w, h, n);
                script.size++;
                break;
            }
            // Two integer operands, a width and a height.
            case -313: {
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                host.setChoiceSize(w, h);
                script.size++;
                break;
            }
            case -312: {
                script.size++;
                int dx = script.values[script.codes[script.size]];
                script.size++;
                int dy = script.values[script.codes[script.size]];
                host.moveBy(dx, dy);
                script.size++;
                break;
            }
            // Three integer operands, each read through values.
            case -311: {
                script.size++;
                int e1 = script.values[script.codes[script.size]];
                script.size++;
                int e2 = script.values[script.codes[script.size]];
                script.size++;
                int e3 = script.values[script.codes[script.size]];
                host.startFight(e1, e2, e3);
                script.size++;
                break;
            }
            case -310: {
                script.size++;
                host.turnPlayer(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -309: {
                script.size++;
                host.startWipe(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -308: {
                script.size++;
                host.openBox(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -307: {
                script.size++;
                host.startShake(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -306: {
                script.size++;
                host.setChoiceCursor(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -305: {
                script.size++;
                int col = script.values[script.codes[script.size]];
                script.size++;
                int row = script.values[script.codes[script.size]];
                host.addTargetCell(col, row);
                script.size++;
                break;
            }
            // Passes script.size, which at this point is the position of the operand word, and
            // then steps past that word.
            case -304: {
                script.size++;
                host.startFlash(script.size);
                script.size++;
                break;
            }
            // Two integer operands, a quest id and a status. The status can be read back with
            // -707.
            case -303: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                int status = script.values[script.codes[script.size]];
                host.setQuestStatus(id, status);
                script.size++;
                break;
            }
            case -302: {
                script.size++;
                host.walkFreely(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -301: {
                script.size++;
                host.startBoxRoom(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Two integer operands, a column and a row.
            case -300: {
                script.size++;
                int col = script.values[script.codes[script.size]];
                script.size++;
                int row = script.values[script.codes[script.size]];
                host.removeScript(col, row);
                script.size++;
                break;
            }
            // Two integer operands: a destination and an on value passed straight to the host.
            case -211: {
                script.size++;
                int destination = script.values[script.codes[script.size]];
                script.size++;
                int on = script.values[script.codes[script.size]];
                host.setDestinationOpen(destination, on);
                script.size++;
                break;
            }
            // Two words: the opcode and the slot that receives the host's width.
            case -210: {
                script.size++;
                int width = host.getWidth();
                script.values[script.codes[script.size]] = width;
                script.size++;
                break;
            }
            // Four integer operands for two end points.
            case -209: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int x2 = script.values[script.codes[script.size]];
                script.size++;
                int y2 = script.values[script.codes[script.size]];
                host.drawLine(x, y, x2, y2);
                script.size++;
                break;
            }
            case -208: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                host.drawRect(x, y, w, h);
                script.size++;
                break;
            }
            case -207: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                host.drawFrame(x, y, w, h);
                script.size++;
                break;
            }
            case -206: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                host.fillArea(x, y, w, h);
                script.size++;
                break;
            }
            // Two integer operands, an alpha and a color.
            case -205: {
                script.size++;
                int alpha = script.values[script.codes[script.size]];
                script.size++;
                int color = script.values[script.codes[script.size]];
                host.setAlpha(alpha, color);
                script.size++;
                break;
            }
            // The string operand comes first, then two integers. This order differs from the
            // drawing opcodes that put text last.
            case -204: {
                script.size++;
                String path = script.names[script.codes[script.size]];
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                host.drawSprite(path, x, y);
                script.size++;
                break;
            }
            case -203: {
                script.size++;
                int dx = script.values[script.codes[script.size]];
                script.size++;
                int dy = script.values[script.codes[script.size]];
                host.setOffset(dx, dy);
                script.size++;
                break;
            }
            case -202: {
                script.size++;
                int cols = script.values[script.codes[script.size]];
                script.size++;
                int rows = script.values[script.codes[script.size]];
                host.setSize(cols, rows);
                script.size++;
                break;
            }
            // Two integer operands, a column and a row.
            case -201: {
                script.size++;
                int col = script.values[script.codes[script.size]];
                script.size++;
                int row = script.values[script.codes[script.size]];
                host.setPosition(col, row);
                script.size++;
                break;
            }
            // The single operand indexes names.
            case -200: {
                script.size++;
                host.playSound(script.names[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -111: {
                script.size++;
                host.removeItem(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Two words: the opcode and the slot that receives the host's gold amount.
            case -110: {
                script.size++;
                int gold = host.getGold();
                script.values[script.codes[script.size]] = gold;
                script.size++;
                break;
            }
            // The longest instruction here: seven operands in mixed order (four integers, two
            // strings, then an integer), for eight words in all.
            case -109: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int w = script.values[script.codes[script.size]];
                script.size++;
                int h = script.values[script.codes[script.size]];
                script.size++;
                String speaker = script.names[script.codes[script.size]];
                script.size++;
                String text = script.names[script.codes[script.size]];
                script.size++;
                int face = script.values[script.codes[script.size]];
                host.drawDialog(x, y, w, h, speaker, text, face);
                script.size++;
                break;
            }
            case -108: {
                script.size++;
                host.loadResource(script.names[script.codes[script.size]]);
                script.size++;
                break;
            }
            // One integer followed by four strings, for six words. All four string operands are
            // read whatever the integer holds.
            case -103: {
                script.size++;
                int n = script.values[script.codes[script.size]];
                script.size++;
                String a = script.names[script.codes[script.size]];
                script.size++;
                String b = script.names[script.codes[script.size]];
                script.size++;
                String c = script.names[script.codes[script.size]];
                script.size++;
                String d = script.names[script.codes[script.size]];
                host.showChoice(n, a, b, c, d);
                script.size++;
                break;
            }
            // One integer id followed by three strings, for five words in all.
            case -102: {
                script.size++;
                int id = script.values[script.codes[script.size]];
                script.size++;
                String title = script.names[script.codes[script.size]];
                script.size++;
                String hint = script.names[script.codes[script.size]];
                script.size++;
                String notice = script.names[script.codes[script.size]];
                host.addQuest(id, title, hint, notice);
                script.size++;
                break;
            }
            case -101: {
                script.size++;
                host.showMessage(script.names[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Four integers then a string, for six words in all.
            case -100: {
                script.size++;
                int x = script.values[script.codes[script.size]];
                script.size++;
                int y = script.values[script.codes[script.size]];
                script.size++;
                int color = script.values[script.codes[script.size]];
                script.size++;
                int cols = script.values[script.codes[script.size]];
                script.size++;
                String text = script.names[script.codes[script.size]];
                host.drawText(x, y, color, cols, text);
                script.size++;
                break;
            }
            // The only opcode here that stores into names. codes [-35, 4, 2, 6] writes
            // formatLabel(names[4], values[2]) into names[6].
            case -35: {
                script.size++;
                String text = script.names[script.codes[script.size]];
                script.size++;
                int n = script.values[script.codes[script.size]];
                script.size++;
                script.names[script.codes[script.size]] = host.formatLabel(text, n);
                script.size++;
                break;
            }
            case -34: {
                script.size++;
                host.setTextColor(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -33: {
                script.size++;
                host.setTint(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -32: {
                script.size++;
                host.setHint(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -31: {
                script.size++;
                host.setBackground(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Reads the flag index from one slot and writes the host's flag value into the slot
            // named by the next word.
            case -30: {
                script.size++;
                int index = script.values[script.codes[script.size]];
                script.size++;
                script.values[script.codes[script.size]] = host.getFlag(index);
                script.size++;
                break;
            }
            case -27: {
                script.size++;
                host.setSound(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -26: {
                script.size++;
                host.setTimer(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -25: {
                script.size++;
                host.setLevel(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Like -304, this passes the position of the operand word itself and then steps past
            // it.
            case -24: {
                script.size++;
                host.setBattleType(script.size);
                script.size++;
                break;
            }
            case -23: {
                script.size++;
                host.setSpeed(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -21: {
                script.size++;
                host.setVolume(script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            // Three words: the opcode, a path operand from names, and a resume flag operand from
            // values.
            case -20: {
                script.size++;
                String path = script.names[script.codes[script.size]];
                script.size++;
                // restartProgram replaces the program field, but the parameter script still
                // refers to the calling table. The next increment therefore moves the caller past
                // its flag operand. If the caller was queued, it later resumes at the instruction
                // after this one.
                restartProgram(path, script.values[script.codes[script.size]]);
                script.size++;
                break;
            }
            case -6: {
                // End of program: switch to the queued program, if any
                script.size = 0;
                // Without a queued program, this stops all further steps until the state is set to
                // 3 again.
                state = 1;
                program = null;
                host.clearScreen();
                // The queued table keeps its own size, so it resumes at the word after its -20.
                // step runs the table it is given, so the switch only takes effect when program is
                // passed in on later calls.
                if (pendingProgram != null) {
                    program = pendingProgram;
                    pendingProgram = null;
                    state = 3;
                }
                break;
            }
            // Unconditional jump. The operand word is the target position itself, not an index
            // into values: codes [-5, 12] sets size to 12.
            case -5: {
                script.size++;
                script.size = script.codes[script.size];
                break;
            }
            // A one-word instruction whose only effect is advancing.
            case -4: {
                script.size++;
                break;
            }
            // Also a one-word instruction that only advances.
            case -2: {
                script.size++;
                break;
            }
            case -1:
                // Conditional jump: skip the operands if the comparison holds, else jump to position
                int left = script.values[script.codes[script.size + 1]];
                // The operator is a literal code word, not an index into values.
                short operator = script.codes[script.size + 2];
                int right = script.values[script.codes[script.size + 3]];
                // The target position is also a literal code word. A failed comparison sets size
                // to it directly.
                short position = script.codes[script.size + 4];

                // Worked example: codes [-1, 3, -12, 4, 40] with values[3]=7 and values[4]=2 takes
                // the -12 branch. Since 7 > 2, size advances by 5 to the following instruction;
                // with values[3]=1 it would become 40.
                switch (operator) {
                    case -10:
                        if (left == right) {
                            script.size += 5;
                        } else {
                            script.size = position;
                        }
                        break;
                    case -11:
                        if (left != right) {
                            script.size += 5;
                        } else {
                            script.size = position;
                        }
                        break;
                    case -12:
                        if (left > right) {
                            script.size += 5;
                        } else {
                            script.size = position;
                        }
                        break;
                    case -13:
                        if (left < right) {
                            script.size += 5;
                        } else {
                            script.size = position;
                        }
                        break;
                }
                // An operator other than -10, -11, -12 or -13 matches no case and leaves size
                // unchanged, so the next call evaluates this same instruction again.
                break;
            // An unlisted opcode leaves size unchanged, so every later call lands on the same
            // word.
            default:
                break;
        }
    }
    /**
     * When resumeCaller is 1, the running program is queued before the new one is loaded. When the
     * loaded program reaches -6, the queued one takes over again. Any other flag value discards
     * the caller.
     */
    private void restartProgram(String path, int resumeCaller) {
        // Queues before loading because loadProgram overwrites the program field that queuePending
        // copies.
        if (resumeCaller == 1) queuePending();
        loadProgram(path);
        // loadProgram leaves state as it was, so this re-enables execution. The caller's -6 path
        // relies on state 3 to continue.
        setState(3);
    }
}
