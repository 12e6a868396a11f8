package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Supplies the images of a sprite's image sets while SpriteLoader reads an .anu file.
 */
public interface ImageLoader2 {

    /**
     * Returns the images of image set imageSet of the sprite at path; flips holds the flip bits
     * the set's parts use.
     */
    public Image[] loadImages(String path, int imageSet, int flips, SpriteLoader2 loader);

    /**
     * Returns the images cut from the region x, y, width, height of image set imageSet; flips
     * holds the flip bits the region's parts use.
     */
    public Image[] loadTiles(String resPath, int imageSet, int x, int y, int width, int height, int flips);
}
