package unnamed;

/**
 * Forwards sprite callbacks and queries to its owner, so the owner's getters decide the flip and
 * the drawing offset.
 */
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
        owner.reset();
    }

    public void onFrameChanged() {
    }

    public byte getFlip() {
        return owner.getKind();
    }

    public int getOffsetX() {
        return owner.getCount();
    }

    public int getOffsetY() {
        return owner.getIndex();
    }

    /**
     * The owner adds these values to its position rather than setting it.
     */
    public void setPosition(int x, int y) {
        owner.setRange(x, y);
    }
}
