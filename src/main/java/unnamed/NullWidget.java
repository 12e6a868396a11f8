package unnamed;

import javax.microedition.lcdui.Graphics;

// MapEntity 的空实现：不可移动、不绘制，更新时只重置动画
public class NullWidget extends MapEntity {
	public NullWidget(int x, int y, int w, int h, int id, GameCanvas2 gc) {
		super(x, y, w, h, id, gc);
	}

	public boolean canMoveTo(int dx, int dy) {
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
