/*
 * Sprite animation bound to one Selectable owner. The end of a sequence marks the owner ended. The
 * flip and the drawing offset are read from the owner, and position moves are passed on to it, so
 * the animation follows that object.
 */
package unnamed;

public class ActorDelegate extends SpriteAnimation {

    private Selectable owner;

    public ActorDelegate(SpriteData data, Selectable owner) {
        super(data);
        this.owner = owner;
    }

    public ActorDelegate(Selectable owner) {
        this.owner = owner;
    }

    public void onSequenceEnd() {
        owner.markEnded();
    }

    public void onFrameChanged() {
    }

    public byte getFlip() {
        return owner.getFlip();
    }

    public int getOffsetX() {
        return owner.getDrawX();
    }

    public int getOffsetY() {
        return owner.getDrawY();
    }

    public void setPosition(int x, int y) {
        owner.moveBy(x, y);
    }
}
