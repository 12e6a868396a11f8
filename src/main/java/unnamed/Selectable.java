/*
 * Contract only, with no state; each implementer decides what moveBy shifts and what markEnded
 * does.
 */
package unnamed;

// 动画的宿主：提供翻转与绘制坐标，接收位移与播放结束
public interface Selectable {
	
	public byte getFlip();
	
	public void moveBy(int dx,int dy);
	
	public int getDrawX();
	
	public int getDrawY();

	public void markEnded();

}
