/*
 * Reads a binary sprite file from the class path into a new SpriteData, section by section in a
 * fixed order: action frame ranges, frames, part groups with their parts, regions per image set,
 * four further record tables and attach points. Image loading is left to imgLoader: with
 * loadImages it asks for one tile set per region, otherwise for one image set per set, each with
 * flip bits gathered from the parts that use it. The stream is closed on success or failure, and
 * the tables are stored only after the whole file is read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class SpriteLoader {
    public static SpriteData loadSprite(String path, boolean loadImages, ImageLoader2 imgLoader, SpriteLoader2 loader) throws IOException {
        // imgLoader is checked before the stream is opened.
        if (imgLoader == null) {
            throw new IllegalArgumentException("Image Loader cannot be null");
        }
        else {
            SpriteData sprite = new SpriteData(loadImages);
            // The path is resolved through String's class, so it must start with '/' to be read
            // from the root of the class path.
            DataInputStream dis = new DataInputStream((new String()).getClass().getResourceAsStream(path));

            short[] actionFrames;//动作的起止帧索引
            short[] parts;//绘制组件: 图像区域索引 X Y 标志
            short[] frames;//帧: 组件组索引 持续时间 X Y
            short[] partGroups;//绘制组件索引范围
            short[] regions;//图像源X Y 宽 高
            short[] imageSetStarts;//每个图像集的起始区域索引
            int[] frameImageIds;
            int[] frameFlipFlags;
            int[] frameDurations;
            int[] frameAnchors;
            short[] attachPoints;//挂点数据
            
            try {
                //跳过文件头
                dis.readShort();
                dis.readUTF();

                // The action count is one signed byte; each action stores its first and last
                // global frame index.
                int count = dis.readByte();
                actionFrames = new short[count << 1];
                for (int i = 0; i < count; i++) {
                    actionFrames[2*i  ] = dis.readShort();
                    actionFrames[2*i+1] = dis.readShort();
                }

                // Each frame is a part group index, a duration read as a signed byte, and x and y
                // offsets, stored four slots apart.
                int frameCount = dis.readShort();
                frames = new short[frameCount*4];
                for (int i = 0; i < frameCount; i++) {
                    frames[4*i] = dis.readShort();
                    frames[4*i+1] = dis.readByte();
                    frames[4*i+2] = dis.readShort();
                    frames[4*i+3] = dis.readShort();
                }

                int partSlotCount = dis.readShort();
                // Each draw part takes four slots, so partSlotCount must be a multiple of 4.
                // partCount is the number of parts.
                int partCount = partSlotCount >> 2;
                parts = new short[partSlotCount];
                count = dis.readShort();
                short index = 0;
                // Each group stores the first and last slot of its parts in the parts array. For an
                // empty group the last slot is one below the first.
                partGroups = new short[count<<1];
                for (int i = 0; i < count; i++) {
                    partGroups[2*i] = index;
                    // Parts of all groups go into one flat array, so partSlotCount must equal four
                    // times the total number of parts across groups.
                    int groupPartCount = dis.readShort();
                    for (int j = 0; j < groupPartCount; j++) {
                        parts[index++] = dis.readShort();
                        parts[index++] = dis.readShort();
                        parts[index++] = dis.readShort();
                        parts[index++] = dis.readByte();
                    }
                    partGroups[2*i+1] = (short)(index - 1);
                }

                // imageSetStarts records each set's first region index, so a part's region index
                // minus its set's start gives its position within that set.
                int regionCount = dis.readShort();
                int imageSetCount = dis.readByte();
                regions = new short[regionCount<<2];
                index = 0;
                imageSetStarts = new short[imageSetCount];
                short imageStart = 0;
                for (int i = 0; i < imageSetCount; i++) {
                    imageSetStarts[i] = imageStart;
                    int sourceCount = dis.readShort();
                    Image[][] imgs = new Image[sourceCount][];
                    for (int imgIndex = 0; imgIndex < sourceCount; imgIndex++) {
                        regions[index++] = dis.readShort();
                        regions[index++] = dis.readShort();
                        regions[index++] = dis.readShort();
                        regions[index++] = dis.readShort();
                        // For each region, the flip bits of every drawn part in this set that uses
                        // the region are ORed, then shifted to 0 to 3; e.g. flip bits 2 and 4 give
                        // 6, passed as 3. This relies on the parts having been read before the
                        // regions.
                        if (loadImages){
                            byte partFlip = 0;

                            for (int compIndex = 0; compIndex < partCount; compIndex++) {
                                int partOffset = compIndex << 2;
                                short regionIndex = parts[partOffset + 0];
                                short packData = parts[partOffset + 3];
                                byte iSet = (byte)((packData & 0xF8) >> 3);
                                boolean drawn = (packData & 1) == 0;
                                if (regionIndex - imageSetStarts[iSet] == imgIndex && drawn && iSet == i) {
                                    partFlip |= (packData & 7);
                                }
                            }

                            imgs[imgIndex] = imgLoader.loadTiles(path, i, regions[index - 4], regions[index - 3], regions[index - 2], regions[index - 1], (byte) (partFlip >> 1));
                        }
                    }
                    imageStart += sourceCount;
                    // Without loadImages the same union is taken over all drawn parts of the set,
                    // whatever their region, and one call covers the whole set.
                    if (!loadImages) {
                        byte partFlip = 0;
                        for (int partIndex = 0; partIndex < partCount; partIndex++) {
                            int partOffset = partIndex << 2;
                            short packData = parts[partOffset + 3];
                            boolean drawn = (packData & 1) == 0;
                            byte iSet = (byte) ((packData & 0xF8) >> 3);
                            if (drawn && iSet == i) {
                                partFlip |= (packData & 7);
                            }
                        }
                        sprite.imageSets.addElement(imgLoader.loadImages(path, i, partFlip >> 1, loader));
                    }
                    else {
                        // With loadImages the set is stored as an array holding one tile array per
                        // region.
                        sprite.imageSets.addElement(imgs);
                    }
                }

                // The next four tables are fixed-size records of shorts followed by an int, stored
                // in SpriteData without further processing here.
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
                // Each attach point is a width and height pair, which getAttachPoint reads by
                // point index.
                attachPoints = new short[count << 1];
                for (int i = 0; i < count; i++) {
                    attachPoints[2*i] = dis.readShort();
                    attachPoints[2*i+1] = dis.readShort();
                }

            }
            catch (Exception e) {
                // A read failure is rethrown unchanged; finally closes the stream either way and
                // no SpriteData is returned.
                throw e;
            }
            finally {
                if (dis != null) {
                    dis.close();
                }
            }

            // The tables are assigned only after a complete read, so a failed load leaves no
            // half-filled sprite to the caller.
            sprite.actionFrames = actionFrames;
            sprite.frames = frames;
            sprite.partGroups = partGroups;
            sprite.parts = parts;
            sprite.regions = regions;
            sprite.frameImageIds = frameImageIds;
            sprite.frameDurations = frameDurations;
            sprite.frameFlipFlags = frameFlipFlags;
            sprite.frameAnchors = frameAnchors;
            sprite.attachPoints = attachPoints;
            sprite.imageSetStarts = imageSetStarts;
            return sprite;
        }
    }
}
