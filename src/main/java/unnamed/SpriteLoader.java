package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SpriteLoader {
    /**
     * Reads a sprite resource section by section in a fixed order. Each count is read just before
     * its section, so the reads must stay in file order. The stream is closed even when a read
     * fails.
     */
    public static SpriteData loadSprite(String path, boolean loadImages, ImageLoader2 imgLoader, SpriteLoader2 loader2) throws IOException {
        if (imgLoader == null) {
            throw new IllegalArgumentException("Image Loader cannot be null");
        }
        else {
            SpriteData nresSprite = new SpriteData(loadImages);
            // getResourceAsStream resolves path against the String class, so the path must be
            // absolute (leading '/').
            DataInputStream dis = new DataInputStream((new String()).getClass().getResourceAsStream(path));

            short[] frameOffsetX;//动作的起止帧索引
            short[] frameWidths;//绘制组件: 图像区域索引 X Y 标志
            short[] frameOffsetY;//帧: 组件组索引 持续时间 X Y
            short[] actionLoops;//绘制组件索引范围
            short[] frameHeights;//图像源X Y 宽 高
            short[] actionLengths;//每个图像集的起始区域索引
            int[] frameImageIds;
            int[] frameFlipFlags;
            int[] frameDurations;
            int[] frameAnchors;
            short[] actionStarts;//挂点数据
            
            try {
                //跳过文件头
                dis.readShort();
                dis.readUTF();

                int count = dis.readByte();
                // Holds two shorts per action: the first and last frame index. SpriteAnimation
                // derives the frame count as last - first + 1.
                frameOffsetX = new short[count << 1];
                for (int i = 0; i < count; i++) {
                    frameOffsetX[2*i  ] = dis.readShort();
                    frameOffsetX[2*i+1] = dis.readShort();
                }

                int frameCount = dis.readShort();
                // Holds four values per frame: part-group index, duration (one byte), x offset and
                // y offset.
                frameOffsetY = new short[frameCount*4];
                for (int i = 0; i < frameCount; i++) {
                    frameOffsetY[4*i] = dis.readShort();
                    frameOffsetY[4*i+1] = dis.readByte();
                    frameOffsetY[4*i+2] = dis.readShort();
                    frameOffsetY[4*i+3] = dis.readShort();
                }

                int renderCount = dis.readShort();
                // Each draw part takes four slots, so renderCount must be a multiple of 4.
                // activeCount is the number of parts.
                int activeCount = renderCount >> 2;
                frameWidths = new short[renderCount];
                count = dis.readShort();
                short index = 0;
                // Each group stores the first and last slot of its parts in frameWidths. For an
                // empty group the last slot is one below the first.
                actionLoops = new short[count<<1];
                for (int i = 0; i < count; i++) {
                    actionLoops[2*i] = index;
                    int drawIndex = dis.readShort();
                    for (int j = 0; j < drawIndex; j++) {
                        frameWidths[index++] = dis.readShort();
                        frameWidths[index++] = dis.readShort();
                        frameWidths[index++] = dis.readShort();
                        // The fourth value is a packed byte. Bit 0 set means the part is skipped.
                        // Bits 1-2 hold the flip, and bits 3-7 hold the image set index.
                        frameWidths[index++] = dis.readByte();
                    }
                    actionLoops[2*i+1] = (short)(index - 1);
                }

                int frameRegionCount = dis.readShort();
                int imageSetCount = dis.readByte();
                frameHeights = new short[frameRegionCount<<2];
                index = 0;
                actionLengths = new short[imageSetCount];
                short imageStart = 0;
                for (int i = 0; i < imageSetCount; i++) {
                    // Holds the running first region index of each image set. A part's region
                    // index minus this value gives its index within the set.
                    actionLengths[i] = imageStart;
                    int sourceCount = dis.readShort();
                    Image[][] imgs = new Image[sourceCount][];
                    for (int imgIndex = 0; imgIndex < sourceCount; imgIndex++) {
                        frameHeights[index++] = dis.readShort();
                        frameHeights[index++] = dis.readShort();
                        frameHeights[index++] = dis.readShort();
                        frameHeights[index++] = dis.readShort();
                        if (loadImages){
                            byte partFlip = 0;

                            for (int compIndex = 0; compIndex < activeCount; compIndex++) {
                                int partOffset = compIndex << 2;
                                short sIndex = frameWidths[partOffset + 0];
                                short packData = frameWidths[partOffset + 3];
                                byte iSet = (byte)((packData & 0xF8) >> 3);
                                boolean copy = (packData & 1) == 0;
                                if (sIndex - actionLengths[iSet] == imgIndex && copy && iSet == i) {
                                    // Collects every flip used by drawn parts of this region, so
                                    // the loader can prepare the needed variants. The >> 1 below
                                    // drops bit 0.
                                    partFlip |= (packData & 7);
                                }
                            }

                            // The region's x, y, width and height are the four shorts just read,
                            // at index-4 through index-1.
                            imgs[imgIndex] = imgLoader.loadTiles(path, i, frameHeights[index - 4], frameHeights[index - 3], frameHeights[index - 2], frameHeights[index - 1], (byte) (partFlip >> 1));
                        }
                    }
                    imageStart += sourceCount;
                    if (!loadImages) {
                        byte partFlip = 0;
                        for (int partIndex = 0; partIndex < activeCount; partIndex++) {
                            int partOffset = partIndex << 2;
                            short packData = frameWidths[partOffset + 3];
                            boolean copy = (packData & 1) == 0;
                            byte iSet = (byte) ((packData & 0xF8) >> 3);
                            if (copy && iSet == i) {
                                partFlip |= (packData & 7);
                            }
                        }
                        // Without per-region images, the flips are gathered over the whole set and
                        // the loader builds one entry per set.
                        nresSprite.imageSets.addElement(imgLoader.loadImages(path, i, partFlip >> 1, loader2));
                    }
                    else {
                        nresSprite.imageSets.addElement(imgs);
                    }
                }

                int sourceRegionCount = dis.readShort();
                frameImageIds = new int[sourceRegionCount*5];
                for (int i = 0; i < sourceRegionCount; i++){
                    frameImageIds[5*i+0] = dis.readShort();
                    frameImageIds[5*i+1] = dis.readShort();
                    frameImageIds[5*i+2] = dis.readShort();
                    frameImageIds[5*i+3] = dis.readShort();
                    frameImageIds[5*i+4] = dis.readInt();
                }

                frameCount = dis.readShort();
                frameDurations = new int[frameCount*3];
                for (int i = 0; i < frameCount; i++){
                    frameDurations[3*i+0] = dis.readShort();
                    frameDurations[3*i+1] = dis.readShort();
                    frameDurations[3*i+2] = dis.readInt();
                }

                count = dis.readShort();
                frameFlipFlags = new int[count*3];
                for (int i = 0; i < count; i++){
                    frameFlipFlags[3*i+0] = dis.readShort();
                    frameFlipFlags[3*i+1] = dis.readShort();
                    frameFlipFlags[3*i+2] = dis.readInt();
                }

                count = dis.readShort();
                frameAnchors = new int[count*5];
                for (int i = 0; i < count; i++){
                    frameAnchors[5*i+0] = dis.readShort();
                    frameAnchors[5*i+1] = dis.readShort();
                    frameAnchors[5*i+2] = dis.readShort();
                    frameAnchors[5*i+3] = dis.readShort();
                    frameAnchors[5*i+4] = dis.readInt();
                }

                count = dis.readShort();
                actionStarts = new short[count << 1];
                for (int i = 0; i < count; i++) {
                    actionStarts[2*i] = dis.readShort();
                    actionStarts[2*i+1] = dis.readShort();
                }

            }
            catch (Exception e) {
                // The exception is rethrown unchanged so the finally block can close the stream.
                throw e;
            }
            finally {
                if (dis != null) {
                    dis.close();
                }
            }

            nresSprite.actionFrames = frameOffsetX;
            nresSprite.frames = frameOffsetY;
            nresSprite.partGroups = actionLoops;
            nresSprite.parts = frameWidths;
            nresSprite.regions = frameHeights;
            nresSprite.frameImageIds = frameImageIds;
            nresSprite.frameDurations = frameDurations;
            nresSprite.frameFlipFlags = frameFlipFlags;
            nresSprite.frameAnchors = frameAnchors;
            nresSprite.attachPoints = actionStarts;
            nresSprite.imageSetStarts = actionLengths;
            return nresSprite;
        }
    }
}
