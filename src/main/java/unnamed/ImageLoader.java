/*
 * Image source created lazily as a single instance. loadImages asks the given sprite loader for
 * the image at the path and image set and wraps it in a one-element array. loadTiles returns null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageLoader implements ImageLoader2 {

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Always returns one image, using the loader and ignoring flips.
     */
    public Image[] loadImages(String path, int imageSet, int flips, SpriteLoader2 loader) {
        Image[] images = new Image[1];
        images[0] = loader.loadImage(path, imageSet);
        return images;
    }

    public Image[] loadTiles(String resPath, int imageSet, int x, int y, int width, int height, int flips) {
        return null;
    }
}
