/*
 * Bitmap font for game text. The constructor reads a resource of glyphs, each made of rows 16
 * pixels wide, into a table keyed by char code. drawChar turns one glyph into an RGB image.
 * drawString, drawStringSplit and drawStringWrapped all go through drawChar and advance x by the
 * glyph width; they differ only in where they start a new line. Nothing is drawn when the font was
 * built with the loaded flag false, because no pixel buffer is allocated then.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//游戏文本点阵字库
public class BitmapFont {

    public static final String FULLWIDTH_DIGITS[] = {"０", "１", "２", "３", "４", "５", "６", "７", "８", "９"};   //全角数字
    private Hashtable glyphs;   //不同汉字的点阵数据集合
    private boolean loaded; //汉字数据是否载入
    private int[] pixelBuffer;  //像素缓存
    private int glyphBytes; //单个汉字所占字节数
    private int charWidth;  //宽度
    private int charHeight; //高度

    public BitmapFont(String fontFile, boolean isLoad) {
        loaded = isLoad;
        glyphs = new Hashtable();
        loadFont(fontFile);
    }

    private void loadFont(String fontFile) {
        InputStream is = getClass().getResourceAsStream(fontFile);
        DataInputStream dis = new DataInputStream(is);
        try {
            // Resource layout: a short glyph count and a byte giving the bytes per glyph. Then,
            // for each glyph, a short code followed by that many bytes.
            short charCount = dis.readShort();
            glyphBytes = dis.readByte();
            // Width and height both come from glyphBytes / 2. For example, 32 bytes give 16 rows
            // of two bytes each, which is a 16x16 glyph.
            charWidth = glyphBytes / 2;
            charHeight = glyphBytes / 2;
            if (loaded) {
                // One 16-pixel-wide buffer of charHeight rows, reused by every drawChar call.
                pixelBuffer = new int[charHeight * 16];
            }
            for (int i = 0; i < charCount; i++) {
                Short code = new Short(dis.readShort());
                byte[] glyphData = new byte[glyphBytes];
                dis.readFully(glyphData);
                glyphs.put(code, glyphData);
            }
            dis.close();
            is.close();
            dis = null;
            is = null;
        } catch (IOException e) {
            System.out.println("FontLib.loadFont() error!");
            e.printStackTrace();
        }
    }
    
    public void drawChar(char codeText, int x, int y, int color,
            Graphics g) {
        if (!loaded) {
            return;
        }
        int index = 0;
        // Glyphs are looked up by the char cast to short. A char with no entry draws nothing, but
        // the string methods still advance past it.
        byte[] data = (byte[])glyphs.get(new Short((short) codeText));
        if (data == null) {
            return;
        }
        // Each row uses two bytes, sixteen pixels, high bit first; unset bits stay 0, which is
        // transparent because the glyph image is made with alpha.
        for (int row = 0; row < charHeight; row++) {
            for (int half = 0; half < 2; half++) {
                for (int col = 0; col < 8; col++) {
                    pixelBuffer[index] = 0;
                    // Byte row*2+half holds eight pixels, and 128 >> col picks bit col from the
                    // left. For row 3, bytes 6 and 7 fill columns 0-7 and 8-15.
                    if ((data[(row << 1) + half] & (128 >> col)) != 0) {
                        pixelBuffer[index] = color;
                    }
                    index++;
                }
            }
        }
        // A new image is built from the shared buffer for each character, so the next call can
        // overwrite the buffer.
        g.drawImage(Image.createRGBImage(pixelBuffer, 16, charHeight, true), x, y, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawString(String text, int x, int y, int color, Graphics g) {
        if (text == null) {
            return;
        }
        char[] codes = text.toCharArray();
        for (int i = 0; i < codes.length; i++) {
            drawChar(codes[i], x, y, color, g);
            x += getCharWidth();
        }
        codes = null;
    }
    
    public void drawStringSplit(String text, char splitCode, int x, int y, int color, Graphics g) {
        if (text == null) {
            return;
        }
        int startX = x;
        char[] codes = text.toCharArray();
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == splitCode) {
                x = startX;
                // A split char moves to the next line: back to the starting x and one pixel below
                // the glyph height. The split char itself is not drawn.
                y += getCharHeight() + 1;
            } else {
                drawChar(codes[i], x, y, color, g);
                x += getCharWidth();
            }
        }
        codes = null;
    }
    
    public void drawStringWrapped(String text, int charsPerLine, int x, int y, int color, Graphics g) {
        if (text == null) {
            return;
        }
        int counter = 0;
        int startX = x;
        char[] codes = text.toCharArray();
        // A line break follows every charsPerLine characters, counted in characters, not pixels;
        // rows are one pixel apart.
        for (int i = 0; i < codes.length; i++) {
            drawChar(codes[i], x, y, color, g);
            x += getCharWidth();
            // With charsPerLine 0 or negative this test never matches, because the counter starts
            // at 1 after incrementing, so the whole text stays on one line.
            if (++counter == charsPerLine) {
                counter = 0;
                x = startX;
                y += getCharHeight() + 1;
            } 
        }
        codes = null;
    }

    public int getCharWidth() {
        return charWidth;
    }

    public int getCharHeight() {
        return charHeight;
    }
    
    /**
     * Turns each decimal digit of number into its full-width form; for example, 205 gives ２０５.
     */
    public static String toFullWidth(int number) {
        String text = null;
        char[] array = Integer.toString(number).toCharArray();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            buffer.append(FULLWIDTH_DIGITS[(array[i] - ('0'))]);
        }
        array = null;
        text = buffer.toString();
        buffer = null;
        return text;
    }
}
