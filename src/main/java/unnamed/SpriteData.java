package unnamed;

import java.util.Vector;

/**
 * 用于描述精灵帧数据与动画状态的数据结构。
 *
 * <p>这个类不由外部直接构造（protected），由加载器创建并填充相应的数组。</p>
 */
public class SpriteData {
	/** 每个动作的首帧与末帧 */
	public short[] actionFrames;
	public short[] frames;
	public short[] parts;
	public short[] regions;
	public int[] frameImageIds;
	public int[] frameDurations;
	public int[] frameFlipFlags;
	public int[] frameAnchors;
    public short[] attachPoints;
    public short[] imageSetStarts;
    short[] partGroups;
    /**
     * loaded starts as the value given to the constructor.
     */
    boolean loaded;
	/**
	 * Every instance starts with its own empty list of image sets.
	 */
	Vector imageSets = new Vector();

	/**
	 * 创建一个空的 SpriteData 容器。
	 *
	 * @param loadImages 初始的 loaded 标志
	 */
	protected SpriteData(boolean loadImages) {
        loaded = loadImages;
    }
}
