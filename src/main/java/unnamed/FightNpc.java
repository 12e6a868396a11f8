/*
 * Map NPC that wanders until the player comes near and then starts an encounter once. paint drives
 * the states: idle (-1) switches to walking (-2), and walking steps and checks the distance to the
 * player. A triggered encounter moves the NPC to state 1, where it stops. When onStop finds no
 * further move, it restarts walking with a random facing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FightNpc extends MapEntity {

    public boolean triggered;

    public FightNpc(int type, int spriteId, int animation, int x, int y, GameCanvas2 map) {
        super(type, spriteId, animation, x, y, map);
        this.setSpriteId(spriteId);
        this.setDirection(13);
        this.setState(-1);
        this.setSpeed(2);
    }

    public boolean canMoveTo(int newX, int newY) {
        // Any tile value of 0 or more is walkable; -1 or below blocks the move.
        if (GameCanvas.worldMap.getTile(newX, newY) > -1) {
            return true;
        } else {
            return false;
        }
    }

    public void paint(Graphics g) {
        // State -1 means idle and state -2 means walking; the first paint of an untriggered NPC
        // starts it walking while facing direction 13.
        if (getState() == -1) {
            if (!triggered) {
                this.setState(-2);
                this.setAnimation(3);
            }
        } else if (getState() == -2) {
            this.step();
            // The encounter fires only when all of these hold: the player is within 24 units on
            // both axes (a square area), is not in fast mode, the book view is closed, and the
            // script player's state is below 2.
            if ((Math.abs(GameCanvas.playerSprite.getX() - this.getX()) <= 24) && (Math.abs(GameCanvas.playerSprite.getY() - this.getY()) <= 24)
                    && (!GameCanvas.playerSprite.fast) && (!GameCanvas.bookView.isActive()) && (GameCanvas.scriptPlayer.getState() < 2)) {
                GameCanvas.actionManager.startEncounter(this.getSpriteId());
                // State 1 matches neither branch, so this NPC never steps or triggers again.
                setState(1);
                GameCanvas.worldMap.addActiveEvent(getStateCode());
            }
        }
    } // end of paint

    public void onStop() {
        if (!this.findMove(false)) {
            this.setState(-2);
            randomizeFacing();
        }
    }

    private void randomizeFacing() {
        // Facings 10 to 13 select animations 0 to 3 in the same order.
        this.setDirection(Utils.randomInRange(10, 13));
        if (this.getDirection() == 10) {
            this.setAnimation(0);
        } else if (this.getDirection() == 11) {
            this.setAnimation(1);
        } else if (this.getDirection() == 12) {
            this.setAnimation(2);
        } else if (this.getDirection() == 13) {
            this.setAnimation(3);
        }
    }

    public void onUpdate() {
        this.setAnimation(3);
    }

} // end of FightNpc
