/*
 * Callbacks to create a Unit from type, subtype and animation numbers, remove it, and draw it and
 * its overlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface EntityRenderer {

	public Unit createEntity(int type, int subType, int animation);

	public void removeEntity(Unit unit);

	public void drawEntity(Unit unit, Graphics g);

	public void drawOverlay(Unit unit,Graphics g);
}
