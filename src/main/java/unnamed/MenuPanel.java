/*
 * Copies the item texts, optional ids and per-row colours at construction and sizes the box from
 * them; paint then draws the current page and navigate moves the highlight. Row counts and page
 * limits come from colors.length, except in style 0 painting, which uses items.length. In style 1,
 * items carries one extra leading title entry. Within this class only navigate updates
 * selectedItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 通用菜单面板：条目渲染 + 分页（每页 6 项）+ 切换当前项
// style=1 时第一项作为标题，style=0 为普通列表
public class MenuPanel {
	/** x/y：面板左上角（渲染时会再包含背景与偏移） */
	public int x;
	public int y;

	/** width/height：面板尺寸（style=1 额外加大尺寸） */
	public int width;
	public int height;

	/** page：当前页索引（每页显示 6 项） */
	public int page;
	/** selectedIndex：当前选中项（页内索引 0..5） */
	public int selectedIndex;
	/** selectedItem：当前选中项（全局索引 = page*6 + selectedIndex） */
	public int selectedItem;

	/** style：风格 0=常规列表 1=第一行作为标题的列表 */
	public int style;

	/** items/ids：全部条目文本与对应编号（编号未参与绘制） */
	public String[] items;
	public byte[] ids;

	/** colors：每个条目字体颜色 */
	public int[] colors;

	public MenuPanel(String[] itemStrs, byte[] iconIds, int style, int x, int y, int[] colorList) {
		this.style = style;
		this.page = 0;
		this.x = x;
		this.y = y;

		colors = new int[colorList.length];
		for (int i = 0; i < colorList.length; i++) {
			colors[i] = colorList[i];
		}

		// Six rows of 15 px at most, plus 8: eight colours give 98, and style 1 then adds 32 for
		// the title.
		height = (colorList.length > 6 ? 6 : colorList.length) * 15 + 8;

		items = new String[itemStrs.length];
		for (int i = 0; i < itemStrs.length; i++) {
			// Width starts at 0 and grows to fit the longest text at 12 px per character plus 10,
			// so five characters give 70.
			if (itemStrs[i].length() * 12 + 10 > width) {
				width = itemStrs[i].length() * 12 + 10;
			}
			items[i] = itemStrs[i];
		}

		if (style == 1) {
			height += 32;
			width += 16;
		}

		if (iconIds != null) {
			ids = new byte[iconIds.length];
			for (int i = 0; i < iconIds.length; i++) {
				ids[i] = iconIds[i];
			}
		}
	}

	public void paint(Graphics g) {
		UiPainter.drawNinePatch(x - 5, y - 4, width, height, g, GameResources.outShowImages);

		if (style == 1) {
			// 风格1：第一行作为标题（items[0]），下方列出 index=1.. 的条目
			UiPainter.drawNinePatch(x - 5 + width / 2 - items[0].length() * 6 - 5, y + 5, items[0].length() * 12 + 10, 20, g, GameResources.outShowImages);
			GameCanvas.font.drawString(items[0], x - 5 + width / 2 - items[0].length() * 6, y + 10, 0xFF0000FF, g);

			// Rows on this page are the full 6, or the remainder on the last page: 8 entries give
			// 6 on page 0 and 2 on page 1. Text is centred by subtracting 6 px per character.
			int rows = colors.length / 6 == page ? colors.length % 6 : 6;
			for (int i = 0; i < rows; i++) {
				if (selectedIndex == i) {
					UiPainter.drawHorizontalBar(x - 4 + (width - 10) / 2 - items[i + 1 + page * 6].length() * 6, y - 3 + 30 + i * 15, items[i + 1 + page * 6].length() * 12 + 8, g, true);
				}
				// The item index skips the title with + 1 while colors is indexed by row alone, so
				// colors[k] belongs to items[k + 1].
				GameCanvas.font.drawString(items[i + 1 + page * 6], x + (width - 10) / 2 - items[i + 1 + page * 6].length() * 6, y + 30 + i * 15, selectedIndex == i ? 0xFFFFFFFF : colors[i + page * 6], g);
			}
		} else {
			// 风格0：上下菜单，每页 6 项；多页时在左右绘制箭头提示
			int rows = items.length / 6 == page ? items.length % 6 : 6;
			for (int i = 0; i < rows; i++) {
				if (selectedIndex == i) {
					UiPainter.drawHorizontalBar(x - 4 + (width - 10) / 2 - items[i + page * 6].length() * 6, y - 3 + i * 15, items[i + page * 6].length() * 12 + 8, g, false);
				}
				GameCanvas.font.drawString(items[i + page * 6], x + (width - 10) / 2 - items[i + page * 6].length() * 6, y + i * 15, selectedIndex == i ? 0xFFFFFFFF : colors[i + page * 6], g);
			}

			if (items.length > 6) {
				// The two arrows shift one pixel every 200 ms in opposite directions, a pulsing
				// hint that left and right change page.
				g.drawImage(GameResources.upDownImages[2], x - 10 + (int) (System.currentTimeMillis() / 200 % 2), y + height / 2 - 7, Graphics.TOP | Graphics.LEFT);
				g.drawImage(GameResources.upDownImages[3], x - 12 + width + (1 - (int) (System.currentTimeMillis() / 200 % 2)), y + height / 2 - 7, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public void navigate(int dir) {
		// dir=1 上 dir=2 下 dir=3 左 其他 右
		if (dir == 1) {
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = (colors.length / 6 == page ? colors.length % 6 : 6) - 1;
			}
		} else if (dir == 2) {
			selectedIndex++;
			if (selectedIndex >= (colors.length / 6 == page ? colors.length % 6 : 6)) {
				selectedIndex = 0;
			}
		} else if (dir == 3) {
			if (colors.length > 6) {
				page--;
				if (page < 0) {
					// Left from page 0 wraps to the last page, ceil(n / 6) - 1: 13 entries give
					// page 2, 12 give page 1. Paging is ignored with 6 or fewer entries, and each
					// page change resets the highlight to the top row.
					page = colors.length % 6 == 0 ? colors.length / 6 - 1 : colors.length / 6;
				}
				selectedIndex = 0;
			}
		} else {
			if (colors.length > 6) {
				page++;
				if (page > (colors.length % 6 == 0 ? colors.length / 6 - 1 : colors.length / 6)) {
					page = 0;
				}
				selectedIndex = 0;
			}
		}
		selectedItem = selectedIndex + page * 6;
	}
}
