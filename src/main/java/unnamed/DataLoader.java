/*
 * Reads fixed-layout binary tables from application resources into objects that the caller
 * supplies. Each table starts with a short record count, and each record is then read field by
 * field with DataInputStream. The lookup methods overwrite the same target object for every record
 * and stop at the first one whose key matches, so the target holds either the match or, when
 * nothing matches, the last record read. loadBoxes instead sizes and fills the box arrays of a
 * GameMap. Every method catches any exception, prints it and returns, leaving the target filled up
 * to the point where reading stopped.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public class DataLoader {

    /**
     * Used to obtain String's Class object for getResourceAsStream, so paths that begin with a
     * slash are resolved from the resource root.
     */
    public static String emptyString = "";

    /**
     * Example: with records of type 3, 5 and 7 and a targetType of 5, the first record is read and
     * then overwritten by the second, and the loop breaks with data holding type 5. With a
     * targetType of 9, data ends up holding type 7.
     */
    public static void loadGoods(int targetType, SkillEffect data) {
        try {
            InputStream in = emptyString.getClass().getResourceAsStream("/data/goodsdata.bin");
            DataInputStream dis = new DataInputStream(in);
            short totalRecords = dis.readShort();
            for (int i = 0; i < totalRecords; i++) {
                // Every record is read in full, including ones that do not match, because records
                // have no length prefix to skip by. The order and width of the fields must match
                // the file exactly.
                data.type = dis.readByte();
                data.name = dis.readUTF();
                data.kind = dis.readByte();
                data.targetAll = dis.readByte();
                data.price = dis.readInt();
                data.hpAmount = dis.readInt();
                data.mpAmount = dis.readInt();
                data.text = dis.readUTF();
                if (data.type == targetType) {
                    break;
                }
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read read RoleInfo error!");
            e.printStackTrace();
        }
    }

    /**
     * Runs the same scan as loadGoods over the arms table. Attack, speed and luck are signed
     * single bytes, so each ranges from -128 to 127.
     */
    public static void loadArms(int targetType, Gear data) {
        try {
            InputStream in = emptyString.getClass().getResourceAsStream("/data/armdata.bin");
            DataInputStream dis = new DataInputStream(in);
            short totalRecords = dis.readShort();
            for (int i = 0; i < totalRecords; i++) {
                data.type = dis.readByte();
                data.name = dis.readUTF();
                data.kind = dis.readByte();
                data.price = dis.readInt();
                data.minAttack = dis.readByte();
                data.maxAttack = dis.readByte();
                data.speed = dis.readByte();
                data.luck = dis.readByte();
                data.text = dis.readUTF();
                if (data.type == targetType) {
                    break;
                }
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read read RoleInfo error!");
            e.printStackTrace();
        }
    }

    /**
     * A match needs both the skill id and the level, so one skill id can have one record per
     * level. Both arguments are compared with byte values, so only values from -128 to 127 can
     * match.
     */
    public static void loadSkills(int skillId, int level, GrowthRecord data) {
        try {
            InputStream in = emptyString.getClass().getResourceAsStream("/data/skilldata.bin");
            DataInputStream dis = new DataInputStream(in);
            short totalRecords = dis.readShort();
            for (int i = 0; i < totalRecords; i++) {
                data.skillId = dis.readByte();
                data.title = dis.readUTF();
                data.level = dis.readByte();
                data.kind = dis.readByte();
                data.expLimit = dis.readInt();
                data.value = dis.readInt();
                data.mpCost = dis.readInt();
                data.subKind = dis.readByte();
                data.extra = dis.readByte();
                if (data.skillId == skillId && data.level == level) {
                    break;
                }
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read read RoleInfo error!");
            e.printStackTrace();
        }
    }

    /**
     * data.skillIds must already hold at least 5 elements, because this method fills indices 0 to
     * 4 and never allocates the array.
     */
    public static void loadRoles(BattleUnit data, int type) {
        try {
            InputStream in = emptyString.getClass().getResourceAsStream("/data/data.bin");
            DataInputStream dis = new DataInputStream(in);
            short totalRecords = dis.readShort();
            for (int i = 0; i < totalRecords; i++) {
                data.roleId = dis.readByte();
                data.label = dis.readUTF();
                data.elementType = dis.readByte();
                data.armorFlag = dis.readByte();
                data.weaponFlag = dis.readByte();
                data.basePortraitOffsetX = dis.readInt();
                data.strength = dis.readByte();
                data.agility = dis.readByte();
                data.intelligence = dis.readByte();
                data.constitution = dis.readByte();
                // Each role record always ends with exactly 5 skill id bytes.
                for (int j = 0; j < 5; j++) {
                    data.skillIds[j] = dis.readByte();
                }
                if (data.roleId == type) {
                    break;
                }
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read read RoleInfo error!");
            e.printStackTrace();
        }
    }

    public static void loadNpcInfos(NpcInfo data, int type) {
        try {
            InputStream in = emptyString.getClass().getResourceAsStream("/data/infodata.bin");
            DataInputStream dis = new DataInputStream(in);
            short totalRecords = dis.readShort();
            for (int i = 0; i < totalRecords; i++) {
                data.id = dis.readByte();
                data.name = dis.readUTF();
                data.description = dis.readUTF();
                if (data.id == type) {
                    break;
                }
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read read RoleInfo error!");
            e.printStackTrace();
        }
    }

    /**
     * Reads from the path the caller gives, so the same layout serves several question files.
     * optionTexts must already hold at least 4 elements.
     */
    public static void loadQuestion(AskQuestion data, String resPath, int type) {
        try {
            InputStream in = emptyString.getClass().getResourceAsStream(resPath);
            DataInputStream dis = new DataInputStream(in);
            short totalRecords = dis.readShort();
            for (int i = 0; i < totalRecords; i++) {
                data.questionIndex = dis.readByte();
                data.questionText = dis.readUTF();
                data.optionTexts[0] = dis.readUTF();
                data.optionTexts[1] = dis.readUTF();
                data.optionTexts[2] = dis.readUTF();
                data.optionTexts[3] = dis.readUTF();
                data.correctAnswer = dis.readByte();
                if (data.questionIndex == type) {
                    break;
                }
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read read RoleInfo error!");
            e.printStackTrace();
        }
    }

    /**
     * Replaces the map's three box arrays with new ones sized by the count at the head of the
     * file. Each box reads two position shorts and one boxMaps short, and boxOpened starts all
     * false.
     */
    public static void loadBoxes(GameMap map, String resPath) {
        try {
            InputStream in = ResourceLoader.emptyChars.getClass().getResourceAsStream(resPath);
            DataInputStream dis = new DataInputStream(in);
            short totalBoxes = dis.readShort();
            // The old arrays are dropped before the new ones are filled, so if a read fails
            // partway, the new arrays keep zeros for every entry that was not read.
            map.boxPositions = null;
            map.boxMaps = null;
            map.boxOpened = null;
            map.boxPositions = new short[totalBoxes][2];
            map.boxMaps = new short[totalBoxes];
            map.boxOpened = new boolean[totalBoxes];
            for (int i = 0; i < totalBoxes; i++) {
                map.boxPositions[i][0] = dis.readShort();
                map.boxPositions[i][1] = dis.readShort();
                map.boxMaps[i] = dis.readShort();
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read BoxInfo error!");
            e.printStackTrace();
        }
    }

} // end of DataLoader
