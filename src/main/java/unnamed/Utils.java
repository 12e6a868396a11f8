/*
 * Static helpers for random numbers, string splitting, chunk counting, image transforms, formatted
 * date and time text, and opening a URL through the MIDlet platform. The date helpers read the
 * current Calendar and pass fields through Format.twoDigits. The shared Random is the only state.
 */
package unnamed;

import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Utils {

    private static Random random = new Random();

    public static int randomInRange(int min, int max) {
        int result;
        // The result is abs(nextInt) modulo the range size, plus min, and is then clamped to min
        // and max. Example: min 10 and max 13 give a size of 4, so a draw of 4099 becomes 4099 % 4
        // + 10 = 13.
        if ((result = Math.abs(random.nextInt()) % (max - min + 1) + min) > max) result = max;
        if (result < min) result = min;
        return result;
    }

    public static String[] split(String str, char delimiter) {
        return split(str, String.valueOf(delimiter));
    }

    public static String[] split(String str, String delimiter) {
        String[] result = null;
        String[] elements = null;
        // A null or empty input yields null rather than an empty array.
        if (str == null || str.length() <= 0) {
            return null;
        }
        int delimiterLength = delimiter.length();
        Vector vec = new Vector();
        int startIndex = 0;
        int endIndex = 0;
        int pos = str.indexOf(delimiter, endIndex);
        int totalLength = str.length();
        if (pos >= 0) {
            // Each delimiter ends one piece, and the text after the last delimiter is always
            // added, so empty pieces are kept. Splitting "a,,b," on ',' gives "a", "", "b" and "".
            while ((endIndex = str.indexOf(delimiter, startIndex)) != -1) {
                vec.addElement(str.substring(startIndex, endIndex));
                startIndex = endIndex + delimiterLength;
            }
            vec.addElement(str.substring(startIndex, totalLength));
        } else {
            // With no delimiter present, the whole string is the single element.
            vec.addElement(str);
        }
        int count = vec.size();
        elements = new String[count];
        for (int i = 0; i < count; i++) {
            elements[i] = (String) vec.elementAt(i);
        }
        System.gc();
        result = elements;
        elements = null;
        return result;
    }

    public static int countChunks(String str, int chunkSize) {
        if (str != null) {
            char[] buf = str.toCharArray();
            // The result is the number of chunkSize pieces needed to cover the string, and at
            // least 1 for any non-null string. A length of 10 with size 4 gives 10/4 = 2, plus 1
            // for the remainder, so 3. An empty string gives 1 and null gives 0.
            int size = buf.length / chunkSize;
            if (size < 1) {
                return 1;
            }
            if (buf.length % chunkSize != 0) {
                return size + 1;
            }
            return size;
        }
        return 0;
    }

    public static Image transformImage(Image src, int transform) {
        if (!(transform == 0 && transform == 1 || src != null)) {
            return null;
        }
        // The whole image is copied with the given transform applied, producing a new immutable
        // image.
        return Image.createImage(src, 0, 0, src.getWidth(), src.getHeight(), transform);
    }

    public static String getDateTimeText() {
        StringBuffer buffer = null;
        String result = null;
        String[] suffixes = {"月", "日", "时", "分"};
        Calendar now = Calendar.getInstance();
        if (now != null) {
            buffer = new StringBuffer();
            // Calendar.MONTH starts at 0, so one is added. HOUR_OF_DAY runs from 0 to 23.
            int month = now.get(Calendar.MONTH) + 1;
            int day = now.get(Calendar.DAY_OF_MONTH);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            buffer.append(Format.twoDigits(month));
            buffer.append(suffixes[0]);
            buffer.append(Format.twoDigits(day));
            buffer.append(suffixes[1]);
            buffer.append(Format.twoDigits(hour));
            buffer.append(suffixes[2]);
            buffer.append(Format.twoDigits(minute));
            buffer.append(suffixes[3]);
            result = buffer.toString();
            buffer = null;
        }
        suffixes = null;
        now = null;
        return result;
    }

    public static String getTimeStamp(boolean raw) {
        StringBuffer buffer = null;
        String result = null;
        Calendar now = Calendar.getInstance();
        if (now != null) {
            buffer = new StringBuffer();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH) + 1;
            int day = now.get(Calendar.DAY_OF_MONTH);
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            // When raw is true, the plain integers are joined by commas. Otherwise every field,
            // the year included, goes through Format.twoDigits.
            if (raw) {
                buffer.append(year);
                buffer.append(",");
                buffer.append(month);
                buffer.append(",");
                buffer.append(day);
                buffer.append(",");
                buffer.append(hour);
                buffer.append(",");
                buffer.append(minute);
            } else {
                buffer.append(Format.twoDigits(year));
                buffer.append(",");
                buffer.append(Format.twoDigits(month));
                buffer.append(",");
                buffer.append(Format.twoDigits(day));
                buffer.append(",");
                buffer.append(Format.twoDigits(hour));
                buffer.append(",");
                buffer.append(Format.twoDigits(minute));
            }
            result = buffer.toString();
            buffer = null;
        }
        now = null;
        return result;
    }

    public static boolean openUrl(MIDlet midlet, String url) {
        try {
            // Any exception from platformRequest is swallowed and reported only as false. True
            // only means that platformRequest returned without throwing.
            midlet.platformRequest(url);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
