/*
 * Game-map entity whose animation and behaviour depend on its sprite id and a numeric state, with
 * an optional marker sprite drawn above it. Movement calls (moveDirection, canMove) store a
 * direction, ask findMove and switch to state -2, after which each paint call advances the
 * creature with step; onStop returns it to state -1 with an idle animation. In state -1, paint
 * refreshes the marker from the quest log for a few sprite ids through updateSpriteAnim. onAction
 * stores an action code as the state and picks the matching animation. initSprite must run before
 * any marker can appear.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Creature
extends MapEntity {
    /**
     * Optional sprite drawn above the creature; it stays null until initSprite, and every marker
     * path checks for null first.
     */
    private AnimatedSprite markerSprite;
    /**
     * Pixels the marker is raised above the creature's y: 50 by default, 70 for sprite id 107.
     */
    private int markerOffsetY = 50;
    /**
     * Set and cleared only by updateSpriteAnim; in the normal paint path the marker is drawn only
     * while this is true.
     */
    private boolean markerVisible;

    public Creature(int type, int spriteId, int animation, int x, int y, GameCanvas2 map) {
        super(type, spriteId, animation, x, y, map); // Calls parent entity constructor
        // Sprite id 107 gets the taller marker offset and sprite id 125 moves at speed 4; every
        // other id keeps the parent's defaults.
        if (spriteId == 107) {
            this.markerOffsetY = 70;
        }
        if (spriteId == 125) {
            this.setSpeed(4);
        }
    }

    public void initSprite(SpriteData spriteData) {
        // Only the first call creates the marker; later calls keep the existing one and ignore the
        // new sprite data.
        if (this.markerSprite == null) {
            this.markerSprite = new AnimatedSprite(spriteData, 0, 0);
        }
    }

    public boolean canMoveTo(int tileX, int tileY) {
        // A tile value of -1 or below counts as blocked; zero and up are walkable.
        if (GameCanvas.worldMap.getTile(tileX, tileY) > -1) {
            return true;
        }
        return false;
    }

    public void paint(Graphics graphics) {
        // Adding the camera offsets turns map coordinates into screen coordinates; e.g. y 200,
        // cameraY -40 and offset 50 put the marker at screen y 110.
        if (this.markerSprite != null) {
            // the marker floats above the creature
            this.markerSprite.setPosition(this.getX() + GameCanvas2.cameraX, this.getY() + GameCanvas2.cameraY - this.markerOffsetY);
            if (this.markerVisible) {
                this.markerSprite.paint(graphics);
            }
        }
        // In state -1, sprite ids 105, 118, 119 and 121 refresh their marker from quest entries
        // 201, 203, 202 and 204. Sprite 126 instead waits until the player is under 48 pixels away
        // on both axes, then plays animation 1 and enters state 20.
        if (this.getState() == -1) {
            if (this.getSpriteId() == 105) {
                this.updateSpriteAnim(201);
            } else if (this.getSpriteId() == 118) {
                this.updateSpriteAnim(203);
            } else if (this.getSpriteId() == 119) {
                this.updateSpriteAnim(202);
            } else if (this.getSpriteId() == 121) {
                this.updateSpriteAnim(204);
            } else if (this.getSpriteId() == 126 && Math.abs(this.getX() - GameCanvas.playerSprite.getX()) < 48 && Math.abs(this.getY() - GameCanvas.playerSprite.getY()) < 48) {
                this.setAnimation(1);
                this.setState(20);
            }
        } else if (this.getState() == -2) {
            // State -2 is set only after findMove succeeds, so each frame in it advances the move
            // with step.
            this.step();
        } else if (this.getState() == -3) {
            // State -3, set by setSpriteState, paints the marker even when markerVisible is false.
            if (this.markerSprite != null) {
                this.markerSprite.paint(graphics);
            }
        } else if (this.getState() == 0) {
            // State 0 waits for the current animation to end, then removes the map objects at this
            // creature's tile, passing 2 and 125 with the pixel position divided by the tile size.
            if (this.isEnded()) {
                GameCanvas.worldMap.removeObjectsAt(2, 125, this.getX() / GameCanvas2.tileWidth, this.getY() / GameCanvas2.tileHeight);
            }
        } else if (this.getState() == 20) {
            // State 20 follows the proximity trigger of sprite 126; once that animation ends the
            // creature is repositioned.
            if (this.isEnded()) {
                this.setPosition(1000, 1000);
            }
        } else if (this.getState() == 101 || this.getState() == 107 || this.getState() == 106 || this.getState() == 102 || this.getState() == 104 || this.getState() == 105 || this.getState() == 103) {
            // empty if block
        }
    }

    public void onStop() {
        // Sprite id 133 reports its resting tile to the world map along with its state code; if
        // updateSlot returns true while the script player is in state 2, the script player
        // advances to state 3.
        if (this.getSpriteId() == 133) {
            int col = this.getX() / GameCanvas.worldMap.getTileWidth();
            int row = this.getY() / GameCanvas.worldMap.getTileHeight();
            if (GameCanvas.worldMap.updateSlot(this.getStateCode(), col, row) && GameCanvas.scriptPlayer.getState() == 2) {
                GameCanvas.scriptPlayer.setState(3);
            }
        }
        // Every stop ends in state -1 so paint resumes idle handling; sprite 112 idles on
        // animation 3, all others on 0.
        this.setState(-1);
        if (this.getSpriteId() == 112) {
            this.setAnimation(3);
        } else {
            this.setAnimation(0);
        }
    }

    public void onUpdate() {
        // Only the animation changes here, not state or direction: 125 uses 1, 112 uses 3,
        // everything else 0.
        if (this.getSpriteId() == 125) {
            this.setAnimation(1);
        } else if (this.getSpriteId() == 112) {
            this.setAnimation(3);
        } else {
            this.setAnimation(0);
        }
    }

    public void moveDirection(int direction) {
        this.setDirection(direction);
        // If findMove fails, only the stored direction changes. As canMove shows, codes 10 and 11
        // lower and raise the column, 12 and 13 lower and raise the row. Each sprite id has its
        // own walking animation; e.g. sprite 106 moving with code 11 plays animation 6, while an
        // unlisted id plays 2.
        if (this.findMove(false)) {
            this.setState(-2);
            if (direction == 10) {
                if (this.getSpriteId() == 112) {
                    this.setAnimation(4);
                } else if (this.getSpriteId() == 106) {
                    this.setAnimation(2);
                } else {
                    this.setAnimation(1);
                }
            } else if (direction == 11) {
                if (this.getSpriteId() == 112) {
                    this.setAnimation(5);
                } else if (this.getSpriteId() == 106) {
                    this.setAnimation(6);
                } else {
                    this.setAnimation(2);
                }
            } else if (direction == 12) {
                if (this.getSpriteId() == 104) {
                    this.setAnimation(3);
                } else if (this.getSpriteId() == 106) {
                    this.setAnimation(4);
                } else if (this.getSpriteId() == 112) {
                    this.setAnimation(6);
                } else {
                    this.setAnimation(3);
                }
            } else if (direction == 13) {
                if (this.getSpriteId() == 104) {
                    this.setAnimation(2);
                } else if (this.getSpriteId() == 106) {
                    this.setAnimation(5);
                } else if (this.getSpriteId() == 112) {
                    this.setAnimation(7);
                } else {
                    this.setAnimation(4);
                }
            }
        }
    }

    public boolean canMove(int direction) {
        // Pixel position divided by tile size gives the current tile; e.g. x 100 with tile width
        // 16 is column 6, and direction 11 then checks column 7.
        int col = this.getX() / GameCanvas.worldMap.getTileWidth();
        int row = this.getY() / GameCanvas.worldMap.getTileHeight();
        if (direction == 10) {
            --col;
        } else if (direction == 11) {
            ++col;
        } else if (direction == 12) {
            --row;
        } else if (direction == 13) {
            ++row;
        }
        // A visible object with id 133 on the target tile blocks the move before direction or
        // state is touched.
        Creature box = (Creature)GameCanvas.worldMap.findVisibleObject(col, row, 133);
        if (box != null) {
            box = null;
            return false;
        }
        // Unlike moveDirection, this keeps the current animation and reports whether the move
        // started.
        this.setDirection(direction);
        if (this.findMove(false)) {
            this.setState(-2);
            return true;
        }
        return false;
    }

    /**
     * Turns without moving. Only sprite ids 112 and 104 change animation, and 104 only for codes
     * 12 and 13, so other ids keep whatever frame they show.
     */
    public void faceDirection(int direction) {
        this.setDirection(direction);
        if (direction == 10) {
            if (this.getSpriteId() == 112) {
                this.setAnimation(0);
            }
        } else if (direction == 11) {
            if (this.getSpriteId() == 112) {
                this.setAnimation(1);
            }
        } else if (direction == 12) {
            if (this.getSpriteId() == 112) {
                this.setAnimation(2);
            } else if (this.getSpriteId() == 104) {
                this.setAnimation(1);
            }
        } else if (direction == 13) {
            if (this.getSpriteId() == 112) {
                this.setAnimation(3);
            } else if (this.getSpriteId() == 104) {
                this.setAnimation(0);
            }
        }
    }

    public void setSpriteState(int animation) {
        // Puts the creature in state -3 so paint draws the marker; setAnimation is called only
        // when the requested value differs from the current one.
        this.setState(-3);
        if (this.markerSprite != null && this.markerSprite.getAnimation() != animation) {
            this.markerSprite.setAnimation(animation);
        }
    }

    public void onAction(int action) {
        // The action code itself becomes the state, so codes 101 to 107 used by sprite 106 land in
        // states that paint leaves idle. The animation then follows the sprite id: 106 maps each
        // code to its own animation and -1 back to 0; 127 maps 10 to 0, 11 to 1 and anything else
        // to 2; 125 and 140 always use 0; 118 changes only for code 21.
        this.setState(action);
        if (this.getSpriteId() == 106) {
            if (action == 101) {
                this.setAnimation(1);
            } else if (action == 107) {
                this.setAnimation(7);
            } else if (action == 106) {
                this.setAnimation(2);
            } else if (action == 102) {
                this.setAnimation(6);
            } else if (action == 104) {
                this.setAnimation(4);
            } else if (action == 105) {
                this.setAnimation(5);
            } else if (action == 103) {
                this.setAnimation(3);
            } else if (action == -1) {
                this.setAnimation(0);
            }
        } else if (this.getSpriteId() == 127) {
            if (action == 10) {
                this.setAnimation(0);
            } else if (action == 11) {
                this.setAnimation(1);
            } else {
                this.setAnimation(2);
            }
        } else if (this.getSpriteId() == 125) {
            this.setAnimation(0);
        } else if (this.getSpriteId() == 118) {
            if (action == 21) {
                this.setAnimation(1);
            }
        } else if (this.getSpriteId() == 140) {
            this.setAnimation(0);
        }
    }

    public void updateSpriteAnim(int questId) {
        // Returns early while the action manager is suspended or no marker exists, leaving the
        // marker as it was.
        if (GameCanvas.actionManager.suspended) {
            return;
        }
        if (this.markerSprite == null) {
            return;
        }
        // Quest value 0 shows marker animation 9, value 1 shows 10, and any other value hides the
        // marker; the animation is set only when it changes.
        if (GameCanvas.questLog.getValue(questId) == 0) {
            if (this.markerSprite.getAnimation() != 9) {
                this.markerSprite.setAnimation(9);
                this.markerVisible = true;
            }
        } else if (GameCanvas.questLog.getValue(questId) == 1) {
            if (this.markerSprite.getAnimation() != 10) {
                this.markerSprite.setAnimation(10);
                this.markerVisible = true;
            }
        } else {
            this.markerVisible = false;
        }
    }
}
