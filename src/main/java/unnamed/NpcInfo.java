/*
 * Loads an NPC's id, name and description from the info table, derives its level from the id, and
 * holds its image only while it is selected.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class NpcInfo {

    public int id;
    public String name;
    public String description = "";
    public Image image;
    public byte level;

    public NpcInfo(byte npcId) {
        DataLoader.loadNpcInfos(this, npcId);
        // Every 20 ids form one level: id 20 gives 0 + 1 = 1, and id 21 gives 1 + 1 = 2.
        byte lvl = (npcId % 20 != 0) ? (byte) (npcId / 20) : (byte) ((npcId / 20) - 1);
        level = (byte) (lvl + 1);
    }

    public void setSelected(boolean load) {
        if (load) {
            image = ResourceLoader.loadImage(new StringBuffer().append("/fightNpc/").append(this.id).append(".png").toString());
        } else {
            image = null;
            System.gc();
        }
    }

} // end of NpcInfo
