/*
 * Plays frame animations from SpriteData tables and draws them part by part, leaving position,
 * offset, flip and event handling to subclasses. setAnimation picks an action and its frame range,
 * advance is called once per tick to hold or step frames and report the end of the sequence, and
 * paint draws the current frame's parts. getAttachPoint reads the same part list for parts marked
 * 0xF. Data must be set before any of these run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class SpriteAnimation {
    private SpriteData data;
    private int index;
    private int frame;
    private int frameCount;
    private int loopStart;
    private int tickCount;
    private int frameRef;//当前帧的组件组索引
    private int[] resultBuffer = new int[4];
    private final byte attachMarker = (byte)0xF;
    /**
     * Set at the sequence end so that the next advance applies the loop start frame and its
     * position.
     */
    private boolean dirty = false;
    
    public SpriteAnimation() {
    }

    public SpriteAnimation(SpriteData data) {
        this.data = data;
    }

    public void setData(SpriteData data) {
        this.data = data;
    }
    
    public void clearData() {
        this.data = null;
    }

    /**
     * frameCount comes from the action's inclusive first and last frame, e.g. frames 10 to 14 give
     * 5. loopStart is not reset here.
     */
    public void setAnimation(int action) {
        index = action;
        int actionOffset = index << 1;
        frameCount = data.actionFrames[actionOffset + 1] - data.actionFrames[actionOffset] + 1;
        setFrame(0);
        onFrameChanged();
    }
    
    public int getIndex() {
        return index;
    }
    
    public int getFrameCount() {
        return frameCount;
    }

    public int getFrame() {
        return frame;
    }

    /**
     * The global frame is the action's first frame plus newFrame, and its first slot in frames is
     * the part group index; e.g. action start 10 and frame 3 read frames[52].
     */
    public void setFrame(int newFrame) {
        frame = newFrame;
        tickCount = 0;
        frameRef = data.actionFrames[index << 1] + frame;
        frameRef = data.frames[frameRef << 2];
    }
    
    public void setLoopStart(int start) {
        loopStart = start;
    }

    /**
     * Returns the index-th part whose marker byte is 0xF. The result is x, y, width and height
     * from attachPoints, with x or y mirrored under flip 1 or 2. The returned array is shared and
     * is overwritten on the next call.
     */
    public int[] getAttachPoint(int index) {
        int cIndex = -1;
        int start = data.partGroups[frameRef << 1];
        short end = data.partGroups[(frameRef << 1) + 1];
        int i = start;
        while (i < end) {
            short pointIndex = data.parts[i++];
            int x = data.parts[i++];
            int y = data.parts[i++];
            byte marker = (byte) data.parts[i++];
            if (marker == attachMarker) {
                cIndex++;
                if (cIndex == index) {
                    int pointOffset = pointIndex << 1;
                    resultBuffer[2] = data.attachPoints[pointOffset];
                    resultBuffer[3] = data.attachPoints[pointOffset + 1];
                    byte flip = getFlip();
                    if (flip == 1) {
                        x = -x - (resultBuffer[2]);
                    }
                    else if (flip == 2) {
                        y = -y - (resultBuffer[3]);
                    }
                    resultBuffer[0] = x;
                    resultBuffer[1] = y;
                    return resultBuffer;
                }
            }
        }
        return null;
    }
    
    /**
     * A frame holds while tickCount is below its duration; setFrame zeroes tickCount and the
     * stepping call adds one, so a later frame with duration 2 stays for two calls. At the last
     * frame it calls onSequenceEnd and sets frame to loopStart, but the switch and setPosition
     * wait for the next call through dirty, so the last frame stays shown one more call.
     */
    public void advance(){
        int offsetX = 0;
        int offsetY = 0;
        if (dirty){
            dirty = false;
            setFrame(frame);
            int aIndex2 = data.actionFrames[index << 1] + frame;
            offsetX = data.frames[(aIndex2 << 2) + 2];
            offsetY = data.frames[(aIndex2 << 2) + 3];
            // The frame's offset is negated on the axis that matches the flip, 1 for x and 2 for
            // y.
            setPosition(getFlip() == 1 ? - offsetX : offsetX, getFlip() == 2 ? - offsetY : offsetY);
        }
        int aIndex = data.actionFrames[index << 1] + frame;
        if (tickCount < data.frames[(aIndex << 2) + 1]) {
            tickCount++;
            return;
        }
        if (frame >= frameCount - 1) {
            onSequenceEnd();
            dirty = true;
            frame = loopStart;
            return;
        }
        setFrame(frame + 1);
        int aIndex2 = data.actionFrames[index << 1] + frame;
        offsetX = data.frames[(aIndex2 << 2) + 2];
        offsetY = data.frames[(aIndex2 << 2) + 3];
        setPosition(getFlip() == 1 ? - offsetX : offsetX, getFlip() == 2 ? - offsetY : offsetY);
        tickCount++;
    }
    
    /**
     * drawFrame narrows the clip to each part, so the caller's clip is restored after every part.
     * end is the inclusive last slot, so i < end still reaches each part's first slot.
     */
    public void paint(Graphics g) {
        int i = data.partGroups[frameRef << 1];
        short end = data.partGroups[(frameRef << 1) + 1];
        int clipx = g.getClipX();
        int clipy = g.getClipY();
        int clipw = g.getClipWidth();
        int cliph = g.getClipHeight();
        while (i < end) {
            short regionIndex = data.parts[i++];
            short x = data.parts[i++];
            short y = data.parts[i++];
            byte flags = (byte) data.parts[i++];
            drawPart(g, x, y, regionIndex, flags);
            g.setClip(clipx, clipy, clipw, cliph);
        }
    }
    
    /**
     * Bit 0 set hides the part, which covers attach markers 0xF. Bits 3 to 7 pick the image set
     * and bits 1 and 2 the flip; e.g. 0x0A draws from set 1 with flip 1.
     */
    protected void drawPart(Graphics g, int x, int y, int regionIndex, byte flags){
        if ((flags & 1) == 0){
            drawFrame(g, x, y, (byte)((flags & 0xF8) >> 3), regionIndex, (byte)((flags & 7) >> 1));
        }
    }
    
    /**
     * Unflipped parts draw the whole first image, shifted so the region lands at the position, and
     * the clip hides the rest. Flip 1 mirrors horizontally and flip 2 vertically through
     * drawRegion; flip 3 takes the unflipped path.
     */
    protected void drawFrame(Graphics g, int aX, int aY, byte aImageSetIndex, int aRegionIndex, byte aFlip){
        int regionOffset = aRegionIndex << 2;
        short imgX1 = data.regions[regionOffset++];
        short imgY1 = data.regions[regionOffset++];
        short width = data.regions[regionOffset++];
        short height = data.regions[regionOffset++];
        Image[] imageSet = (Image[]) data.imageSets.elementAt(aImageSetIndex);
        aX += getOffsetX();
        aY += getOffsetY();
        g.clipRect(aX, aY, width, height);
        if (aFlip == 1){
            g.drawRegion(imageSet[0], imgX1, imgY1, width, height, Sprite.TRANS_MIRROR, aX, aY, Graphics.TOP | Graphics.LEFT);
        }
        else if (aFlip == 2){
            g.drawRegion(imageSet[0], imgX1, imgY1, width, height, Sprite.TRANS_MIRROR_ROT180, aX, aY, Graphics.TOP | Graphics.LEFT);
        }
        else{
            g.drawImage(imageSet[0], aX - imgX1, aY - imgY1, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    protected abstract int getOffsetX();
    
    protected abstract int getOffsetY();
    
    protected abstract void setPosition(int x, int y);
    
    protected abstract byte getFlip();
    
    protected abstract void onFrameChanged();
    
    protected abstract void onSequenceEnd();
    
}
