package unnamed;

/**
 * 基础单元：描述世界中存在的实体。
 *
 * 字段解释（含义随具体实体不同而变化）：
 * <ul>
 *   <li>posX/posY：附加数据，在不同实体中含义不同。</li>
 *   <li>type/subType：对象/子类别标识。</li>
 *   <li>animation：行为或显示特征标志。</li>
 *   <li>drawStage：该单元的绘制阶段。</li>
 *   <li>isActive：当前是否处于激活状态。</li>
 *   <li>isShown/overlayShown：额外的状态标志。</li>
 * </ul>
 *
 * @see AnimatedSprite
 */
public class Unit {
    /** 存放附加数据（在不同实体中含义不同） */
    public int posX;
    public int posY;
    public byte type;
    public byte subType;
    public byte animation;
    public boolean isShown;
    public boolean isActive;
    public boolean overlayShown;
    public byte drawStage;
    public int page;
    public int cursor;
    public AnimatedSprite sprite;

    /**
     * 构造一个基础单元实体。
     *
     * 入参说明：
     * @param posX 附加数据（其语义随具体实体改变）
     * @param posY 附加数据（其语义随具体实体改变）
     * @param type 类型索引
     * @param isActive 初始激活状态
     */
    public Unit(int posX, int posY, int type, int subType, int animation, int level, boolean isActive) {
        this.posX = posX;
        this.posY = posY;
        // Each value is narrowed to a byte, so anything outside −128 to 127 wraps.
        this.type = (byte) type;
        this.subType = (byte) subType;
        this.animation = (byte) animation;
        this.drawStage = (byte) level;
        // isShown and overlayShown are not set here and start false.
        this.isActive = isActive;
    }
}
