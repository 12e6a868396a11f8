/*
 * Declares the operations that other code calls on its host, covering display settings, drawing,
 * dialogs and choices, quests and flags, the party, inventory, map and scene control, and saving.
 * The interface holds no state or behaviour of its own, so what each method does depends entirely
 * on the implementing class.
 */
package unnamed;

/**
 * Operations the rest of the program calls on its host.
 */
public abstract interface GameHost {
	/**
	 * Interface members are implicitly public and abstract, so these modifiers change nothing. The
	 * on parameter is an int, so the interface does not limit it to two values.
	 */
	public abstract void setVolume(int on);

	public abstract void setSpeed(int px);

	public abstract void setBattleType(int pos);

	public abstract void setLevel(int map);

	public abstract void setTimer(int n);

	public abstract void setSound(int n);

	/**
	 * The only getter here that takes an argument and returns an int besides getQuestStatus,
	 * indexOf, getMemberLevel, countItems and lookupId.
	 */
	public abstract int getFlag(int i);

	public abstract void setHint(int n);

	public abstract void setTint(int color);

	public abstract void setTextColor(int color);

	public abstract void clearScreen();

	public abstract void setBackground(int color);

	public abstract java.lang.String formatLabel(java.lang.String text, int n);

	public abstract void drawText(int x, int y, int color, int cols, java.lang.String text);

	public abstract void drawDialog(int x, int y, int w, int h, java.lang.String speaker, java.lang.String text, int face);

	public abstract void showMessage(java.lang.String text);

	public abstract void addQuest(int id, java.lang.String title, java.lang.String hint, java.lang.String notice);

	public abstract void showChoice(int n, java.lang.String a, java.lang.String b, java.lang.String c, java.lang.String d);

	public abstract void loadResource(java.lang.String path);

	public abstract int getGold();

	public abstract void removeItem(int id);

	public abstract void playSound(java.lang.String path);

	public abstract void setPosition(int col, int row);

	public abstract void setSize(int cols, int rows);

	public abstract void setOffset(int dx, int dy);

	public abstract void drawSprite(java.lang.String path, int x, int y);

	public abstract void setAlpha(int alpha, int color);

	public abstract void fillArea(int x, int y, int w, int h);

	public abstract void drawFrame(int x, int y, int w, int h);

	public abstract void drawRect(int x, int y, int w, int h);

	public abstract void drawLine(int x1, int y1, int x2, int y2);

	public abstract int getWidth();

	public abstract void setDestinationOpen(int i, int on);

	public abstract void removeScript(int col, int row);

	public abstract void startBoxRoom(int room);

	public abstract void walkFreely(int steps);

	/**
	 * Takes the same id as getQuestStatus(int), so the two address the same quest entries.
	 */
	public abstract void setQuestStatus(int id, int v);

	public abstract void startFlash(int pos);

	public abstract void addTargetCell(int col, int row);

	public abstract void setChoiceCursor(int i);

	public abstract void startShake(int n);

	public abstract void openBox(int i);

	public abstract void startWipe(int style);

	public abstract void turnPlayer(int dir);

	/**
	 * Takes exactly three ints, so a single call can name at most three.
	 */
	public abstract void startFight(int e1, int e2, int e3);

	public abstract void moveBy(int dx, int dy);

	public abstract void setChoiceSize(int w, int h);

	public abstract void drawIcon(int x, int y, int w, int h, int n);

	public abstract void drawBar(int x, int y, int w, int value, int max);

	public abstract void drawBox(int x, int y, int w, int h);

	/**
	 * Takes two column and row pairs, c1 r1 and c2 r2; which corners they name is left to the
	 * implementation.
	 */
	public abstract void freeTiles(int c1, int r1, int c2, int r2);

	public abstract void drawShadow(int x, int y, int w, int h, int d);

	public abstract void drawBorder(int x, int y, int w, int h);

	public abstract void setMusicVolume(int on);

	public abstract void drawCaption(int x, int y, int color, java.lang.String text);

	public abstract void setHealth(int pct);

	public abstract void swapSlots(int a, int b);

	public abstract void stopAll();

	public abstract void addMember(int id, int level, int stance);

	public abstract void restartGame();

	public abstract void openScreen(java.lang.String name);

	public abstract void closeScreen();

	/**
	 * Uses the same int index as getFlag(int). raiseFlag takes only the index, so any value it
	 * stores is chosen by the implementation.
	 */
	public abstract void setFlag(int i, int v);

	public abstract void removeScreen(java.lang.String name);

	public abstract void saveGame();

	public abstract void toggleTiles(int c1, int r1, int c2, int r2);

	public abstract void setText(int x, int y, java.lang.String text);

	public abstract int countItems(int id);

	public abstract void raiseFlag(int i);

	public abstract void setTitle(java.lang.String text);

	public abstract void showLine(int face, java.lang.String speaker, java.lang.String text);

	public abstract void setBrightness(int pct);

	public abstract int getQuestStatus(int id);

	public abstract void addReward(int id, int n);

	public abstract int indexOf(int id, int n);

	public abstract void setLimit(int bag, int n);

	public abstract int getMemberLevel(int i);

	public abstract void removeObjects(int type, int id);

	/**
	 * Returns an int and takes no argument, so any choice it reports must be state that the
	 * implementation keeps.
	 */
	public abstract int getChoice();

	public abstract void startMiniGame(int n);

	public abstract void setWait(int state);

	public abstract void lockCamera(int lock);

	public abstract int getStatus();

	public abstract int lookupId(int id);
}
