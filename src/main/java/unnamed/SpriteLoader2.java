package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 精灵数据加载器的抽象基类。
 *
 * <p>子类需要实现具体的数据读取与图片加载逻辑。</p>
 */
public abstract class SpriteLoader2 {
	/**
	 * 查出类型编号所属的大类型。
	 *
	 * @param type 类型编号
	 * @return 大类型
	 */
	public abstract byte getBigType(int type);

	/**
	 * 查出类型编号所属的子类型。
	 *
	 * @param type 类型编号
	 * @return 子类型
	 */
	public abstract short getSubType(int type);

	/**
	 * 加载一个 Image 实例。
	 *
	 * @param filename PNG 文件名
	 * @param index 图片索引
	 * @return 加载的 Image 实例
	 */
	public abstract Image loadImage(String filename, int index);

	/**
	 * 加载一个 SpriteData，具体实现由子类提供。
	 *
	 * @param filename 文件名
	 * @param bigType 大类型
	 * @param subType 子类型
	 * @return 子类实现的 SpriteData
	 */
	public abstract SpriteData loadSprite(String filename, int bigType,
										  int subType);

	/**
	 * 清除内部缓存的图片与资源。
	 */
	public abstract void clearCache();

	/**
	 * 从指定文件生成一个 SpriteData。
	 *
	 * <p>这个辅助方法会捕获异常并返回 null，以便上层代码做容错处理。</p>
	 *
	 * @param filename 文件名
	 * @return 解析完成的 SpriteData，失败时返回 null
	 */
	public SpriteData loadSpriteData(String filename) {
		try {
			// Exceptions are logged and turned into null, so callers must check for null.
			return SpriteLoader.loadSprite(filename, false,
					ImageLoader.getInstance(), this);
		} catch (Exception e) {
			System.out.println("load sprite(" + filename + ") data error.");
			e.printStackTrace();
			return null;
		}
	}
}
