/*
 * Player-controlled map entity with a normal walking mode and a fast mode. Input arrives through
 * turnTo, which checks the target tile for a unit of kind 133 before calling startWalk. startWalk
 * sets the direction, asks findMove whether the step is possible and picks the walking animation.
 * paint then steps the entity each frame and starts the tile script whenever a move completes.
 * setFastMode and onStop switch between the idle, fast-standing and transition states, and save
 * and load write and read the position and flag in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Player sprite. State -1 is idle, -2 is walking, 0 is standing in fast mode, and 2 and 3 are the
 * transitions into and out of fast mode.
 */
public class Player2 extends MapEntity {

    public boolean flag;
    public boolean fast;

    public Player2(int type, int spriteId, int animation, int x, int y, GameCanvas2 map) {
        super(type, spriteId, animation, x, y, map);
        this.setDirection(13);
        this.setPosition(x, y);
        this.setSpeed(4);
        this.initSprite();
    }

    private void initSprite() {
        this.attach(GameCanvas.archiveLoader.loadSprite(null, 0, 0));
    }

    public void onUpdate() {
        this.setAnimation(3);
    }

    public void paint(Graphics g) {
        if (this.getState() != -1) {
            if (this.getState() == -2) {
                this.step();
                if (this.consumeMoved()) {
                    GameCanvas.scriptPlayer.startProgram(this.getTileScript());
                }
            } else if (this.getState() == 2) {
                if (this.isEnded()) {
                    // When the enter-fast transition ends, the sprite stands in fast mode.
                    setFastMode(0);
                }
            } else if (this.getState() == 3) {
                // When the leave-fast transition (state 3) ends, onStop returns the sprite to
                // idle, because setFastMode(3) has already cleared fast.
                if (this.isEnded()) {
                    onStop();
                }
            }
        }
    }

    public void turnTo(int direction) {
        // The pixel position is turned into tile coordinates and then shifted by one tile: 10
        // decreases the column, 11 increases it, 12 decreases the row and 13 increases it.
        int newX = this.getX() / GameCanvas.worldMap.getTileWidth();
        int newY = this.getY() / GameCanvas.worldMap.getTileHeight();
        if (direction == 10) {
            newX--;
        } else if (direction == 11) {
            newX++;
        } else if (direction == 12) {
            newY--;
        } else if (direction == 13) {
            newY++;
        }
        // Unit kind 133 is expected to be a Creature. A player can only walk onto a tile holding
        // one when that unit can itself move in the same direction.
        Creature box = (Creature) GameCanvas.worldMap.findVisibleObject(newX, newY, 133);
        if (box != null) {
            if (box.canMove(direction)) {
                startWalk(direction);
            }
            box = null;
        } else {
            startWalk(direction);
        }
    }

    public void startWalk(int direction) {
        int oldDir = this.getDirection();
        this.setDirection(direction);
        if (!this.fast) {
            if (this.findMove(false)) {
                DialogState.playerStepped = true;
                // While already walking in the same direction, nothing changes, so the walking
                // animation is not restarted. A new direction restarts it.
                if (this.getState() == -2) {
                    if (oldDir == direction) {
                        return;
                    }
                }
                this.setState(-2);
                if (direction == 10) {
                    this.setAnimation(4);
                } else if (direction == 11) {
                    this.setAnimation(5);
                } else if (direction == 12) {
                    this.setAnimation(6);
                } else if (direction == 13) {
                    this.setAnimation(7);
                }
            } else {
                // When the step is blocked in normal mode, the old direction is restored. In fast
                // mode, a blocked step keeps the new direction.
                this.setDirection(oldDir);
            }
        } else if (this.findMove(false)) {
            DialogState.playerStepped = true;
            this.setState(-2);
            if (direction == 10) {
                this.setAnimation(12);
            } else if (direction == 11) {
                this.setAnimation(13);
            } else if (direction == 12) {
                this.setAnimation(14);
            } else if (direction == 13) {
                this.setAnimation(15);
            }
        }
    }

    /**
     * Mode 2 doubles the speed to 8, and mode 3 returns it to 4. The mode value is also stored as
     * the state that paint checks.
     */
    public void setFastMode(int mode) {
        this.setState(mode);
        if (mode == 2) {
            this.fast = true;
            this.setAnimation(16);
            this.setSpeed(8);
        } else if (mode == 3) {
            this.fast = false;
            this.setAnimation(17);
            this.setSpeed(4);
        } else if (mode == 0) {
            // Fast standing uses animations 8 to 11 for directions 10 to 13.
            if (this.getDirection() == 10) {
                this.setAnimation(8);
            } else if (this.getDirection() == 11) {
                this.setAnimation(9);
            } else if (this.getDirection() == 12) {
                this.setAnimation(10);
            } else if (this.getDirection() == 13) {
                this.setAnimation(11);
            }
        }
    }

    public void onStop() {
        // While GameCanvas.keyPending is set, the entity keeps its current state and animation.
        if (GameCanvas.keyPending) {
            return;
        }
        if (!this.fast) {
            this.setState(-1);
            if (this.getDirection() == 10) {
                this.setAnimation(0);
            } else if (this.getDirection() == 11) {
                this.setAnimation(1);
            } else if (this.getDirection() == 12) {
                this.setAnimation(2);
            } else if (this.getDirection() == 13) {
                this.setAnimation(3);
            }
        } else {
            this.setState(0);
            if (this.getDirection() == 10) {
                this.setAnimation(8);
            } else if (this.getDirection() == 11) {
                this.setAnimation(9);
            } else if (this.getDirection() == 12) {
                // In fast mode, any direction other than 10 to 12 falls through to animation 11.
                this.setAnimation(10);
            } else {
                this.setAnimation(11);
            }
        }
    }

    public boolean canMoveTo(int newX, int newY) {
        if (this.fast) {
            // In fast mode, tile values are ignored and only the outer border blocks. On a
            // 20-column map, columns 1 to 18 are allowed and columns 0 and 19 are not.
            if ((newX > 0) && (newX < (GameCanvas.worldMap.getMapCols() - 1)) && (newY > 0) && (newY < (GameCanvas.worldMap.getMapRows() - 1))) {
                return true;
            } else {
                return false;
            }
        } else {
            if (GameCanvas.worldMap.getTile(newX, newY) > -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void load(DataInputStream dis) {
        if (dis != null) {
            try {
                // The reads must mirror save: x and y as ints, then the flag as a boolean.
                this.setPosition(dis.readInt(), dis.readInt());
                this.flag = dis.readBoolean();
                if (!this.flag) {
                }
            } catch (Exception e) {
                System.out.println("Player.load() error!");
                e.printStackTrace();
            }
        }
    }

    public void save(DataOutputStream dos) {
        if (dos != null) {
            try {
                dos.writeInt(this.getX());
                dos.writeInt(this.getY());
                dos.writeBoolean(this.flag);
            } catch (Exception e) {
                System.out.println("PlayerManager.save() error!");
                e.printStackTrace();
            }
        }
    }

} // end of Player2
