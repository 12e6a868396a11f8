/*
 * Runs a timed arrow-pattern minigame on a MIDP canvas. Each render call first runs update, which
 * advances a countdown, a fill bar, a scrolling striped background and a bonus animation, and
 * rolls a new row of random directions into pattern when needed. Render then draws the background,
 * a nine-direction pad, the row with its matched slots lit, and the score and time display. onKey
 * maps keypad digits to directions and walks stage through the row: a match sets hit[stage] and
 * moves on, a miss sends stage back to 1 and clears hit. A completed row is confirmed with key 5
 * or key code -5, which adds 100 to the static score and pushes stage one past the confirm step so
 * that the next update rolls a new row. Screens up to 220 pixels wide use a three-slot row
 * confirmed at stage 4, and wider screens use a four-slot row confirmed at stage 5.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One instance holds one round. Because score is static, every instance reads and resets the same
 * total. The expected call order is construction (or init), then render once per frame with onKey
 * for each key in between, and finally release.
 */
public class DanceGame {
	/**
	 * 分数
	 */
	public static int score;
	/**
	 * 当前要输入的序号
	 */
	public int stage;
	/**
	 * 模式：0 进行中，1 暂停，2 结束
	 */
	public int state;
	/**
	 * 是否存活
	 */
	public boolean running;
	/**
	 * Slots of the row are stored at pattern and hit indices 1 to 4, written as oneIndex,
	 * twoIndex, oneIndex+twoIndex (3) and oneIndex*2+twoIndex (4). Indices 0 and 5 of pattern are
	 * never assigned, so they stay 0, and 0 matches no key and draws nothing.
	 */
	public final int zeroIndex=0;
	public final int oneIndex=1;
	public final int twoIndex=2;
	/**
	 *剩余时间
	 */
	public int timeLeft;
	public boolean[] shown;
	public boolean[] marked;
	/**
	 * hit[i] becomes true once slot i has been matched in the current row, and render then draws
	 * the lit image over that slot. update clears it when it rolls a new row, and onKey clears it
	 * on a miss.
	 */
	public boolean[] hit;
	/**
	 * Indexed by key digit 1 to 9. onKey clears every entry before setting the new one, so at most
	 * one entry is true. Only the compact branch of render draws it, as a lit pad arrow.
	 */
	public boolean[] keyPressed;
	public boolean ready;
	/**
	 * Greater than 0 while the two bonus texts float. Each confirm adds 1 to it, and update puts
	 * it back to 0 once the drift has run for ten frames.
	 */
	public int bonusCount;
	/**
	 * Copied from GameCanvas in init and used for every layout calculation after that.
	 */
	public int screenWidth;
	public int screenHeight;
	/**
	 * Current row of directions, 1 to 9 in keypad order: 1 upper left, 2 up, 3 upper right, 4
	 * left, 5 centre, 6 right, 7 lower left, 8 down, 9 lower right. This is the order the switches
	 * in render draw and the order onKey compares against.
	 */
	public int[] pattern;
	public boolean dirty[];
	/**
	 * Ten pad images loaded from dance_0 to dance_9. Render pairs each plain image with a lit
	 * image: 0 with 9, 1 with 2, 3 with 4, 6 with 5, and 8 with 7. The remaining directions reuse
	 * these images rotated or mirrored.
	 */
	public Image[] images;
	/**
	 * Vertical offset of the striped background. update lowers it by 2 on each unpaused frame and
	 * wraps it back to 0 at -screenHeight.
	 */
	public int scrollY;
	/**
	 * Frame counter that drives row expiry. update rolls a new row whenever tick is a multiple of
	 * 100. It resets tick to 0 when the bar fills and to 1 after a confirmed row.
	 */
	public int tick;
	/**
	 * Fill width of the 50 pixel bar drawn above the row. It grows by timeLeft % 2, which is one
	 * pixel every other frame, so it fills in about 100 frames.
	 */
	public int barWidth;
	/**
	 * Set to 1 when screenWidth is at most 220 and to 0 otherwise. It selects the three-slot row
	 * at fixed pixel positions instead of the four-slot row placed from the screen size.
	 */
	public int compactLayout;
	/**
	 * bonusOffsetX and bonusOffsetY drift the two bonus texts while bonusCount is not 0.
	 */
	public int bonusOffsetX;
	/**
	 * X grows by 3 and Y shrinks by 3 on each frame, so the first text moves right and the second
	 * moves left. Both start at 0 and reach 30 and -30 on the same frame, ten frames later.
	 */
	public int bonusOffsetY;
	/**
	 * Calling init here means a new instance is ready for render and onKey with no further setup
	 * call.
	 */
	public DanceGame() {
		init();
	}

	/**
	 * Resets the whole round. This must run again after release, because release nulls every array
	 * that render and onKey index.
	 */
	public void init() {
		// A new array starts as all zeros, and 0 matches no case in render or onKey. On a fresh
		// instance tick is 0, so the first update sees tick % 100 == 0 and rolls the first row.
		pattern=new int[6];
		images=new Image[10];
		dirty=new boolean[10];
		shown=new boolean[10];
		marked=new boolean[10];
		hit=new boolean[10];
		keyPressed=new boolean[10];
		// init does not reset state, tick, barWidth, scrollY or bonusCount, so a reused instance
		// keeps their previous values.
		running=true;
		// This is 1200 frames. Render shows timeLeft / 20, so the clock starts at 60 and reads 59
		// after the first frame, because integer division gives 1199 / 20 = 59.
		timeLeft=60*20;
		// score is static, so this resets the one total shared by every instance.
		score=0;
		bonusOffsetX=0;
		bonusOffsetY=0;
		ready=false;
		// Stage 1 is the first slot. Stage counts up past the last slot to reach the confirm step:
		// 5 in the wide layout and 4 in the compact one.
		stage=1;
		screenWidth=GameCanvas.screenWidth;
		screenHeight=GameCanvas.screenHeight;
		// Example: a 176 pixel wide screen gives compactLayout 1, and a 240 pixel wide screen
		// gives 0.
		if(screenWidth<=220) {
			this.compactLayout=1;
		}else {
			this.compactLayout=0;
		}
		for(int i=0;i<images.length;++i) {
			try {
				// A failed load is ignored, and that entry stays null.
				images[i]=Image.createImage((new StringBuffer()).append("/minigame/dance_").append(i).append(".png").toString());
			}catch(IOException e){}
			keyPressed[i]=false;
			hit[i]=false;
			marked[i]=false;
			shown[i]=false;
			dirty[i]=false;
		}
	}
	/**
	 * Only the arrays and images are dropped. Scalar fields such as score, state, stage and
	 * timeLeft keep their values.
	 */
	public void release() {
        pattern = null;
        images=null;
        dirty=null;
        shown=null;
        marked=null;
        hit=null;
        keyPressed=null;
        System.gc();
    }
	/**
	 * Each call runs one game tick through update before drawing. Draw order matters because later
	 * images paint over earlier ones; for example, lit slots cover the plain slots drawn just
	 * before them.
	 */
	public void render(final Graphics g) {
		update();
		//游戏背景
		g.setColor(0xffffff);
		// Sixteen bands, each screenHeight / 8 tall, alternate between white and green across two
		// screen heights. The view at scrollY -screenHeight is therefore the same as at 0, and the
		// wrap in update cannot be seen. Example: with height 320 and scrollY 0, white bands start
		// at y 0, 80, 160, 240, 320, 400, 480 and 560.
		g.fillRect(0, 0 + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, ((screenHeight / 8) * 2) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, ((screenHeight / 8) * 4) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, ((screenHeight / 8) * 6) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + 0 + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + ((screenHeight / 8) * 2) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + ((screenHeight / 8) * 4) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + ((screenHeight / 8) * 6) + scrollY, screenWidth, screenHeight / 8);

		g.setColor(0xc8e19d);
		g.fillRect(0, (screenHeight / 8) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, ((screenHeight / 8) * 3) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, ((screenHeight / 8) * 5) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, ((screenHeight / 8) * 7) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + (screenHeight / 8) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + ((screenHeight / 8) * 3) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + ((screenHeight / 8) * 5) + scrollY, screenWidth, screenHeight / 8);
		g.fillRect(0, screenHeight + ((screenHeight / 8) * 7) + scrollY, screenWidth, screenHeight / 8);
		//未暂停时绘制方向键盘
		if(state!=1) {
			// The pad is hidden while paused. In the wide layout it is centred horizontally around
			// screenHeight / 3. Up and down sit 47 pixels above and below the centre row, left and
			// right sit one image width plus 5 away, and the corners sit 35 pixels to each side.
			if(compactLayout==0) {
			g.drawImage(images[1],(screenWidth - images[1].getWidth()) / 2,screenHeight / 3 - 15,0);
			g.drawImage(images[0],(screenWidth -images[0].getWidth()) / 2,screenHeight / 3 - 62,0);
			// The 44 by 44 region means each pad image is expected to be 44 pixels square.
			// TRANS_MIRROR_ROT180 flips the image vertically, turning the top arrow into the
			// bottom one, while TRANS_ROT180 turns left into right and each diagonal into its
			// opposite.
			g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[0].getWidth()) / 2, screenHeight / 3 + 32, 0);
			g.drawImage(images[8],(screenWidth - images[0].getWidth()) / 2 - images[8].getWidth() - 5,screenHeight / 3 - 15,0);
			g.drawRegion(images[8], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[0].getWidth()) / 2 + images[8].getWidth() + 5,screenHeight / 3 - 15,0);
			g.drawImage(images[6], (screenWidth - images[0].getWidth())/ 2 + 35,screenHeight / 3 - 47,0);
			g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180,(screenWidth - images[0].getWidth()) / 2 - 35,screenHeight / 3 + 22,0);
			g.drawImage(images[3], (screenWidth - images[0].getWidth()) / 2 + 35,screenHeight / 3 + 22,0);
			g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[0].getWidth()) / 2 - 35,screenHeight / 3 - 47,0);
			}else {
			// The compact pad uses fixed rows at y 15, 30, 60, 90 and 105, with corners 30 pixels
			// to each side of the centre.
			g.drawImage(images[1],(screenWidth - images[1].getWidth()) / 2,60,0);
			g.drawImage(images[0],(screenWidth -images[0].getWidth()) / 2,15,0);
			g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[0].getWidth()) / 2, 105, 0);
			g.drawImage(images[8],(screenWidth - images[1].getWidth())/2 - images[8].getWidth(),60,0);
			g.drawRegion(images[8], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2 + images[8].getWidth(),60,0);
			g.drawImage(images[6], (screenWidth - images[0].getWidth())/ 2 + 30,30,0);
			g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180,(screenWidth - images[0].getWidth()) / 2 - 30,90,0);
			g.drawImage(images[3], (screenWidth - images[0].getWidth()) / 2 + 30,90,0);
			g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[0].getWidth()) / 2 - 30,30,0);
			}
		}
		
		//游戏进行中
		if (state == 0) {
			if(compactLayout==0) {
			// Wide row slots start at (screenWidth - 190) / 2, sit 50 pixels apart, and lie 52
			// pixels above the bottom edge. Example: with width 240 the slots are at x 25, 75, 125
			// and 175. A slot whose value is 0 draws nothing, because no case matches it.
			switch(pattern[this.oneIndex]){
			case 1:g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2,screenHeight -52,0);break;
			case 2:g.drawImage(images[0], (screenWidth - 190) / 2, screenHeight - 52, 0);break;
			case 3:g.drawImage(images[6], (screenWidth - 190) / 2, screenHeight - 52, 0);break;
			case 4:g.drawImage(images[8], (screenWidth - 190) / 2, screenHeight - 52, 0);break;
			case 5:g.drawImage(images[1], (screenWidth - 190) / 2, screenHeight - 52, 0);break;
			case 6:g.drawRegion(images[8], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2, screenHeight - 52, 0);break;
			case 7:g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2, screenHeight - 52, 0);break;
			case 8:g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2, screenHeight - 52, 0);break;
			case 9:g.drawImage(images[3], (screenWidth - 190) / 2, screenHeight -52, 0);break;}
			switch(pattern[this.twoIndex]){
			case 1:g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2+50,screenHeight -52,0);break;
			case 2:g.drawImage(images[0], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
			case 3:g.drawImage(images[6], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
			case 4:g.drawImage(images[8], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
			case 5:g.drawImage(images[1], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
			case 6:g.drawRegion(images[8], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
			case 7:g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
			case 8:g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
			case 9:g.drawImage(images[3], (screenWidth - 190) / 2+50, screenHeight -52, 0);break;}
			switch(pattern[this.oneIndex+this.twoIndex]){
			case 1:g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2+100,screenHeight -52,0);break;
			case 2:g.drawImage(images[0], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
			case 3:g.drawImage(images[6], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
			case 4:g.drawImage(images[8], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
			case 5:g.drawImage(images[1], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
			case 6:g.drawRegion(images[8], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
			case 7:g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
			case 8:g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
			case 9:g.drawImage(images[3], (screenWidth - 190) / 2+100, screenHeight -52, 0);break;}
			switch(pattern[this.oneIndex*2+this.twoIndex]){
			case 1:g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2+150,screenHeight -52,0);break;
			case 2:g.drawImage(images[0], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
			case 3:g.drawImage(images[6], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
			case 4:g.drawImage(images[8], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
			case 5:g.drawImage(images[1], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
			case 6:g.drawRegion(images[8], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
			case 7:g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
			case 8:g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
			case 9:g.drawImage(images[3], (screenWidth - 190) / 2+150, screenHeight -52, 0);break;}
			// A matched slot is drawn again with its lit image, in the same place and with the
			// same transform, so it covers the plain image. The offset +150-150 is 0, which makes
			// this slot 1.
			if(hit[this.oneIndex]) {
				switch(pattern[this.oneIndex]){
				case 1:g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2 + 150-150,screenHeight -52,0);break;
				case 2:g.drawImage(images[9], (screenWidth - 190) / 2+150-150, screenHeight - 52, 0);break;
				case 3:g.drawImage(images[5], (screenWidth - 190) / 2+150-150, screenHeight - 52, 0);break;
				case 4:g.drawImage(images[7], (screenWidth - 190) / 2+150-150, screenHeight - 52, 0);break;
				case 5:g.drawImage(images[2], (screenWidth - 190) / 2+150-150, screenHeight - 52, 0);break;
				case 6:g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+150-150, screenHeight - 52, 0);break;
				case 7:g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+150-150, screenHeight - 52, 0);break;
				case 8:g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2+150-150, screenHeight - 52, 0);break;
				case 9:g.drawImage(images[4], (screenWidth - 190) / 2+150-150, screenHeight -52, 0);break;}} 
					if(hit[this.twoIndex]) {
						switch(pattern[this.twoIndex]){
						case 1:g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2+50,screenHeight -52,0);break;
						case 2:g.drawImage(images[9], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
						case 3:g.drawImage(images[5], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
						case 4:g.drawImage(images[7], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
						case 5:g.drawImage(images[2], (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
						case 6:g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
						case 7:g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
						case 8:g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2+50, screenHeight - 52, 0);break;
						case 9:g.drawImage(images[4], (screenWidth - 190) / 2+50, screenHeight -52, 0);break;}}
								if(hit[this.oneIndex+this.twoIndex]) {
									switch(pattern[this.oneIndex+this.twoIndex]){
									case 1:g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2+100,screenHeight -52,0);break;
									case 2:g.drawImage(images[9], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
									case 3:g.drawImage(images[5], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
									case 4:g.drawImage(images[7], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
									case 5:g.drawImage(images[2], (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
									case 6:g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
									case 7:g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
									case 8:g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2+100, screenHeight - 52, 0);break;
									case 9:g.drawImage(images[4], (screenWidth - 190) / 2+100, screenHeight -52, 0);break;}}
											// This is slot 4, the last slot of the wide row. It
											// has no counterpart in the compact layout.
											if(hit[this.oneIndex*2+this.twoIndex])
												switch(pattern[this.oneIndex*2+this.twoIndex]){
												case 1:g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - 190) / 2+150,screenHeight -52,0);break;
												case 2:g.drawImage(images[9], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
												case 3:g.drawImage(images[5], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
												case 4:g.drawImage(images[7], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
												case 5:g.drawImage(images[2], (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
												case 6:g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
												case 7:g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
												case 8:g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - 190) / 2+150, screenHeight - 52, 0);break;
												case 9:g.drawImage(images[4], (screenWidth - 190) / 2+150, screenHeight -52, 0);break;}}
                                                else {
                                            		// The compact layout also lights the pad arrow of
                                            		// the last accepted key, at the same fixed positions
                                            		// as the compact pad. Because the chain is if-else,
                                            		// at most one arrow is lit.
                                            		if(keyPressed[this.oneIndex]) {
                                        				g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2-30,30,0);
                                            		}else if(keyPressed[this.twoIndex]) {
                                            			g.drawImage(images[9], (screenWidth - images[0].getWidth()) / 2, 15, 0);
                                            		}else if(keyPressed[3]) {
                                            			g.drawImage(images[5], (screenWidth - images[1].getWidth()) / 2+30, 30, 0);
                                            		}else if(keyPressed[4]) {
                                            			g.drawImage(images[7], (screenWidth - images[9].getWidth()) / 2 - images[8].getWidth(), 60, 0);
                                            		}else if(keyPressed[5]) {
                                            			g.drawImage(images[2], (screenWidth - images[1].getWidth()) / 2, 60, 0);
                                            		}else if(keyPressed[6]) {
                                            			g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 + images[8].getWidth(), 60, 0);                   			
                                            		}else if(keyPressed[7]) {
                                            			g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 - 30, 90, 0);
                                            		}else if(keyPressed[8]) {
                                            			g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[9].getWidth()) / 2, 105, 0);
                                            		}else if(keyPressed[9]) {
                                            			g.drawImage(images[4], (screenWidth - images[1].getWidth()) / 2+30, 90, 0);
                                            		}   
                                            		// The compact row shows three slots at y 160, 50
                                            		// pixels apart around the centre. update still rolls
                                            		// pattern[4], but nothing draws it here.
                                            		switch(pattern[this.oneIndex]){
                                            		case 1:g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2-50,160,0);break;
                                            		case 2:g.drawImage(images[0], (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;
                                            		case 3:g.drawImage(images[6], (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;
                                            		case 4:g.drawImage(images[8], (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;
                                            		case 5:g.drawImage(images[1], (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;
                                            		case 6:g.drawRegion(images[8], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;
                                            		case 7:g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;
                                            		case 8:g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;
                                            		case 9:g.drawImage(images[3], (screenWidth - images[1].getWidth()) / 2-50, 160, 0);break;}
                                            		switch(pattern[this.twoIndex]){
                                            		case 1:g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2,160,0);break;
                                            		case 2:g.drawImage(images[0], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            		case 3:g.drawImage(images[6], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            		case 4:g.drawImage(images[8], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            		case 5:g.drawImage(images[1], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            		case 6:g.drawRegion(images[8], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            		case 7:g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            		case 8:g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            		case 9:g.drawImage(images[3], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;}
                                            		switch(pattern[this.oneIndex+this.twoIndex]){
                                            		case 1:g.drawRegion(images[3], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2 +50,160,0);break;
                                            		case 2:g.drawImage(images[0], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            		case 3:g.drawImage(images[6], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            		case 4:g.drawImage(images[8], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            		case 5:g.drawImage(images[1], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            		case 6:g.drawRegion(images[8], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            		case 7:g.drawRegion(images[6], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            		case 8:g.drawRegion(images[0], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            		case 9:g.drawImage(images[3], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;}
                                            		
                                            		// Lit overlays for the three compact slots follow
                                            		// the same image pairing as the wide row.
                                            		if(hit[this.oneIndex]) {
                                            				switch(pattern[this.oneIndex]){
                                            				case 1:g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2 - 50,160,0);break;
                                            				case 2:g.drawImage(images[9], (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;
                                            				case 3:g.drawImage(images[5], (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;
                                            				case 4:g.drawImage(images[7], (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;
                                            				case 5:g.drawImage(images[2], (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;
                                            				case 6:g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;
                                            				case 7:g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;
                                            				case 8:g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;
                                            				case 9:g.drawImage(images[4], (screenWidth - images[1].getWidth()) / 2 -50, 160, 0);break;}}
                                            			if(hit[this.twoIndex]) {
                                            					switch(pattern[this.twoIndex]){
                                            					case 1:g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2,160,0);break;
                                            					case 2:g.drawImage(images[9], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            					case 3:g.drawImage(images[5], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            					case 4:g.drawImage(images[7], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            					case 5:g.drawImage(images[2], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            					case 6:g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            					case 7:g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            					case 8:g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[1].getWidth()) / 2, 160, 0);break;
                                            					case 9:g.drawImage(images[4], (screenWidth - images[1].getWidth()) / 2, 160, 0);break;}}
                                            				if(hit[this.oneIndex+this.twoIndex]) {
                                            						switch(pattern[this.oneIndex+this.twoIndex]){
                                            						case 1:g.drawRegion(images[4], 0, 0, 44, 44,Sprite.TRANS_ROT180,(screenWidth - images[1].getWidth()) / 2 +50,160,0);break;
                                            						case 2:g.drawImage(images[9], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            						case 3:g.drawImage(images[5], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            						case 4:g.drawImage(images[7], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            						case 5:g.drawImage(images[2], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            						case 6:g.drawRegion(images[7], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            						case 7:g.drawRegion(images[5], 0, 0, 44, 44, Sprite.TRANS_ROT180, (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            						case 8:g.drawRegion(images[9], 0, 0, 44, 44, Sprite.TRANS_MIRROR_ROT180, (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;
                                            						case 9:g.drawImage(images[4], (screenWidth - images[1].getWidth()) / 2 +50, 160, 0);break;}}

                                                
		}
			if(compactLayout==0) {
				g.setColor(0x000000);
				// Outline of the 50 pixel time bar. The filled part drawn below it is barWidth
				// wide, so the bar empties whenever update resets barWidth.
				g.drawRoundRect(( screenWidth - 50)/2,screenHeight - 70,50, 4, 5, 5);
				g.fillRoundRect(( screenWidth - 50)/2,screenHeight - 70,0 + barWidth, 4, 5, 5);
				// Two nested rounded frames around the row, inset 10 and 12 pixels from each side.
				// For example, (screenWidth - (screenWidth - 20)) / 2 is 10.
				g.drawRoundRect((screenWidth - (screenWidth - 20)) / 2, screenHeight - 60, (screenWidth - 20), 55, 10, 10);
				g.drawRoundRect((screenWidth - (screenWidth - 24)) / 2, screenHeight - 58, (screenWidth - 24), 51, 10, 10);
				// Stage 5 means all four slots are matched and a confirm is awaited, so text 0
				// appears only at that point. The compact check below uses stage 4 because that
				// layout has three slots.
				if(stage==5) {
					UiPainter.drawWrappedText(GameResources.danceTexts[0],(screenWidth-76)/2, screenHeight-90, 100, 15,12, 0xff000000, 0, g); 
				}
				// While bonusCount is greater than 0, the two bonus texts are drawn at their base
				// positions plus the drift offsets that update advances.
				if(bonusCount!=0) {
					UiPainter.drawWrappedText(GameResources.danceTexts[1], screenWidth / 2 + 40+bonusOffsetX,screenHeight - 100, 50, 15,12, 0xff000000, 0, g);
					UiPainter.drawWrappedText(GameResources.danceTexts[2], screenWidth / 2 + 70+bonusOffsetY,screenHeight - 85, 50, 15,12, 0xff000000, 0, g);
				}
			}else {
				g.setColor(0x000000);
    			g.drawRoundRect(( screenWidth - 50)/2,150,50, 4, 5, 5);
    			g.fillRoundRect(( screenWidth - 50)/2,150,0 + barWidth, 4, 5, 5);
    			g.drawRoundRect(( screenWidth - 145)/2,160,145, 45, 5, 5);
				g.drawRoundRect((screenWidth - 149) / 2, 158, (149), 49, 5, 5);
				if(stage==4) {
					UiPainter.drawWrappedText(GameResources.danceTexts[0],0, 127, 100, 15,12, 0xff000000, 0, g); 
				}
				if(bonusCount!=0) {
					UiPainter.drawWrappedText(GameResources.danceTexts[1], 110+bonusOffsetX,127, 50, 15,12, 0xff000000, 0, g);
					UiPainter.drawWrappedText(GameResources.danceTexts[2], 150+bonusOffsetY,140, 50, 15,12, 0xff000000, 0, g);
				}
			}
				// Top line: score drawn as digit images at x 30, and the remaining time as
				// timeLeft / 20 just right of the centre, with text labels around both.
				UiPainter.drawWrappedText(GameResources.danceTexts[3],0, 0, 50, 15,12, 0xff000000, 0, g); 
				UiPainter.drawImageText(g, GameResources.numberImages[0], "" + score, 30, 0, 7, 0);
				UiPainter.drawWrappedText(GameResources.danceTexts[4],  screenWidth / 2 - 25, 0,70, 15,12, 0xff000000, 0, g); 
				UiPainter.drawWrappedText(GameResources.danceTexts[6], screenWidth / 2 + 25, 0,70, 15,12, 0xff000000, 0, g); 
				UiPainter.drawImageText(g, GameResources.numberImages[0], "" + (timeLeft / 20), screenWidth / 2 +5, 0, 7, 0);
				UiPainter.drawWrappedText(GameResources.danceTexts[5], screenWidth - 25,0, 40,15,12, 0xff000000, 0, g); 
		} else if (state == 1) {
			g.setColor(0x000000);
			UiPainter.drawWrappedText(GameResources.danceTexts[7],screenWidth / 2 - 15,screenHeight / 2, 100, 15,12, 0xff000000, 0, g); 
			UiPainter.drawWrappedText(GameResources.danceTexts[8],screenWidth / 2 - 40,screenHeight / 2 + 20, 100, 15,12, 0xff000000, 0, g); 
		}
		// The end screen repeats the top line with the frozen score and time, then picks a result
		// text by score.
		if (state == 2) {
			g.setColor(0x000000);
			UiPainter.drawWrappedText(GameResources.danceTexts[3],0, 0, 50, 15,12, 0xff000000, 0, g); 
			UiPainter.drawImageText(g, GameResources.numberImages[0], "" + score, 30, 0, 7, 0);
			UiPainter.drawWrappedText(GameResources.danceTexts[4],screenWidth / 2 - 30, 0,70, 15,12, 0xff000000, 0, g); 
			UiPainter.drawWrappedText(GameResources.danceTexts[6], screenWidth / 2 +25, 0,70, 15,12, 0xff000000, 0, g); 
			UiPainter.drawImageText(g, GameResources.numberImages[0], "" + (timeLeft / 20), screenWidth / 2 +5, 0, 7, 0);
			UiPainter.drawWrappedText(GameResources.danceTexts[5], screenWidth - 25,0, 40,15,12, 0xff000000, 0, g); 
			if(compactLayout==0) {
			g.drawRoundRect((screenWidth - (screenWidth - 20)) / 2, screenHeight - 73, (screenWidth - 20), 55, 10, 10);
			g.drawRoundRect((screenWidth - (screenWidth - 24)) / 2, screenHeight - 71, (screenWidth - 24), 51, 10, 10);
			}
			if(compactLayout==0) {
				// Within this class, score starts at 0 and only ever gains 100 at a time, so the
				// bands below cover every value it can reach. Example: 2300 falls in the middle
				// band and shows texts 11 and 12.
				if (score >= 2500) {
					UiPainter.drawWrappedText(GameResources.danceTexts[9], 25, screenHeight-65, screenWidth - 40, 15,12, 0xff000000, 0, g); 
					UiPainter.drawWrappedText(GameResources.danceTexts[10], 25, screenHeight - 50, screenWidth - 40, 30,12, 0xff000000, 0, g);  
				} else if (score >= 1800 && score <= 2400) {
					UiPainter.drawWrappedText(GameResources.danceTexts[11], 25, screenHeight - 65, screenWidth - 40, 15,12, 0xff000000, 0, g); 
					UiPainter.drawWrappedText(GameResources.danceTexts[12], 25, screenHeight - 50, screenWidth - 40, 30,12, 0xff000000, 0, g); 
				} else if (score >= 0 && score <= 1700) {
					UiPainter.drawWrappedText(GameResources.danceTexts[13], 25, screenHeight - 65, screenWidth - 40, 15,12, 0xff000000, 0, g); 
					UiPainter.drawWrappedText(GameResources.danceTexts[14], 25, screenHeight - 50, screenWidth - 40, 30,12, 0xff000000, 0, g); 
				}}else{
					if (score >= 2500) {
						UiPainter.drawWrappedText(GameResources.danceTexts[9], 5, 150, screenWidth - 5, 15,12, 0xff000000, 0, g); 
						UiPainter.drawWrappedText(GameResources.danceTexts[10], 5, 170, screenWidth - 5, 30,12, 0xff000000, 0, g);  
					} else if (score >= 1800 && score <= 2400) {
						UiPainter.drawWrappedText(GameResources.danceTexts[11], 5, 150, screenWidth - 5, 15,12, 0xff000000, 0, g); 
						UiPainter.drawWrappedText(GameResources.danceTexts[12], 5, 170, screenWidth - 5, 30,12, 0xff000000, 0, g); 
					} else if (score >= 0 && score <= 1700) {
						UiPainter.drawWrappedText(GameResources.danceTexts[13], 5, 150, screenWidth - 5, 15,12, 0xff000000, 0, g); 
						UiPainter.drawWrappedText(GameResources.danceTexts[14], 5, 170, screenWidth - 5, 30,12, 0xff000000, 0, g); 
					}
				}
		}

	}

	/**
	 * render calls this once per frame. Its order is: roll a row if needed, move the bonus texts,
	 * count the time down, grow the bar, end the round at 0, reset the bar and tick when the bar
	 * is full, and scroll the background.
	 */
	public void update() {
		// A paused game stands still.
		if (state == 1) {
			return;
		}
		// A confirmed row leaves stage one past the confirm step, so rolling here replaces it
		// before the next key arrives. This path also clears the hits and restarts the bar and
		// tick. Otherwise a row expires when tick reaches a multiple of 100: it is rolled again
		// and stage restarts, but the bar is left alone.
		if(compactLayout==0) {
			if(stage == 6){
				// Each slot gets its own Utils.randomInRange(1, 9) call, matching the direction
				// values that render and onKey handle.
				pattern[this.oneIndex]=Utils.randomInRange(1, 9);
				pattern[this.twoIndex]=Utils.randomInRange(1, 9);
				pattern[this.oneIndex+this.twoIndex]=Utils.randomInRange(1, 9);
				pattern[this.oneIndex*2+this.twoIndex]=Utils.randomInRange(1, 9);
				hit[this.oneIndex]=false;
				hit[this.twoIndex]=false;
				hit[this.oneIndex+this.twoIndex]=false;
				hit[this.oneIndex*2+this.twoIndex]=false;
				stage=1;
				barWidth = 0;
				// Setting tick to 1 rather than 0 stops the tick % 100 test from rolling a second
				// row on the very next frame.
				tick=1;
			}else if(tick%100==0) {
				pattern[this.oneIndex]=Utils.randomInRange(1, 9);
				pattern[this.twoIndex]=Utils.randomInRange(1, 9);
				pattern[this.oneIndex+this.twoIndex]=Utils.randomInRange(1, 9);
				pattern[this.oneIndex*2+this.twoIndex]=Utils.randomInRange(1, 9);
				hit[this.oneIndex]=false;
				hit[this.twoIndex]=false;
				hit[this.oneIndex+this.twoIndex]=false;
				hit[this.oneIndex*2+this.twoIndex]=false;
				stage=1;
			}}else{
				// Compact rows use three slots, so only hit 1 to 3 are cleared, although
				// pattern[4] is rolled as well.
				if(stage == 5){
					pattern[this.oneIndex]=Utils.randomInRange(1, 9);
					pattern[this.twoIndex]=Utils.randomInRange(1, 9);
					pattern[this.oneIndex+this.twoIndex]=Utils.randomInRange(1, 9);
					pattern[this.oneIndex*2+this.twoIndex]=Utils.randomInRange(1, 9);
					hit[this.oneIndex]=false;
					hit[this.twoIndex]=false;
					hit[this.oneIndex+this.twoIndex]=false;
					stage=1;
					barWidth = 0;
					tick=1;
				}else if(tick%100==0) {
					pattern[this.oneIndex]=Utils.randomInRange(1, 9);
					pattern[this.twoIndex]=Utils.randomInRange(1, 9);
					pattern[this.oneIndex+this.twoIndex]=Utils.randomInRange(1, 9);
					pattern[this.oneIndex*2+this.twoIndex]=Utils.randomInRange(1, 9);
					hit[this.oneIndex]=false;
					hit[this.twoIndex]=false;
					hit[this.oneIndex+this.twoIndex]=false;
					stage=1;
				}}

		// Both offsets move by 3 each frame from 0. After ten frames they reach 30 and -30
		// together, and both the offsets and bonusCount return to 0.
		if(bonusCount!=0) {
			bonusOffsetX+=3;
			bonusOffsetY-=3;
			if(bonusOffsetX>=30) {
				bonusOffsetX=0;
				bonusCount=0;
			}
			if(bonusOffsetY<=-30) {
				bonusOffsetY=0;
				bonusCount=0;
			}
		}
		// Time counts down while the game runs and stops once it has ended.
		if (state != 2) {
			// Skipping this once state is 2 leaves timeLeft at exactly 0. onKey relies on that
			// value to ignore input.
			--timeLeft;
		}
		++tick;
		// timeLeft % 2 is 1 only on odd values, so the bar gains one pixel every second frame. It
		// stops growing once timeLeft rests at 0.
		barWidth += timeLeft % 2;
		if(timeLeft<1) {
			state=2;
		}
		// When the bar reaches 50, tick drops to 0. The tick % 100 test at the top of the next
		// update reads that as a reroll, so a full bar ends the current row. Starting from 0, the
		// bar takes about 100 frames to fill.
		if (barWidth >= 50) {
			barWidth = 0;
			tick = 0;
		}
		// The stripes repeat every screenHeight pixels, so resetting at -screenHeight leaves the
		// picture unchanged.
		scrollY -= 2;
		if (scrollY <= -screenHeight) {
			scrollY = 0;
		}
	}

	/**
	 * Takes one key code from the canvas. Digits 1 to 9 are matched against pattern[stage] while
	 * stage is before the confirm step. Key 5 and code -5 confirm a completed row. -7 switches
	 * between playing and paused.
	 */
	public void onKey(int key) {
		// Any key after the round ends clears running. timeLeft is then 0, so the check further
		// down skips all other handling.
		if (state == 2) {
	
			running = false;
		}
		// While paused, only the pause key is taken.
		if (state == 1 && key != -7) {
			return;
		}
		// The highlighted pad arrow is the last key pressed.
		for (int i = 0; i < keyPressed.length; i++) {
			keyPressed[i] = false;
		}
		// timeLeft reaches 0 only when the round ends, so this blocks gameplay keys from that
		// point on.
		if (timeLeft != 0) {
			if(compactLayout==0) {
			// Wide layout: slots 1 to 4, confirm at stage 5. Stage 6 marks a confirmed row that
			// update has not yet replaced.
			switch (key) {
			case Canvas.KEY_NUM1:// 左上
				keyPressed[1] = true;
				// At stage 6 arrows are ignored until update rolls the next row. At stage 5 the
				// compare reads pattern[5], which stays 0, so any arrow there counts as a miss and
				// restarts the row.
				if (stage != 6) {
					// Example: with slots 1 to 4 holding 1, 4, 9, 2, key 1 at stage 1 lights slot
					// 1 and moves to stage 2. Key 6 then misses slot 2, which returns stage to 1
					// and clears every hit.
					if (pattern[stage] == 1) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
							
						} else {
							stage++;
						}
					} else {
						// A miss restarts the whole row: stage goes back to slot 1 and every lit
						// slot goes dark.
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM2:// 上面
				keyPressed[2] = true;
				if (stage != 6) {
					// Same rule as key 1, compared with direction 2 (up).
					if (pattern[stage] == 2) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM3:// 右上
				keyPressed[3] = true;
				if (stage != 6) {
					if (pattern[stage] == 3) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM4:// 左
				keyPressed[4] = true;
				if (stage != 6) {
					// Same rule, compared with direction 4 (left).
					if (pattern[stage] == 4) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM5:// 中间，输满一组后按下完成
				keyPressed[5] = true;
				// Key 5 plays two roles. At stage 5 it confirms the completed row: stage goes to
				// 6, the bonus animation starts and 100 points are added. Below it, it is matched
				// like an ordinary arrow.
				if (stage < 5) {
					// Below the confirm step, key 5 is matched like an arrow against direction 5.
					if (pattern[stage] == 5) {
						hit[stage] = true;
						if (stage == 6) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}else if(stage==5){
					stage++;
					bonusCount+=1;
				}
				// Score is added when this key leaves stage at 6, so the confirm just above earns
				// 100. Example: a score of 700 becomes 800.
				if(stage==6) {
					score+=100;
				}
				break;
			case Canvas.KEY_NUM6:// 右
				keyPressed[6] = true;
				if (stage != 6) {
					// Same rule, compared with direction 6 (right).
					if (pattern[stage] == 6) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
						
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM7:// 左下
				keyPressed[7] = true;
				if (stage != 6) {
					if (pattern[stage] == 7) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
			
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM8:// 下面
				keyPressed[8] = true;
				if (stage != 6) {
					// Same rule, compared with direction 8 (down).
					if (pattern[stage] == 8) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
			
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM9:
				keyPressed[9] = true;
				if (stage != 6) {
					// Same rule, compared with direction 9, the lower right corner.
					if (pattern[stage] == 9) {
						hit[stage] = true;
						if (stage == 5 && stage == 6) {
			
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}
				break;
			// -7 switches state between 0 (playing) and 1 (paused). It is the only key the pause
			// check above lets through while paused. An ended round stays at 2.
			case -7:// 暂停/继续
				if(state == 2) {
					
				}else {
					if(state==0) {
					state=1;
					}else {
						state=0;
					}
				}
				break;
			// -5 confirms in the same way as key 5 at stage 5. It has no arrow role and does not
			// light a pad key.
			case -5:// 输满一组后按下完成
				if(stage==5){
					stage++;
					bonusCount+=1;
				}
				if(stage==6) {
					score+=100;
				}
				break;
			default:
				break;
		}}else{
			// Compact layout: slots 1 to 3, confirm at stage 4. Stage 5 marks a confirmed row that
			// update has not yet replaced.
			switch (key) {
			case Canvas.KEY_NUM1:// 左上
				keyPressed[1] = true;
				// At stage 5 arrows are ignored until update rolls the next row.
				if (stage != 5) {
					if (pattern[stage] == 1) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
							
						} else {
							stage++;
						}
					} else {
						// A miss restarts the row and clears hit 1 to 3, the slots this layout
						// uses.
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM2:// 上面
				keyPressed[2] = true;
				if (stage != 5) {
					if (pattern[stage] == 2) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM3:// 右上
				keyPressed[3] = true;
				if (stage != 5) {
					if (pattern[stage] == 3) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM4:// 左
				keyPressed[4] = true;
				if (stage != 5) {
					if (pattern[stage] == 4) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM5:// 中间，输满一组后按下完成
				keyPressed[5] = true;
				// Compact confirm happens at stage 4. Below it, key 5 is matched as an arrow.
				if (stage < 4) {
					if (pattern[stage] == 5) {
						hit[stage] = true;
						if (stage == 5) {
							
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
						hit[this.oneIndex * 2 + this.twoIndex] = false;
					}
				}else if(stage==4){
					stage++;
					bonusCount+=1;
				}
				// Score is added when this key leaves stage at 5, so a compact confirm also earns
				// 100.
				if(stage==5) {
					score+=100;
				}
				break;
			case Canvas.KEY_NUM6:// 右
				keyPressed[6] = true;
				if (stage != 5) {
					if (pattern[stage] == 6) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
						
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM7:// 左下
				keyPressed[7] = true;
				if (stage != 5) {
					if (pattern[stage] == 7) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
			
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM8:// 下面
				keyPressed[8] = true;
				if (stage != 5) {
					if (pattern[stage] == 8) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
			
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			case Canvas.KEY_NUM9:
				keyPressed[9] = true;
				if (stage != 5) {
					if (pattern[stage] == 9) {
						hit[stage] = true;
						if (stage == 4 && stage == 5) {
			
						} else {
							stage++;
						}
					} else {
						stage = 1;
						hit[this.oneIndex] = false;
						hit[this.twoIndex] = false;
						hit[this.oneIndex + this.twoIndex] = false;
					}
				}
				break;
			// Same pause toggle as in the wide layout: 0 and 1 swap, and 2 stays.
			case -7:// 暂停/继续
				if(state == 2) {
					
				}else {
					if(state==0) {
					state=1;
					}else {
						state=0;
					}
				}
				break;
			// -5 confirms from stage 4 in the same way as key 5, and it lights no pad key.
			case -5:// 输满一组后按下完成
				if(stage==4){
					stage++;
					bonusCount+=1;
				}
				if(stage==5) {
					score+=100;
				}
				break;
			default:
				break;
		}}
		}
	}

}
