package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Supplies the images of a sprite's image sets while SpriteLoader reads an .anu file.
 */
public interface ImageLoader2 {

    /**
     * Returns the images of image set style of the sprite at path; type holds the flip bits the
     * set's parts use.
     */
    public Image[] loadImages(String path, int style, int type, SpriteLoader2 loader);

    /**
     * Returns the images cut from one region of an image set: SpriteLoader passes the set as
     * alpha, the region's x, y, width and height as count, tileW, tileH and maxFactor, and the
     * flip bits as minFactor.
     */
    public Image[] loadTiles(String resPath, int alpha, int count, int tileW, int tileH, int maxFactor, int minFactor);
}
