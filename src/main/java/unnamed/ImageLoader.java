package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Lazily created singleton; it is not synchronized.
 */
public class ImageLoader implements ImageLoader2 {

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Always returns one image, using the loader and ignoring type.
     */
    public Image[] loadImages(String path, int style, int type, SpriteLoader2 loader) {
        Image[] images = new Image[1];
        images[0] = loader.loadImage(path, style);
        return images;
    }

    /**
     * Always returns null; callers must handle that.
     */
    public Image[] loadTiles(String resPath, int alpha, int count, int tileW, int tileH, int maxFactor, int minFactor) {
        return null;
    }
}
