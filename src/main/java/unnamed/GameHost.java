package unnamed;

/**
 * Operations the rest of the program calls on its host; arguments are positional and their
 * meanings are set by each implementation.
 */
public abstract interface GameHost {
	public abstract void setVolume(int arg);

	public abstract void setSpeed(int arg);

	public abstract void setBattleType(int arg);

	public abstract void setLevel(int arg);

	public abstract void setTimer(int arg);

	public abstract void setSound(int arg);

	/**
	 * The only getter here that takes an argument and returns an int besides getQuestStatus,
	 * indexOf, getMemberLevel, countItems and lookupId.
	 */
	public abstract int getFlag(int arg);

	public abstract void setHint(int arg);

	public abstract void setTint(int arg);

	public abstract void setTextColor(int arg);

	public abstract void clearScreen();

	public abstract void setBackground(int arg);

	public abstract java.lang.String formatLabel(java.lang.String arg, int arg2);

	public abstract void drawText(int arg, int arg2, int arg3, int arg4, java.lang.String arg5);

	public abstract void drawDialog(int arg, int arg2, int arg3, int arg4, java.lang.String arg5, java.lang.String arg6, int arg7);

	public abstract void showMessage(java.lang.String arg);

	public abstract void addQuest(int arg, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4);

	public abstract void showChoice(int arg, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4, java.lang.String arg5);

	public abstract void loadResource(java.lang.String arg);

	public abstract int getGold();

	public abstract void removeItem(int arg);

	public abstract void playSound(java.lang.String arg);

	public abstract void setPosition(int arg, int arg2);

	public abstract void setSize(int arg, int arg2);

	public abstract void setOffset(int arg, int arg2);

	public abstract void drawSprite(java.lang.String arg, int arg2, int arg3);

	public abstract void setAlpha(int arg, int arg2);

	public abstract void fillArea(int arg, int arg2, int arg3, int arg4);

	public abstract void drawFrame(int arg, int arg2, int arg3, int arg4);

	public abstract void drawRect(int arg, int arg2, int arg3, int arg4);

	public abstract void drawLine(int arg, int arg2, int arg3, int arg4);

	public abstract int getWidth();

	public abstract void setDestinationOpen(int arg, int arg2);

	public abstract void removeScript(int arg, int arg2);

	public abstract void startBoxRoom(int arg);

	public abstract void walkFreely(int arg);

	public abstract void setQuestStatus(int arg, int arg2);

	public abstract void startFlash(int arg);

	public abstract void addTargetCell(int arg, int arg2);

	public abstract void setChoiceCursor(int arg);

	public abstract void startShake(int arg);

	public abstract void openBox(int arg);

	public abstract void startWipe(int arg);

	public abstract void turnPlayer(int arg);

	public abstract void startFight(int arg, int arg2, int arg3);

	public abstract void moveBy(int arg, int arg2);

	public abstract void setChoiceSize(int arg, int arg2);

	public abstract void drawIcon(int arg, int arg2, int arg3, int arg4, int arg5);

	public abstract void drawBar(int arg, int arg2, int arg3, int arg4, int arg5);

	public abstract void drawBox(int arg, int arg2, int arg3, int arg4);

	public abstract void freeTiles(int arg, int arg2, int arg3, int arg4);

	public abstract void drawShadow(int arg, int arg2, int arg3, int arg4, int arg5);

	public abstract void drawBorder(int arg, int arg2, int arg3, int arg4);

	public abstract void setMusicVolume(int arg);

	public abstract void drawCaption(int arg, int arg2, int arg3, java.lang.String arg4);

	public abstract void setHealth(int arg);

	public abstract void swapSlots(int arg, int arg2);

	public abstract void stopAll();

	public abstract void spawnAt(int arg, int arg2, int arg3);

	public abstract void restartGame();

	public abstract void openScreen(java.lang.String arg);

	public abstract void closeScreen();

	public abstract void setFlag(int arg, int arg2);

	public abstract void removeScreen(java.lang.String arg);

	public abstract void saveGame();

	public abstract void toggleTiles(int arg, int arg2, int arg3, int arg4);

	public abstract void setText(int arg, int arg2, java.lang.String arg3);

	public abstract int countItems(int arg);

	public abstract void raiseFlag(int arg);

	public abstract void setTitle(java.lang.String arg);

	public abstract void showLine(int arg, java.lang.String arg2, java.lang.String arg3);

	public abstract void setBrightness(int arg);

	public abstract int getQuestStatus(int arg);

	public abstract void addReward(int arg, int arg2);

	public abstract int indexOf(int arg, int arg2);

	public abstract void setLimit(int arg, int arg2);

	public abstract int getMemberLevel(int arg);

	public abstract void removeObjects(int arg, int arg2);

	public abstract int getChoice();

	public abstract void startMiniGame(int arg);

	public abstract void setWait(int arg);

	public abstract void lockCamera(int arg);

	public abstract int getPayResult();

	public abstract int lookupId(int arg);
}
