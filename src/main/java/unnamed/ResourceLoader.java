/*
 * Static helpers that load images and binary data files from the application's resources. Failures
 * are printed rather than thrown. loadImage then returns null, loadScript returns a TableData
 * whose arrays may be null or only partly filled, and loadSmsInfos returns either null or a partly
 * filled array.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

    /** 用于获取类加载器的静态引用 */
    public static final char[] emptyChars = new char[1];

    public static Image loadImage(String resourcePath) {
        Image image = null;
        try {
            // Only an IOException is caught here; any other exception from Image.createImage
            // reaches the caller.
            image = Image.createImage(resourcePath);
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("load image(")
                    .append(resourcePath).append(") error.").toString());
            e.printStackTrace();
        }
        return image;
    }

    public static TableData loadScript(String resourcePath) {
        TableData data = new TableData();
        try {
            InputStream in = emptyChars.getClass().getResourceAsStream(resourcePath);
            DataInputStream dis = new DataInputStream(in);
            // The header gives three counts, the first two as shorts and the third as an int, and
            // all three arrays are allocated before any body is read. The bodies follow in the
            // same order. Example: a header of 2, 1, 3 means 2 ints, then 1 UTF string, then 3
            // shorts.
            data.values = new int[dis.readShort()];
            data.names = new String[dis.readShort()];
            data.codes = new short[dis.readInt()];
            for (int i = 0; i < data.values.length; i++) {
                data.values[i] = dis.readInt();
            }
            for (int i = 0; i < data.names.length; i++) {
                data.names[i] = dis.readUTF();
            }
            for (int i = 0; i < data.codes.length; i++) {
                data.codes[i] = dis.readShort();
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read script file error!");
            e.printStackTrace();
        }
        return data;
    }

    public static DataEntry[] loadSmsInfos(String resourcePath) {
        DataEntry[] smsInfos = (DataEntry[]) null;
        try {
            InputStream in = emptyChars.getClass().getResourceAsStream(resourcePath);
            DataInputStream dis = new DataInputStream(in);
            short totalInfos = dis.readShort();
            smsInfos = new DataEntry[totalInfos];
            for (int i = 0; i < totalInfos; i++) {
                smsInfos[i] = new DataEntry();
                // Each entry is three UTF strings, then a byte count, then a boolean, in that
                // order.
                smsInfos[i].name = dis.readUTF();
                smsInfos[i].title = dis.readUTF();
                smsInfos[i].label = dis.readUTF();
                smsInfos[i].total = dis.readByte();
                smsInfos[i].locked = dis.readBoolean();
            }
            dis.close();
            in.close();
            in = null;
            dis = null;
        } catch (Exception e) {
            System.out.println("read read SMSInfo error!");
            e.printStackTrace();
        }
        return smsInfos;
    }

} // end of ResourceLoader
