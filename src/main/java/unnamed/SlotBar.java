package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Fixed-size stack of units in which the newest filled slot becomes the current one.
 */
public class SlotBar {

    private SpriteData spriteData;
    private Unit[] slots;
    private EntityRenderer renderer;
    private Unit current;
    private boolean active;
    private int currentSubType;

    public SlotBar(String fileName, SpriteLoader2 loader, int maxSlots, EntityRenderer renderer) {
        this.renderer = renderer;
        this.slots = new Unit[maxSlots];
        if (fileName != null) {
            this.spriteData = loader.loadSpriteData(fileName);
        }
    }

    public Unit createUnit(int type, int subType, int animation) {
        Unit e = renderer.createEntity(type, subType, animation);
        if (e != null && e.isActive) {
            e.sprite = new AnimatedSprite(this.spriteData, 0, 0);
        }
        return e;
    }

    /**
     * 添加到槽位条
     */
    public void push(Unit e) {
        // Fills the first empty slot. When every slot is taken, the unit is not stored, but its
        // animation below is still set.
        for (byte i = 0; i < this.slots.length; i++) {
            if (this.slots[i] == null) {
                this.slots[i] = e;
                this.slots[i].isShown = true;
                this.active = true;
                this.current = this.slots[i];
                this.currentSubType = this.slots[i].subType;
                if (this.slots[i].isActive) {
                    this.slots[i].sprite.setPosition(e.posX, e.posY);
                }
                // A new unit whose type is not 1 hides the one before it, so only the top entry of
                // a chain is drawn.
                if ((this.slots[i].type != 1) && ((i - 1) >= 0) && (this.slots[i - 1] != null)) {
                    this.slots[i - 1].isShown = false;
                }
                break;
            }
        }
        if (e != null && e.isActive) {
            e.sprite.setAnimation(e.animation);
            // The sprite's loop start is its last frame; with fewer than 2 frames the overlay shows
            // at once.
            e.sprite.setLoopStart(e.sprite.getFrameCount() - 1);
            if (e.sprite.getFrameCount() < 2) {
                e.overlayShown = true;
            }
        }
    }

    /**
     * 删除当前项
     */
    public void pop() {
        // Removes the first slot whose subType matches currentSubType. When two slots share a subType,
        // only the lowest one is removed.
        for (byte i = 0; i < this.slots.length; i++) {
            if (this.slots[i] != null && this.slots[i].subType == this.currentSubType) {
                // Removing a type 0 entry makes the slot before it visible again at draw stage 1,
                // so its removal and overlay sequence starts on the next draw.
                if (this.slots[i].type == 0) {
                    this.active = false;
                    if (((i - 1) >= 0) && (this.slots[i - 1] != null)) {
                        this.active = true;
                        this.slots[i - 1].isShown = true;
                        this.slots[i - 1].drawStage = 1;
                        this.current = this.slots[i - 1];
                        this.currentSubType = this.slots[i - 1].subType;
                        // Only active units have a sprite (see createUnit).
                        if (this.slots[i - 1].isActive) {
                            this.slots[i - 1].sprite.setAnimation(this.slots[i - 1].animation);
                        }
                    }
                } else if ((i - 1) >= 0) {
                    this.current = this.slots[i - 1];
                    this.currentSubType = this.slots[i - 1].subType;
                } else {
                    this.current = null;
                }
                this.slots[i] = null;
                break;
            }
        }
    }

    /**
     * 清空所有槽位
     */
    public void close() {
        for (byte i = 0; i < this.slots.length; i++) {
            this.slots[i] = null;
        }
        this.active = false;
        this.current = null;
    }

    /**
     * 槽位条是否激活
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * 获取当前项
     */
    public Unit currentUnit() {
        return this.current;
    }

    /**
     * 获取当前子类型
     */
    public int getCurrentSubType() {
        return this.currentSubType;
    }

    /**
     * 绘制槽位条
     */
    public void draw(Graphics g) {
        if (!this.active) {
            return;
        }
        for (int i = 0; i < this.slots.length; i++) {
            // Only visible entries of type 0 or 1 are drawn.
            if (this.slots[i] != null && this.slots[i].isShown
                    && (this.slots[i].type == 0 || this.slots[i].type == 1)) {
                drawSlot(this.slots[i], g);
            }
        }
    }

    private void drawSlot(Unit e, Graphics g) {
        // Draw stage 0 draws nothing, stage 1 draws the item and then waits for its animation
        // to finish, and stage 2 draws only the overlay.
        if (e.drawStage != 0) {
            drawItem(e, g);
            if (e.isActive) {
                e.sprite.paint(g);
            }
        }
        if (e.drawStage == 1) {
            // This is called on every frame while the entry stays at draw stage 1.
            this.renderer.removeEntity(e);
            if (e.isActive) {
                if (e.sprite.consumeFinished()) {
                    e.drawStage = 2;
                }
            } else {
                e.drawStage = 2;
            }
        }
        if (e.drawStage == 2 || e.overlayShown) {
            drawOverlay(e, g);
        }
    }

    private void drawItem(Unit e, Graphics g) {
        this.renderer.drawEntity(e, g);
    }

    private void drawOverlay(Unit e, Graphics g) {
        this.renderer.drawOverlay(e, g);
    }
}
