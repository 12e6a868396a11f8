/*
 * Holds the mailbox: the date of the last letter (year, month, day and hour) and up to 30
 * StageConfig letters, plus a flag for letters that are not yet opened. reset clears everything,
 * then parses the four date values from a comma-separated string. addEntry appends an entry whose
 * type comes from the caller, from a month and day pair, or at random. writeTo and readFrom use
 * the same field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SaveData {
    public int month;
    public int hour;
    public int index;
    public int day;
    public int year;
    public StageConfig[] entries;
    /**
     * 存档条数
     */
    public int entryCount;
    private String timeStamp;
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
        year = 0;
        month = 0;
        day = 0;
        hour = 0;
        // year was set to 0 just above, so readTime always runs here.
        if(this.year==0){
            readTime();
        }
    }

    /**
     * 解析配置字符串
     */
    private void readTime() {
        // The string must hold at least four comma-separated integers, in the order year,
        // month, day, hour.
        timeStamp = Utils.getTimeStamp(true);
        String[] s = Utils.split(timeStamp, ',');
        year = Integer.parseInt(s[0]);
        month = Integer.parseInt(s[1]);
        day = Integer.parseInt(s[2]);
        hour = Integer.parseInt(s[3]);
    }

    /**
     * When the list is full, the last counted entry is dropped and the call retries with -1. The
     * new entry then replaces slot 29, and its type comes from month and day, not from the
     * requested value.
     */
    public void addEntry(int letterType) {
        if(entryCount>=maxEntries){
            removeLastEntry();
            addEntry(-1);
            return;
        }
        entries[entryCount]=new StageConfig();
        if(!entries[entryCount].opened){
            hasPending=true;
        }

        // Nine exact month and day pairs give types 9 to 17. For example, month 10 with day 17
        // gives 12. Every other pair gets a random type from Utils.randomInRange(0, 3).
        if(letterType==-1){// 按 month、day 选定，否则随机产生
            if (month == 9 && day == 8) {
                entries[entryCount].setType(9);
            } else if (month == 9 && day == 22) {
                entries[entryCount].setType(10);
            } else if (month == 10 && day == 1) {
                entries[entryCount].setType(11);
            } else if (month == 10 && day == 17) {
                entries[entryCount].setType(12);
            } else if (month == 10 && day == 30) {
                entries[entryCount].setType(13);
            } else if (month == 11 && day == 16) {
                entries[entryCount].setType(14);
            } else if (month == 11 && day == 26) {
                entries[entryCount].setType(15);
            } else if (month == 12 && day == 10) {
                entries[entryCount].setType(16);
            } else if (month == 12 && day == 25) {
                entries[entryCount].setType(17);
            } else {
                entries[entryCount].setType(Utils.randomInRange(0, 3));
            }
        }else{
            entries[entryCount].setType(letterType);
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
            if(!entries[i].opened){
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
     * Moves each unopened entry in front of the first opened entry that precedes it. For example,
     * opened, opened, unopened becomes unopened, opened, opened.
     */
    public void sortEntries() {
        Object obj=null;
        for(int i=0;i<entryCount;i++){
            if(!entries[i].opened){
                for(int j=0;j<i;j++){
                    if(entries[j].opened){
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
     * Writes four ints, the entry count, then each entry's name, opened flag and type. The type
     * is written as a single byte.
     */
    public void writeTo(DataOutputStream dos){
        try {
            dos.writeInt(year);
            dos.writeInt(month);
            dos.writeInt(day);
            dos.writeInt(hour);
            dos.writeInt(entryCount);
            for(int i=0;i<entryCount;i++){
                dos.writeUTF(entries[i].name);
                dos.writeBoolean(entries[i].opened);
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
            year=dis.readInt();
            month=dis.readInt();
            day=dis.readInt();
            hour=dis.readInt();
            entryCount=dis.readInt();
            for(int i=0;i<entryCount;i++){
                entries[i]=new StageConfig();
                entries[i].name=dis.readUTF();
                entries[i].opened=dis.readBoolean();
                GameCanvas.mailbox.entries[i].type=dis.readByte();
                GameCanvas.mailbox.entries[i].setType(GameCanvas.mailbox.entries[i].type);
            }
            // The first load on a later day takes today's date and brings that day's letter.
            String savedDate = year + "," + month + "," + day;
            readTime();
            if (!savedDate.equals(year + "," + month + "," + day)) {
                addEntry(-1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
