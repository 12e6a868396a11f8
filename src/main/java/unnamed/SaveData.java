/*
 * Holds progress values (chapter, level, type and score) and up to 30 StageConfig entries, plus a
 * flag for entries that are not yet enabled. reset clears everything, then parses the four
 * progress values from a comma-separated string. addEntry appends an entry whose type comes from
 * the caller, from a level and type pair, or at random. writeTo and readFrom use the same field
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveData {
    public int level;
    public int score;
    public int index;
    public int type;
    public int chapter;
    public StageConfig[] entries;
    /**
     * 存档条数
     */
    public int entryCount;
    private String configData;
    /**
     * Capacity of entries. addEntry keeps entryCount at this value or below.
     */
    public final int maxEntries=30;
    /**
     * 存在还没操作过的存档时为true
     */
    public boolean hasPending;

    public SaveData() {
        GameResources.loadOpenCloseImages(true);
        entries = new StageConfig[maxEntries];
    }

    public void reset() {
        hasPending=false;
        entryCount = 0;
        chapter = 0;
        level = 0;
        type = 0;
        score = 0;
        // chapter was set to 0 just above, so loadConfig always runs here.
        if(this.chapter==0){
            loadConfig();
        }
    }

    /**
     * 解析配置字符串
     */
    private void loadConfig() {
        // The string must hold at least four comma-separated integers, in the order chapter,
        // level, type, score.
        configData = Utils.getTimeStamp(true);
        String[] s = Utils.split(configData, ',');
        chapter = Integer.parseInt(s[0]);
        level = Integer.parseInt(s[1]);
        type = Integer.parseInt(s[2]);
        score = Integer.parseInt(s[3]);
    }

    /**
     * When the list is full, the last counted entry is dropped and the call retries with -1. The
     * new entry then replaces slot 29, and its type comes from level and type, not from the
     * requested value.
     */
    public void addEntry(int difficulty) {
        if(entryCount>=maxEntries){
            removeLastEntry();
            addEntry(-1);
            return;
        }
        entries[entryCount]=new StageConfig();
        if(!entries[entryCount].enabled){
            hasPending=true;
        }

        // Nine exact level and type pairs give types 9 to 17. For example, level 10 with type 17
        // gives 12. Every other pair gets a random type from Utils.randomInRange(0, 3).
        if(difficulty==-1){// 按 level、type 选定，否则随机产生
            if (level == 9 && type == 8) {
                entries[entryCount].setType(9);
            } else if (level == 9 && type == 22) {
                entries[entryCount].setType(10);
            } else if (level == 10 && type == 1) {
                entries[entryCount].setType(11);
            } else if (level == 10 && type == 17) {
                entries[entryCount].setType(12);
            } else if (level == 10 && type == 30) {
                entries[entryCount].setType(13);
            } else if (level == 11 && type == 16) {
                entries[entryCount].setType(14);
            } else if (level == 11 && type == 26) {
                entries[entryCount].setType(15);
            } else if (level == 12 && type == 10) {
                entries[entryCount].setType(16);
            } else if (level == 12 && type == 25) {
                entries[entryCount].setType(17);
            } else {
                int levelRange = Utils.randomInRange(0, 3);
                entries[entryCount].setType(levelRange);
            }
        }else{
            entries[entryCount].setType(difficulty);
        }

        entries[entryCount].name=Utils.getTimeStamp(true);
        entryCount++;
    }

    /**
     * 检查是否还存在尚未操作的存档
     */
    public void updatePending() {
        hasPending=false;
        for(int i=0;i<entryCount;i++){
            if(!entries[i].enabled){
                hasPending=true;
                break;
            }
        }
    }

    public void removeLastEntry() {
        if(entryCount>0){
            entryCount--;
        }
    }

    /**
     * Moves each disabled entry in front of the first enabled entry that precedes it. For example,
     * enabled, enabled, disabled becomes disabled, enabled, enabled.
     */
    public void sortEntries() {
        Object obj=null;
        for(int i=0;i<entryCount;i++){
            if(!entries[i].enabled){
                for(int j=0;j<i;j++){
                    if(entries[j].enabled){
                        //交换i,j
                        obj=entries[j];
                        entries[j]=entries[i];
                        entries[i]=(StageConfig) obj;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes four ints, the entry count, then each entry's name, enabled flag and type. The type
     * is written as a single byte.
     */
    public void writeTo(DataOutputStream dos){
        try {
            dos.writeInt(chapter);
            dos.writeInt(level);
            dos.writeInt(type);
            dos.writeInt(score);
            dos.writeInt(entryCount);
            for(int i=0;i<entryCount;i++){
                dos.writeUTF(entries[i].name);
                dos.writeBoolean(entries[i].enabled);
                dos.writeByte(entries[i].type);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back in the order writeTo uses. An entryCount above 30 makes the read fail into the
     * catch block, and the entries read before that point stay in place.
     */
    public void readFrom(DataInputStream dis){
        try {
            chapter=dis.readInt();
            level=dis.readInt();
            type=dis.readInt();
            score=dis.readInt();
            entryCount=dis.readInt();
            for(int i=0;i<entryCount;i++){
                entries[i]=new StageConfig();
                entries[i].name=dis.readUTF();
                entries[i].enabled=dis.readBoolean();
                GameCanvas.progress.entries[i].type=dis.readByte();
                GameCanvas.progress.entries[i].setType(GameCanvas.progress.entries[i].type);
            }
            // The first load on a later day takes today's date and brings that day's letter.
            String day = chapter + "," + level + "," + type;
            loadConfig();
            if (!day.equals(chapter + "," + level + "," + type)) {
                addEntry(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
