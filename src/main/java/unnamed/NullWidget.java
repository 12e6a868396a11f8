/*
 * Forwards every constructor argument to MapEntity unchanged, so position and sprite live there;
 * the overrides keep it fixed, invisible and on animation 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// MapEntity 的空实现：不可移动、不绘制，更新时只重置动画
public class NullWidget extends MapEntity {
	public NullWidget(int type, int spriteId, int animation, int x, int y, GameCanvas2 map) {
		super(type, spriteId, animation, x, y, map);
	}

	public boolean canMoveTo(int tx, int ty) {
		return false;
	}

	public void paint(Graphics g) {
	}

	public void onStop() {
	}

	public void onUpdate() {
		setAnimation(0);
	}
}
