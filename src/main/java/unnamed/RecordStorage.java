/*
 * Save slots kept in one RMS record store. Record 1 holds a flag byte per slot, records 2 to
 * headerSize+1 hold slot data, and the next headerSize records hold slot names. Slot numbers
 * passed in start at 1, so slot n's data is record n+1 and its name is record headerSize+n+1. The
 * constructor creates or reads the flag record. saveSlot fills the other records on first use and
 * overwrites them afterwards. readData and readName return null for slots not flagged as used.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public class RecordStorage {

    private int slotCount;
    private int headerSize;
    private byte[] flags;   //各存档位是否有记录
    private String[] names; //存档目录
    private RecordStore store;  //RMS系统

    public RecordStorage(String storeName, int headerSize, int slotCount) {
        try {
            this.store = RecordStore.openRecordStore(storeName, true);
            this.headerSize = headerSize;
            this.slotCount = slotCount;
            // Flags and names are sized by headerSize, with one entry per slot.
            flags = new byte[headerSize];
            names = new String[headerSize];
            // An empty store gets a zeroed flag record as record 1. Otherwise the stored flags are
            // read back, so used slots stay marked across restarts.
            if (store.getNumRecords() < 1) {
                store.addRecord(flags, 0, flags.length);
            } else {
                flags = store.getRecord(1);
            }
        } catch (Exception e) {
            System.out.println("init RMS error.");
            e.printStackTrace();
        }
    }
    
    public boolean isSlotUsed(int index) {
        // index starts at 1; 0 or a value past headerSize throws ArrayIndexOutOfBoundsException.
        if (flags[index - 1] == 1) return true;
        return false;
    }

    public String readName(int index) { // 提取记录名称
        String name = null;
        if (store != null) {
            try {
                if (store.getNumRecords() < 1) {
                    // 当前还无存储记录
                    name = null;
                } else if (!isSlotUsed(index)) {
                    // 该存档槽无记录
                    name = null;
                } else {
                    // For example, with headerSize 3, records 2-4 hold data and 5-7 hold names, so
                    // slot 2's name is record 6.
                    byte[] data = store.getRecord(headerSize + 1 + index);
                    name = new String(data, "UTF-8");
                    data = null;
                }
            } catch (Exception e) {
                System.out.println("readRecordInfo() error.");
                e.printStackTrace();
            }
        }
        return name;
    }

    private byte[] storeName(String name, int index) {
        // Takes a 0-based slot. The name is cached in names and returned as UTF-8 bytes, or null
        // for a null name or an index out of range.
        if (name == null || index < 0 || index >= names.length) {
            return null;
        }
        names[index] = name;
        try {
            return name.getBytes("UTF-8");
        } catch (Exception e) {
            System.out.println("getRecordInfoBinData() error.");
        }
        return null;
    }

    //读取存档数据
    public byte[] readData(int index) {
        try {
            if (flags[index - 1] == 0) {
                return null;
            }
            index++;		// 跳过记录头
            if (store == null) {
                return null;
            }
            return store.getRecord(index);
        } catch (Exception e) {
            System.out.println("RMS.loadRecord() error!");
            e.printStackTrace();
        }
        return null;
    }

    //写指定存档数据
    public boolean saveSlot(byte[] data, String name, int index) {
        if (store == null || data == null || name == null) {
            return false;
        }
        try {
            byte[] nameBytes = storeName(name, index - 1);
            // On the first save the store holds only the flag record. So headerSize data records
            // and headerSize name records are added first, each a copy of this save, before the
            // flags and this slot's records are set. Later saves only overwrite records.
            if (store.getNumRecords() < headerSize + 1) {
                for (byte i = 0; i < headerSize; i++) {
                    store.addRecord(data, 0, data.length);
                }
                for (byte i = 0; i < headerSize; i++) {
                    store.addRecord(nameBytes, 0, nameBytes.length);
                }
                flags[index - 1] = 1;
                store.setRecord(1, flags, 0, flags.length);
                index++; 
                store.setRecord(index, data, 0, data.length);
                store.setRecord(headerSize + index, nameBytes, 0, nameBytes.length);
            } else {
                flags[index - 1] = 1;
                store.setRecord(1, flags, 0, flags.length);
                index++; 
                store.setRecord(index, data, 0, data.length);
                store.setRecord(headerSize + index, nameBytes, 0, nameBytes.length);
            }
            nameBytes = null;
            return true;
        } catch (Exception e) {
            System.out.println("RMS.saveRecord() error!");
        }
        return false;
    }
}
