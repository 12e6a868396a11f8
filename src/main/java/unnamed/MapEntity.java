/*
 * Base for objects placed on a tile map. It holds the pixel position, facing, speed and tile-walk
 * state, and draws through an ActorDelegate that reads its flip and camera-shifted position back
 * from it. findMove picks a velocity for the facing and checks the tile ahead, stepping sideways
 * when blocked. step then moves speed pixels per call until one tile width is used up, and calls
 * onStop. Subclasses decide passability, stop behaviour, updates and extra painting. render
 * refreshes the camera offset from the map before it advances and draws the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class MapEntity implements Selectable {

    public int x;
    public int y;
    public int cameraX;
    public int cameraY;
    public int offsetX;
    public int offsetY;
    private ActorDelegate proxy;
    private int direction;  //角色朝向
    private byte type;  //角色类型
    private short spriteId; //角色编号
    private byte speed; //角色移动速度
    private int state;
    /**
     * Set when findMove first faces a tile that holds a script, so the next call walks instead.
     * consumeMoved reads and clears it.
     */
    private boolean moved;
    private int scriptSlot;  //行走目标格索引
    private int velocityX;  //X方向每步位移
    private int velocityY;  //Y方向每步位移
    private int moveSteps;  //剩余行走像素
    private int stateCode;
    private GameCanvas2 map;
    /**
     * Set when the delegate's sequence ends; setAnimation clears it.
     */
    private boolean ended;
    /**
     * Set by step once moveSteps runs out. Cleared when findMove starts a straight move to the
     * tile ahead.
     */
    private boolean stopped;

    /**
     * The animation argument is ignored; every entity starts at speed 2 with state -1.
     */
    public MapEntity(int type, int spriteId, int animation, int x, int y, GameCanvas2 map) {
        // The delegate exists from construction on; attach only swaps its sprite data.
        proxy = new ActorDelegate(this);
        this.map = map;
        this.type = (byte) type;
        this.spriteId = (short) spriteId;
        this.x = x;
        this.y = y;
        setSpeed(2);
        setState(-1);
    }
    
    public void attach(SpriteData spriteData) {
        if (proxy == null) {
            proxy = new ActorDelegate(this);
        }
        proxy.setData(spriteData);
        // Attach point 0 supplies the drawing offset from its entries 2 and 3. With no attach
        // point, the previous offsets stay.
        int[] points = proxy.getAttachPoint(0);
        if (points != null) {
            offsetX = points[2];
            offsetY = points[3];
        }
        points = null;
    }

    public byte getType() {
        return type;
    }

    public short getSpriteId() {
        return spriteId;
    }

    public void setSpriteId(int spriteId) {
        this.spriteId = (short) spriteId;
    }

    public void setCamera(int cx, int cy) {
        cameraX = cx;
        cameraY = cy;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setState(int frame) {
        this.state = frame;
    }

    public int getState() {
        return state;
    }

    public void setSpeed(int speed) {
        // Speeds below 1 fall back to 4, so step always covers distance.
        if (speed < 1) {
            this.speed = 4;
        } else {
            this.speed = (byte) speed;
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setAnimation(int seqNo) {
        proxy.setAnimation(seqNo);
        ended = false;
    }

    //角色是否已到达指定格
    public boolean isStopped() {
        return (moveSteps < 1);
    }

    public void setMoveSteps(int moveSteps) {
        // Stored in pixels; for example, 3 tiles on a 16-pixel grid give 48.
        this.moveSteps = moveSteps * map.tileWidth;
    }

    //寻路方法,当前行走方向是否行走成功,返回是否可继续寻路
    public boolean findMove(boolean keepWalking) {
        int tx = 0;
        int ty = 0;
        // A move with more than 1 pixel left is not replaced; a remainder of 1 pixel or less
        // allows a new move.
        if (moveSteps > 1) {
            return false;
        }
        // Directions 10 to 13 are left, right, up and down, and tx, ty is the tile one step ahead.
        // Any other value checks tile 0,0 and keeps the old velocity.
        if (direction == 10) {
            tx = (x - map.tileWidth) / map.tileWidth;
            ty = y / map.tileHeight;
            this.velocityX = -speed;
            this.velocityY = 0;
        } else if (direction == 11) {
            tx = (x + map.tileWidth) / map.tileWidth;
            ty = y / map.tileHeight;
            this.velocityX = speed;
            this.velocityY = 0;
        } else if (direction == 12) {
            tx = x / map.tileWidth;
            ty = (y - map.tileWidth) / map.tileHeight;
            this.velocityX = 0;
            this.velocityY = -speed;
        } else if (direction == 13) {
            tx = x / map.tileWidth;
            ty = (y + map.tileWidth) / map.tileHeight;
            this.velocityX = 0;
            this.velocityY = speed;
        }
        // A script on the target tile is reported once before any walking: findMove returns true
        // without moving. The script stays in scriptSlot for getTileScript.
        this.scriptSlot = map.findScript(tx, ty);
        if (scriptSlot > -1 && !moved) {
            this.moved = true;
            return true;
        }
        if (canMoveTo(tx, ty)) {
            this.stopped = false;
            // Queues one tile of travel. With speed 4 and 16-pixel tiles, step moves four times:
            // 16, 12, 8, 4, then 0.
            this.moveSteps = map.tileWidth;
            return true;
        }
        if (!keepWalking) {
            return false;
        }
        // When blocked and keepWalking is set, a horizontal walker checks the tiles diagonally
        // ahead, above first and then below, and walks one tile straight up or down. A vertical
        // walker checks left and then right in the same way.
        if (direction == 10 || direction == 11) {
            if (canMoveTo(tx, ty - 1)) {
                this.velocityX = 0;
                this.velocityY = -speed;
                this.moveSteps = map.tileWidth;
                return true;
            }
            if (canMoveTo(tx, ty + 1)) {
                this.velocityX = 0;
                this.velocityY = speed;
                this.moveSteps = map.tileWidth;
                return true;
            }
        } else if (direction == 12 || direction == 13) {
            if (canMoveTo(tx - 1, ty)) {
                this.velocityX = -speed;
                this.velocityY = 0;
                this.moveSteps = map.tileWidth;
                return true;
            }
            if (canMoveTo(tx + 1, ty)) {
                this.velocityX = speed;
                this.velocityY = 0;
                this.moveSteps = map.tileWidth;
                return true;
            }
        }
        return false;
    }

    //行走处理,按速度移动,行走结束后调用onStop
    public void step() {
        if (moveSteps > 0) {
            this.x += velocityX;
            this.y += velocityY;
            // Subtracting speed can take moveSteps below zero; isStopped treats anything under 1
            // as arrived.
            this.moveSteps -= speed;
        } else {
            // Once arrived, every further call sets stopped and fires onStop again until a new
            // move is queued.
            stopped = true;
            onStop();
        }
    }

    public boolean isFinished() {
        return stopped;
    }

    public boolean consumeMoved() {
        if (moved) {
            moved = false;
            return true;
        }
        return false;
    }

    public abstract boolean canMoveTo(int tx, int ty);

    public abstract void onStop();

    public abstract void onUpdate();

    public abstract void paint(Graphics g);

    public TableData getTileScript() {
        // Uses the slot index that the last findMove stored.
        return map.getScript(scriptSlot);
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void render(Graphics g) {
        // Subclass painting runs first, so the animation frame is drawn over it.
        paint(g);
        // The map offset is stored in cameraX and cameraY, which getDrawX and getDrawY add to the
        // position for the delegate's drawing offset.
        setCamera(map.cameraX, map.cameraY);
        proxy.advance();
        proxy.paint(g);
    }

    public boolean isEnded() {
        return ended;
    }

    public void dispose() {
        proxy.clearData();
        System.gc();
    }

    public void markEnded() {
        ended = true;
    }

    public int getDrawX() {
        return this.x + cameraX;
    }

    public int getDrawY() {
        return this.y + cameraY;
    }

    public byte getFlip() {
        return 0;
    }

    /**
     * Called by the delegate's setPosition, so moves driven by the animation are added to the
     * current position.
     */
    public void moveBy(int x, int y) {
        this.x += x;
        this.y += y;
    }
}
