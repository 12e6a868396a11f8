/*
 * Shows the reward screen after one of five mini-games and credits the reward. mode picks the
 * game: updateAmount turns that game's static score into amount, and paint draws the background,
 * labels, score, amount and resulting points. onKey passes amount to inventory.addReward and, when
 * the script player is in state 2, advances the script and game state and may set a story flag.
 * setMode must come before updateAmount.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultPanel {
	Image background;
	/**
	 * Copied from GameCanvas once in the constructor; later changes there are not picked up.
	 */
	int screenWidth;
	int screenHeight;
	/**
	 * Reward from updateAmount, already multiplied by 4; paint shows it and onKey pays it.
	 */
	int amount;
	/**
	 * Set true by the constructor; when false, paint only clears the screen to black.
	 */
	boolean visible;
	public int mode;
	private GameCanvas canvas;

	public ResultPanel(GameCanvas canvas) {
		this.canvas = canvas;
		screenWidth = GameCanvas.screenWidth;
		screenHeight = GameCanvas.screenHeight;
		this.visible = true;

		try {
			this.background = Image.createImage("/fightImg/endBack.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (visible) {
			// At width 240 the background is drawn at y -20, and wider screens draw it at y 15.
			// Widths 176 and 208 use x offset (screenWidth - 176) / 2, which is 16 on a 208
			// screen. Any other width draws no image.
			if (screenWidth == 240) {
				g.drawImage(background, 0, -20, 0);
			} else if (screenWidth > 240) {
				g.drawImage(background, 0, 15, 0);
			} else if (screenWidth == 176 || screenWidth == 208) {
				g.drawImage(background, (screenWidth - 176) / 2, 0, 0);
			}

			switch (mode) {
				case 0:

					// Three labels sit at screenHeight / 7 and 20 and 40 px below, with numbers 70
					// px to their right; on 240x320 the labels start at x 85, y 45 and the numbers
					// at x 155.
					UiPainter.drawWrappedText(GameResources.scoreTexts[3], (screenWidth - 70)/ 2, screenHeight / 7, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[0], (screenWidth - 70)/ 2, screenHeight / 7 + 20, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[1], (screenWidth - 70)/ 2, screenHeight / 7 + 40, 100, 15, 12, -1, 0, g);

					g.setColor(255,255,255);
					UiPainter.drawImageText(g, GameResources.numberImages[0], AskQuestion.correctCount+"", (screenWidth - 70)/ 2 + 70, screenHeight / 7,7 ,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], amount + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 20,7,0);
					// The third number is points + amount, the total after onKey pays; paint
					// itself never changes points.
					UiPainter.drawImageText(g, GameResources.numberImages[0], (GameCanvas.inventory.points + amount) + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 40,7,0);
					return;
				case 1:

					UiPainter.drawWrappedText(GameResources.scoreTexts[2], (screenWidth - 70)/ 2, screenHeight / 7, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[0], (screenWidth - 70)/ 2, screenHeight / 7 + 20, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[1], (screenWidth - 70)/ 2, screenHeight / 7 + 40, 100, 15, 12, -1, 0, g);

					UiPainter.drawImageText(g, GameResources.numberImages[0], MouseGame.score + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7,7 ,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], amount + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 20,7,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], (GameCanvas.inventory.points + amount) + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 40,7,0);
					return;
				case 2:

					UiPainter.drawWrappedText(GameResources.scoreTexts[4], (screenWidth - 70)/ 2, screenHeight / 7, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[0], (screenWidth - 70)/ 2, screenHeight / 7 + 20, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[1], (screenWidth - 70)/ 2, screenHeight / 7 + 40, 100, 15, 12, -1, 0, g);

					UiPainter.drawImageText(g, GameResources.numberImages[0], FishingGame.score + "", (screenWidth - 70)/ 2 + 27, screenHeight / 7,7 ,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], amount + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 20,7,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], (GameCanvas.inventory.points + amount) + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 40,7,0);
					return;
				case 3:

					UiPainter.drawWrappedText(GameResources.scoreTexts[5], (screenWidth - 70)/ 2, screenHeight / 7, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[0], (screenWidth - 70)/ 2, screenHeight / 7 + 20, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[1], (screenWidth - 70)/ 2, screenHeight / 7 + 40, 100, 15, 12, -1, 0, g);

					UiPainter.drawImageText(g, GameResources.numberImages[0], DanceGame.score + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7,7 ,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], amount + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 20,7,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], (GameCanvas.inventory.points + amount) + "", (screenWidth - 70)/ 2 + 70, screenHeight / 7 + 40,7,0);




					return;
				case 4:
					// Mode 4 lists three result labels at x 20 with their counts at (screenWidth -
					// 70) / 2, and only two reward rows, labelled at (screenWidth - 50) / 2 with
					// numbers 80 px right of the counts.
					UiPainter.drawWrappedText(GameResources.scoreTexts[6], 20, screenHeight / 7, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[7], 20, screenHeight / 7 + 20, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[9], 20, screenHeight / 7 + 40, 100, 15, 12, -1, 0, g);

					UiPainter.drawWrappedText(GameResources.scoreTexts[0], (screenWidth - 50)/ 2, screenHeight / 7, 100, 15, 12, -1, 0, g);
					UiPainter.drawWrappedText(GameResources.scoreTexts[1], (screenWidth - 50)/ 2, screenHeight / 7 + 20, 100, 15, 12, -1, 0, g);

					UiPainter.drawImageText(g, GameResources.numberImages[0], RockPaperScissors.playerWins + "", (screenWidth - 70)/ 2, screenHeight / 7,7 ,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], RockPaperScissors.computerWins + "", (screenWidth - 70)/ 2, screenHeight / 7 + 20,7,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], RockPaperScissors.draws + "", (screenWidth - 70)/ 2, screenHeight / 7 + 40,7,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], amount + "", (screenWidth - 70)/ 2 + 80, screenHeight / 7,7 ,0);
					UiPainter.drawImageText(g, GameResources.numberImages[0], (GameCanvas.inventory.points + amount) + "", (screenWidth - 70)/ 2 + 80, screenHeight / 7 + 20,7,0);
					return;
			}
		}

	}

	public void release() {
		background = null;
	}

	/**
	 * keyCode is not read. The adjustment adds amount under key -2 regardless of script status;
	 * story flags are set only when the script status is 2.
	 */
	public void onKey(int keyCode) {
		GameCanvas.inventory.addReward(-2, amount);

		if (GameCanvas.scriptPlayer.getState() == 2) {
			GameCanvas.scriptPlayer.setState(3);
			canvas.gameState = 4;
			if (mode == 1) {
				// A score of 30 sets flag 8 and pays 30 * 2 / 10 * 4 = 24.
				if (MouseGame.score >= 30) {
					GameCanvas.actionManager.flags[8] = 1;
				}
			}else if (mode == 4){
				GameCanvas.actionManager.flags[38] = 1;
			}
		}
	}

	/**
	 * Call this before paint and onKey, because both read amount.
	 */
	public void updateAmount() {
		// Before the final * 4: mode 1 score 37 gives 7; mode 2 gives 0 for no catch, 1 for 1..3
		// and 2 for more; mode 3 score 2500 gives 2; mode 4 gives 1 for two wins, or one win with
		// exactly two draws, else 0.
		switch (mode) {
			case 0:
				amount = AskQuestion.correctCount;
				break;
			case 1:
				amount = MouseGame.score * 2 / 10;
				break;
			case 2:
				amount = FishingGame.score > 0 ? FishingGame.score <= 3 ? 1 : 2 : 0;
				break;
			case 3:
				amount = DanceGame.score / 1000;
				break;
			case 4:
				amount = RockPaperScissors.playerWins >= 2 ? 1 : RockPaperScissors.playerWins == 1 && RockPaperScissors.draws == 2 ? 1 : 0;
				break;
		}
		// Rewards step in 4s; a mode outside 0..4 keeps the old amount and multiplies it again.
		amount *= 4;
	}
}
