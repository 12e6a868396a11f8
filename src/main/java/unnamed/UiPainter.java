/*
 * Static drawing helpers for the UI: speech bubbles, screen fills and flashes, paged bitmap-font
 * text, digit strips cut from an image, selection bars, nine-patch boxes, dialogs and a status
 * bar. Helpers without a Graphics parameter draw on the shared canvasGraphics, so the constructor
 * must run before they are called. Per-character text colors can come from buildAttributeArray.
 * drawTransition keeps its frame counter in GameResources and is called once per frame until it
 * returns true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 纵切文本框与旁条选项
public class UiPainter {
	/**
	 * Static, so each new UiPainter replaces the drawing target for every static call.
	 */
	public static Graphics canvasGraphics;

	public UiPainter(Graphics g) {
		canvasGraphics = g;
	}

	/**
	 * 绘制屏幕底部的对话气泡，长度随文本长度变化。
	 *
	 * @param text 决定气泡长度的文本（每个字符加一段 10 像素宽的中间块）
	 */
	public static void drawSpeechBubble(String text) {
		// 主气泡：底层背景块
		UiPainter.canvasGraphics.drawImage(GameResources.talkImages[0], 0,
				GameCanvas.screenHeight - 68, Graphics.TOP | Graphics.LEFT);
		// 主气泡：上层装饰块
		UiPainter.canvasGraphics.drawImage(GameResources.talkImages[1], 0,
				GameCanvas.screenHeight - 68 - 19, Graphics.TOP | Graphics.LEFT);

		// 文本长度 + 1 作为中间段的数量
		int size = text.length() + 1;

		// 重复段（按长度生成）
		for (byte i = 0; i < size; i++) {
			// Middle pieces start at x 12 and step 10 px, and the tail follows the last one. A
			// 3-character text gives size 4, pieces at 12, 22, 32 and 42, and the tail at 52.
			canvasGraphics.drawImage(GameResources.talkImages[2], 0 + 12 + i
					* 10, GameCanvas.screenHeight - 68 - 19, Graphics.TOP | Graphics.LEFT);
		}

		// 尾段
		canvasGraphics.drawImage(GameResources.talkImages[3], 0 + 12 + size
				* 10, GameCanvas.screenHeight - 68 - 19, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 填充整个屏幕。
	 *
	 * @param color 填充颜色
	 */
	public static void fillScreen(int color) {
		UiPainter.canvasGraphics.setColor(color);
		canvasGraphics.fillRect(0, 0, GameCanvas.screenWidth,
				GameCanvas.screenHeight);
	}

	/**
	 * 闪烁屏幕——当系统时间落在特定区间时进行白色覆盖，用于提示或闪光效果。
	 */
	public static void flashScreen() {
		// White covers the screen while the millisecond clock modulo 200 is 101 to 199, so the
		// flash toggles about every 100 ms when this is called each frame.
		if (System.currentTimeMillis() % 200 > 100) {
			fillScreen(0xFFFFFFFF);
		}
	}

	/**
	 * 把整数的每一位数字替换为字表中对应的字符串。
	 *
	 * @param n 要转换的整数
	 * @return 转换后的数字字符串
	 */
	public static String formatNumber(int n) {
		// Each decimal digit of n is replaced by its BitmapFont.FULLWIDTH_DIGITS entry. A
		// character that does not parse, such as the minus of a negative number, throws inside the
		// loop and is printed and skipped, so -12 yields only two digit entries.
		String converted = "";
		String source = String.valueOf(n);
		for (int i = 0; i < source.length(); i++) {
			try {
				converted = converted
						+ BitmapFont.FULLWIDTH_DIGITS[Integer.parseInt(source
								.substring(i, i + 1))];
			} catch (Exception err) {
				err.printStackTrace();
			}
		}
		return converted;
	}

	/**
	 * 绘制场景过渡效果。
	 *
	 * @param g       绘图对象
	 * @param fadeIn  是否淡入
	 * @param color   填充颜色
	 * @param style   过渡样式（索引）
	 * @return 是否完成过渡
	 */
	public static boolean drawTransition(Graphics g, boolean fadeIn, int color, int style) {
		// The frame counter is shared through GameResources.transitionFrame and returns to 0 only when a
		// transition reports completion. Starting a transition while another is unfinished carries
		// over its partial count.
		int blockSize = 40;
		int gap = 20;
		// 每次调用推进一帧
		GameResources.transitionFrame++;
		g.setColor(color);
		if (style == 0) {
			// 模式 0：按屏幕尺寸铺满方块，方块随帧数收缩或扩展
			for (int i = 0; i < GameCanvas.screenWidth / blockSize; i++) {
				for (int j = 0; j < GameCanvas.screenHeight / blockSize; j++) {
					if (fadeIn) {
						// With a fade-in, each block shrinks by transitionFrame on every side. At transitionFrame 15
						// a 40 px block is 10 px wide; past 20 the size goes negative and nothing
						// is filled.
						g.fillRect(i * blockSize + GameResources.transitionFrame, j * blockSize
								+ GameResources.transitionFrame, blockSize
								- GameResources.transitionFrame * 2, blockSize
								- GameResources.transitionFrame * 2);
					} else {
						// The fade-out insets each block by gap minus frame, so blocks grow: frame
						// 1 leaves a 2 px square and frame 15 leaves a 30 px square, just as the
						// call reports completion.
						g.fillRect(i * blockSize + (gap - GameResources.transitionFrame), j
								* blockSize + (gap - GameResources.transitionFrame),
								blockSize - (gap - GameResources.transitionFrame) * 2,
								blockSize - (gap - GameResources.transitionFrame) * 2);
					}
				}
			}
			if (GameResources.transitionFrame >= 15) {
				GameResources.transitionFrame = 0;
				return true;
			}
			return false;
		}
		// 其他模式：分三阶段的方块填充动画（放大、填满、缩小）
		if (GameResources.transitionFrame < 15) {
			// The other styles use a fixed 6x8 grid of 40 px blocks, which covers 240x320 no
			// matter what the screen size is. Blocks grow from 0 px at transitionFrame 20, but this phase
			// ends at 15 with 10 px blocks, then jumps to a full fill.
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 8; j++) {
					g.fillRect(i * blockSize + 20 - GameResources.transitionFrame, j
							* blockSize + 20 - GameResources.transitionFrame,
							blockSize - (20 - GameResources.transitionFrame) * 2,
							blockSize - (20 - GameResources.transitionFrame) * 2);
				}
			}
		} else if (GameResources.transitionFrame >= 15 && GameResources.transitionFrame < 35) {
			// Frames 15 to 34 fill the whole real screen, holding full coverage for 20 calls.
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		} else if (GameResources.transitionFrame >= 35 && GameResources.transitionFrame < 50) {
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 8; j++) {
					// The closing phase shrinks blocks from the full 40 px at frame 35 to 12 px at
					// frame 49.
					g.fillRect(i * blockSize + (GameResources.transitionFrame - 35), j
							* blockSize + (GameResources.transitionFrame - 35), blockSize
							- (GameResources.transitionFrame - 35) * 2, blockSize
							- (GameResources.transitionFrame - 35) * 2);
				}
			}
		} else if (GameResources.transitionFrame >= 50) {
			// These styles report completion on the 50th call after the counter was last reset.
			GameResources.transitionFrame = 0;
			return true;
		}
		return false;
	}

	/**
	 * 按页绘制折行文本（统一颜色）。
	 */
	public static void drawWrappedText(String raw, int x, int y,
	                                           int pageWidth, int pageHeight, int charSize, int fontColor,
	                                           int pageIndex, Graphics g) {
		/**
		 * 绘制分页文本到指定 Graphics。
		 */
		int len = raw.length();
		// Characters per row are pageWidth / charSize, and rows are pageHeight / (charSize + 1).
		// For example, 160/12 = 13 per row and 100/13 = 7 rows gives 91 characters per page.
		int pageCapacity = pageWidth / charSize * (pageHeight / (charSize + 1));
		char[] rawChars = raw.toCharArray();

		int drawn = 0;

		while (drawn < pageCapacity && len > drawn + pageCapacity * pageIndex) {
			// Index into the whole string. With 91 characters per page, page 1 starts at character
			// 91, while drawn restarts at 0 for the layout.
			int localIndex = drawn + pageCapacity * pageIndex;
			// Each glyph advances charSize across, and each row advances charSize + 1 down,
			// giving one pixel of line gap.
			GameCanvas.font.drawChar(rawChars[localIndex], x
					+ drawn % (pageWidth / charSize) * charSize, y
					+ drawn / (pageWidth / charSize) * (charSize + 1), fontColor,
					g);
			drawn++;
		}
	}


	/**
	 * 构建一个属性数组，用于同一逻辑单元（通常为文本标签）内部每个字符对应的数值。
	 *
	 * <p>参数说明：</p>
	 * <ul>
	 *   <li>标签（String）：每个标签对应一组字符（例如名字、属性名、标签等）。</li>
	 *   <li>数值（int）：对应每组字符在结果数组中所占的位置填充值。</li>
	 * </ul>
	 *
	 * <p>返回值说明：</p>
	 * <ul>
	 *   <li>返回长度为所有标签长度之和的新数组；数组中每个位置由标签对应的数值填充，方便后续按字符索引查询。</li>
	 *   <li>同时将返回的数组保存到 <code>GameResources.messageColors</code> 以供外部访问/渲染使用。</li>
	 * </ul>
	 *
	 * @param label0 标签 0 的字符串
	 * @param label1 标签 1 的字符串
	 * @param label2 标签 2 的字符串
	 * @param label3 标签 3 的字符串
	 * @param label4 标签 4 的字符串
	 * @param value0 与标签 0 每个字符对应的数值
	 * @param value1 与标签 1 每个字符对应的数值
	 * @param value2 与标签 2 每个字符对应的数值
	 * @param value3 与标签 3 每个字符对应的数值
	 * @param value4 与标签 4 每个字符对应的数值
	 * @return 字符级的数值数组（长度为各标签长度之和）
	 */
	public static int[] buildAttributeArray(String label0, String label1,
	                                        String label2, String label3, String label4, int value0, int value1,
	                                        int value2, int value3, int value4) {
		// 将标签与数值放入临时数组中，后续逐字符展开填充到结果数组
		String[] labels = new String[]{label0, label1, label2, label3, label4};
		int totalLength = label0.length() + label1.length() + label2.length()
				+ label3.length() + label4.length();
		int[] values = new int[]{value0, value1, value2, value3, value4};

		// 结果数组，长度为各标签字符总数，用于按字符索引存储数值
		int[] result = new int[totalLength];
		int idx = 0;
		// 将每个标签对应的数值按照标签的字符数填充到结果数组中
		for (int i = 0; i < labels.length; i++) {
			for (int j = 0; j < labels[i].length(); j++) {
				// Each label's value is repeated once per character. For example, labels "ab" and
				// "c" with values 5 and 7 give [5, 5, 7] before the remaining labels.
				result[idx++] = values[i];
			}
		}
		// 将构建的数组保存至全局资源，便于外部渲染或查询
		GameResources.messageColors = result;
		return result;
	}

	/**
	 * 按页绘制折行文本（逐字颜色）。
	 */
	public static void drawWrappedText(String raw, int x, int y,
	                                           int pageWidth, int pageHeight, int charSize, int[] colors,
	                                           int pageIndex, Graphics g) {
		/**
		 * 绘制带逐字颜色的分页文本。
		 */
		int len = raw.length();
		int pageCapacity = pageWidth / charSize * (pageHeight / (charSize + 1));
		char[] rawChars = raw.toCharArray();
		int drawn = 0;
		while (drawn < pageCapacity
				&& len > drawn + pageCapacity * pageIndex) {
			// colors is read at the absolute string index, so it needs one entry per character of
			// the text, as buildAttributeArray produces for the same concatenated labels.
			int localIndex = drawn + pageCapacity * pageIndex;
			GameCanvas.font.drawChar(rawChars[localIndex], x
					+ drawn % (pageWidth / charSize) * charSize, y
					+ drawn / (pageWidth / charSize) * (charSize + 1), colors[localIndex],
					g);
			drawn++;
		}
	}


	/**
	 * 用数字字体图片绘制文本。
	 */
	public static void drawImageText(Graphics g, Image fontImage,
	                                   String text, int x, int y, int charWidth, int padding) {
		/**
		 * 绘制图像化文本：使用 fontImage 的数字字体图片并裁切到画布上。
		 * 支持 '/'、'-'、'+'、'*'、'%' 等特殊映射。
		 */
		int clipX = 0;
		int clipY = 0;
		int clipWidth = 0;
		int clipHeight = 0;
		// The caller's clip is saved here and restored after the loop, since each glyph narrows
		// the clip to its own cell.
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		int i = 0;

		while (i < text.length()) {
			// The hashCode of a one-character string equals that character's code, so n holds the
			// char value.
			int n = text.substring(i, i + 1).hashCode();
			int drawX = i * (charWidth + 1 + padding) + x;
			int drawY = y;
			// Symbols are remapped to the five codes after '9'. After subtracting 48 they select
			// cells 10 to 14 of the strip: '/' becomes 10 and '%' becomes 14.
			if (n == '/') {
				n = ':';
			}
			if (n == '-') {
				n = ';';
			}
			if (n == '+') {
				n = '<';
			}
			if (n == '*') {
				n = '=';
			}
			if (n == '%') {
				n = '>';
			}

			n = n - 48;
			g.setClip(drawX, drawY, charWidth, fontImage.getHeight());
			// The strip is shifted left by n cells so that glyph n falls in the clipped cell. For
			// '3' with width 7, the image starts 21 px left of drawX.
			g.drawImage(fontImage, drawX - charWidth * n, drawY, Graphics.TOP | Graphics.LEFT);
			i = i + 1;
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * 绘制水平选择条（左/中/右样式）。
	 */
	public static void drawHorizontalBar(int x, int y, int width, Graphics g, boolean drawIcons) {
		/**
		 * 绘制水平选择条（含可选的前后图标）。
		 */
		g.drawImage(GameResources.uiSelectImages[0], x, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.uiSelectImages[2], x + 14, y, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.uiSelectImages[2], x + width - 31, y, Graphics.TOP | Graphics.LEFT);

		// Middle pieces repeat every 17 px between the 14 px end caps. Width 100 gives (100-28)/17
		// = 4 pieces at x+14, 31, 48 and 65, and the piece at x+width-31 sits just before the
		// right cap.
		for (int i = 0; i < (width - 28) / 17; i++) {
			g.drawImage(GameResources.uiSelectImages[2], x + 14 + i * 17, y, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(GameResources.uiSelectImages[1], x + width - 14, y, Graphics.TOP | Graphics.LEFT);
		if (!drawIcons) {
			return;
		}

		// currentTimeMillis % 200 % 2 is just the millisecond parity, so the two arrows jitter by
		// 1 px in opposite directions.
		g.drawImage(GameResources.upDownImages[3], x - 11
				+ (int) (System.currentTimeMillis() % 200L % 2L), y + 2, Graphics.TOP | Graphics.LEFT);
		g.drawImage(GameResources.upDownImages[2], x + width + 2
				+ (1 - (int) (System.currentTimeMillis() % 200L % 2L)), y + 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 绘制九宫格边框背景。
	 */
	public static void drawNinePatch(int x, int y, int width, int height,
	                                     Graphics g, Image[] src) {
		/*
		 * 标准三段九宫格绘制方法。
		 */
		if (width > 28 && height > 28) {
			// Tiles are 14 px, and src is a 3x3 grid read row by row (0 top-left, 4 center, 8
			// bottom-right). The count (width-28)/14 + 1 can overshoot: width 60 gives 3 tiles
			// reaching x+56, and the edges and corners drawn afterwards cover the overshoot.
			for (int xi = 0; xi < (width - 28) / 14 + 1; xi++) {
				for (int yi = 0; yi < (height - 28) / 14 + 1; yi++) {
					g.drawImage(src[4],
							x + (xi + 1) * 14,
							y + (yi + 1) * 14,
							Graphics.TOP | Graphics.LEFT
					);
				}
			}
		}
		// At width 28 or less no top or bottom edge is drawn, leaving only corners. Height works
		// the same way for the side edges.
		if (width > 28) {
			for (int xi = 0; xi < (width - 28) / 14 + 1; xi++) {
				g.drawImage(src[1],
						x + (xi + 1) * 14,
						y,
						Graphics.TOP | Graphics.LEFT
				);
				g.drawImage(src[7],
						x + (xi + 1) * 14,
						y + height - 14,
						Graphics.TOP | Graphics.LEFT
				);
			}
		}

		if (height > 28) {
			for (int yi = 0; yi < (height - 28) / 14 + 1; yi++) {
				g.drawImage(src[3],
						x,
						y + (yi + 1) * 14,
						Graphics.TOP | Graphics.LEFT
				);
				g.drawImage(src[5],
						x + width - 14,
						y + (yi + 1) * 14,
						Graphics.TOP | Graphics.LEFT
				);
			}
		}

		g.drawImage(src[0],
				x,
				y,
				Graphics.TOP | Graphics.LEFT
		);
		g.drawImage(src[6],
				x,
				y + height - 14,
				Graphics.TOP | Graphics.LEFT
		);
		g.drawImage(src[2],
				x + width - 14,
				y,
				Graphics.TOP | Graphics.LEFT
		);
		g.drawImage(src[8],
				x + width - 14,
				y + height - 14,
				Graphics.TOP | Graphics.LEFT
		);
	}

	/**
	 * 绘制中央对话框（自适应尺寸）。
	 */
	public static void drawCenteredDialog(String content) {
		/**
		 * 绘制居中对话框并排布文本（每 13 字一行）。
		 */
		drawNinePatch(
				0,
				(GameCanvas.screenHeight - (content.length() % 13 == 0 ? content.length()
						/ 13 - 1 : content.length() / 13) * 14 - 12) / 2,
				GameCanvas.screenWidth,
				((content.length() % 13 == 0 ? content.length() / 13 - 1 : content.length() / 13) + 1)
						* 14 + 12, canvasGraphics, GameResources.outShowImages);
		// Extra rows are length/13, minus one on an exact multiple. 26 characters give 1, so the
		// box is (1+1)*14 + 12 = 40 px high and centered vertically. Text of 13 or fewer
		// characters is centered by its width, and longer text by the 156 px of a full row. Only
		// the first 91 characters (13 per row, 7 rows) appear.
		drawWrappedText(
				content,
				content.length() > 13 ? (GameCanvas.screenWidth - 156) / 2
						: (GameCanvas.screenWidth - content.length() * 12) / 2,
				(GameCanvas.screenHeight - (content.length() % 13 == 0 ? content
						.length() / 13 - 1 : content.length() / 13) * 14 - 12) / 2 + 6,
				160, 100, 12, 0xff000000, 0, canvasGraphics);
	}

	/**
	 * 在指定位置绘制文本框。
	 */
	public static void drawTextBox(String content, int targetX, int targetY) {
		/**
		 * 绘制文本框（矩形背景+文本）。
		 */
				drawNinePatch(
						targetX,
						targetY,
						(content.length() > 13 ? 156 : content.length() * 12) + 12,
						((content.length() % 13 == 0 ? content.length() / 13 - 1 : content
								.length() / 13) + 1)
								* 14 + 12, canvasGraphics, GameResources.outShowImages);
		// The text is inset 6 px inside a box whose width is 12 px per character, up to 13
		// characters, plus 12.
		drawWrappedText(content, targetX + 6, targetY + 6, 160, 100, 12, 0xff000000, 0, canvasGraphics);
	}

	/**
	 * 绘制确认对话框（包含确认按钮和文字）。
	 */
	public static void drawConfirmDialog(String content) {
		/**
		 * 绘制确认框（居中，含确认按钮）。
		 */
				drawNinePatch(
						(GameCanvas.screenWidth - 166) / 2,
						(GameCanvas.screenHeight
								- (content.length() % 13 == 0 ? content.length() / 13
								- 1 : content.length() / 13) - 37) / 2, 166,
						(content.length() / 13 + 1) * 14 + 47, canvasGraphics, GameResources.outShowImages);
				// All parts share the outer box's top offset: the 56x20 button box at +6, its
				// label at +10 and the message at +35.
				drawNinePatch(
						(GameCanvas.screenWidth - 56) / 2,
						(GameCanvas.screenHeight
								- (content.length() % 13 == 0 ? content.length() / 13
								- 1 : content.length() / 13) - 37) / 2 + 6, 56,
						20, canvasGraphics, GameResources.outShowImages);
		GameCanvas.font.drawString(
						GameResources.shopTexts[2],
						(GameCanvas.screenWidth - 56) / 2 + 4,
						(GameCanvas.screenHeight
								- (content.length() % 13 == 0 ? content.length() / 13
								- 1 : content.length() / 13) - 37) / 2 + 10, 0xff0000ff,
				canvasGraphics);
		drawWrappedText(
				content,
				content.length() > 13 ? (GameCanvas.screenWidth - 156) / 2
						: (GameCanvas.screenWidth - content.length() * 12) / 2,
				(GameCanvas.screenHeight
						- (content.length() % 13 == 0 ? content.length() / 13 - 1
						: content.length() / 13) - 37) / 2 + 35, 160, 100, 12,
				0xff000000, 0, canvasGraphics);
	}

	/**
	 * 绘制数值的状态栏（资源条或血条样式）。
	 */
	public static void drawStatusBar(int x, int y, int progress, int maxProgress) {
		/**
		 * 绘制两个数值及其图标。
		 */
		drawNinePatch(x, y - 3, 206, 26, canvasGraphics, GameResources.outShowImages);
		drawNinePatch(x + 26, y + 2, 81, 16, canvasGraphics, GameResources.outShowImages);
		drawNinePatch(x + 110, y + 2, 70, 16, canvasGraphics, GameResources.outShowImages);
		// Numbers are right-aligned at 8 px per digit (a 7 px glyph plus the 1 px step). 250
		// starts at x+79 and ends at x+103, inside the box at x+26. The maximum aligns the same
		// way to x+176.
		drawImageText(canvasGraphics, GameResources.numberImages[3], progress
						+ "",
				x + 103
						- (progress + "").length() * 8,
				y + 5, 7, 0);
		drawImageText(canvasGraphics, GameResources.numberImages[3],
				maxProgress + "", x + 176
						- (maxProgress + "").length() * 8,
				y + 5, 7, 0);
		canvasGraphics.drawImage(GameResources.otherImages[0], x + 3, y, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.drawImage(GameResources.otherImages[1], x + 183, y, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.drawImage(GameResources.otherImages[2], x + 30, y, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.drawImage(GameResources.otherImages[3], x + 112, y + 3, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 创建并填充整型数组。
	 */
	public static int[] createFilledArray(int length, int fillValue) {
		/**
		 * 创建并填充一个长度为 length 的整型数组，所有元素值为 fillValue。
		 */
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = fillValue;
		}
		return result;
	}
}
