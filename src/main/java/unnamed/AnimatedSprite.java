/*
 * Wraps an ActorDelegate so that one sprite animation can be drawn at a stored position as a
 * Selectable. Each paint call advances the delegate one step and then draws, so the animation runs
 * at the paint rate. A finished flag is set from outside through markEnded and is read once
 * through consumeFinished. setAnimation clears the flag, so a flag left over from the previous
 * animation is not reported for the new one.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite implements Selectable {

    private ActorDelegate animation;
    private boolean finished;
    private int width;
    private int height;
    private int x;
    private int y;

    public AnimatedSprite(SpriteData data, int x, int y) {
        // The delegate is given this sprite as its owner, and animation 0 is selected before the
        // size is looked up.
        this.animation = new ActorDelegate(data, this);
        this.animation.setAnimation(0);
        this.x = x;
        this.y = y;
        this.finished = false;
        // Attach point 0 gives the size: its elements 2 and 3 become width and height. When the
        // delegate returns null, both stay 0.
        int[] bounds = this.animation.getAttachPoint(0);
        if (bounds != null) {
            this.width = bounds[2];
            this.height = bounds[3];
        }
        bounds = null;
    }

    /**
     * 释放动画资源
     */
    public void releaseAnimation() {
        // After this call, only the position methods, consumeFinished and markEnded work without
        // the delegate. Every other method reads the field, so this belongs at the end of the
        // sprite's use.
        this.animation = null;
        System.gc();
    }

    /**
     * 返回并清除完成标志
     */
    public boolean consumeFinished() {
        // Returns true at most once for each time markEnded is called, because reading the flag
        // clears it.
        if (this.finished) {
            this.finished = false;
            return true;
        }
        return false;
    }

    /**
     * 设置动画索引
     */
    public void setAnimation(int index) {
        this.animation.setAnimation(index);
        this.finished = false;
    }

    public int getAnimation() {
        return this.animation.getIndex();
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void paint(Graphics g) {
        this.animation.advance();
        this.animation.paint(g);
    }

    public void setLoopStart(int loopStart) {
        this.animation.setLoopStart(loopStart);
    }

    public int getFrameCount() {
        return this.animation.getFrameCount();
    }

    public int getFrame() {
        return this.animation.getFrame();
    }

    // Marks the current animation as finished
    public void markEnded() {
        this.finished = true;
    }

    public int getDrawX() {
        return this.x;
    }

    public byte getFlip() {
        return (byte) 0;
    }

    public int getDrawY() {
        return this.y;
    }

    public void moveBy(int x, int y) {
        this.x += x;
        this.y += y;
    }

}
