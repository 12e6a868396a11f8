/*
 * Loads a tile map from a binary resource, together with its placed entities and its
 * position-keyed scripts, and paints the part of it around a focus point. loadConfig splits one
 * comma-separated line and passes the map, tile-sheet and entity-sprite names to loadMap. loadMap
 * reads the grid, the entities and the scripts, then cuts the tile sheet into one image per tile
 * and works out the view size in tiles. paint sets the shared camera offset from the focus point,
 * draws the tiles, then draws the entities near the view in order of y. Subclasses supply entities
 * through createObject and per-map cleanup through initObjects, and release calls initObjects
 * after dropping all map data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class GameCanvas2 {
    // 摄像机坐标（左上角）
    public static int cameraX = 0;
    public static int cameraY = 0;
    // 可视区的宽和高
    private int viewWidth;
    private int viewHeight;
    /**
     * View size in whole tiles, rounded up. loadMap sets these at its end.
     */
    private int visibleCols;
    private int visibleRows;
    private int mapCols;
    private int mapRows;
    /**
     * Static and read from the map file as a signed byte, so loading any map changes the tile size
     * seen by every instance.
     */
    public static int tileWidth;
    public static int tileHeight;
    /**
     * Number of leading slots in objects that collectVisibleObjects scans. It counts the map
     * objects and characters read by loadMap, and addObject adds to it.
     */
    private int objectCount;

    private int mapId;
    private String mapName;
    private boolean scrollable;

    // 地图数组
    private byte[][] tiles;

    /**
     * Sized to the file's object count plus 40 spare slots, which hold the characters and anything
     * added through addObject.
     */
    private MapEntity[] objects;
    // 能显示出的对象
    private MapEntity[] visibleObjects;
    private int visibleCount;
    // 图块图片组
    private Image[] tileImages;
    private Image mapImage;
    private int mapPixelWidth;
    private int mapPixelHeight;
    private int halfViewWidth;
    private int halfViewHeight;
    // 资源加载器
    private SpriteLoader2 resources;
    /**
     * Fixed 70 slots. Each Cell keeps its slot number in index, its column and row, and the loaded
     * script. removeScript marks a slot with -1 but keeps it so
     * addScript can reuse it.
     */
    public Cell[] scripts;

    /**
     * The layer argument is not stored here; setMapId or loadConfig sets mapId. Map data exists only
     * after loadConfig.
     */
    public GameCanvas2(int w, int h, boolean moveable, int layer,
                       SpriteLoader2 resources) {
        this.resources = resources;
        this.viewWidth = w;
        this.viewHeight = h;
        this.cameraX = 0;
        this.cameraY = 0;
        this.scrollable = moveable;
    }

    public void setMapId(int layer) {
        this.mapId = layer;
    }

    public int getMapId() {
        return mapId;
    }

    public void setMapName(String name) {
        this.mapName = null;
        this.mapName = name;
    }

    public String getMapName() {
        return mapName;
    }

    public int getMapCols() {
        return mapCols;
    }

    public int getMapRows() {
        return mapRows;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    /**
     * Returns false only when the map is smaller than the view in both directions. A map that is
     * narrower but taller than the view still counts as scrollable.
     */
    public boolean isScrollable() {
        if (mapCols < visibleCols && mapRows < visibleRows)
            return false;
        else
            return true;
    }

    /**
     * Expects at least five comma-separated fields: numeric map id, map name, map resource,
     * tile-sheet image and entity sprite file. Fewer fields throw ArrayIndexOutOfBoundsException,
     * and a non-numeric map id throws NumberFormatException.
     */
    public void loadConfig(String config) {
        String[] s = Utils.split(config, ',');
        setMapId(Integer.parseInt(s[0]));
        setMapName(s[1]);
        loadMap(s[2], s[3], s[4]);
        s = null;
    }

    /**
     * 释放地图数据与物体
     */
    public void release() {
        // Only entities whose type is not 0 get dispose. The subclass hook initObjects runs after
        // the arrays are cleared, and the loader cache is emptied last.
        scripts = null;
        tiles = null;
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] != null && objects[i].getType() != 0) {
                    objects[i].dispose();
                }
            }
            objects = null;
        }
        visibleObjects = null;
        tileImages = null;
        mapImage = null;
        initObjects();

        resources.clearCache();
        System.gc();
    }

    /**
     * Reads big-endian data in this order: columns and rows as shorts; tile width and height as
     * bytes; rows times columns tile bytes in row-major order; the object count and, for each
     * object, x, y and a tag; the character count and its x, y and tag records; then the script
     * count and, for each script, a cell position and a UTF name.
     */
    private void loadMap(String mapFile, String tileSheet, String spriteFile) {
        InputStream input = this.getClass().getResourceAsStream(mapFile);
        DataInputStream dis = new DataInputStream(input);
        try {
            // 世界地图的列数／行数／网格的宽高
            mapCols = dis.readShort();
            mapRows = dis.readShort();
            tileWidth = dis.readByte();
            tileHeight = dis.readByte();
            // 读取图块数据
            tiles = new byte[mapRows][mapCols];
            for (int j = 0; j < mapRows; j++) {
                for (int i = 0; i < mapCols; i++) {
                    tiles[j][i] = dis.readByte();
                }
            }
            // 地图中object
            short count = dis.readShort();
            System.out.println("地图对象数量="+count);
            // More than 40 characters in the file would run past the spare slots.
            objects = new MapEntity[count + 40];
            visibleObjects = new MapEntity[count + 40];
            short coordX, coordY, tag;
            objectCount = count;
            for (int i = 0; i < count; i++) {
                coordX = dis.readShort();
                coordY = dis.readShort();
                // Tag 1 selects animation 0, because the code uses tag - 1 as the index.
                tag = dis.readByte();
                // Every map object uses spriteFile with sprite type 3 and id 0. Its slot
                // number becomes its state code.
                objects[i] = createObject(spriteFile, 3, 0, tag - 1, coordX, coordY,
                        i);
                if (objects[i] != null) {
                    objects[i].attach(resources.loadSprite(spriteFile, 3, 0));
                    objects[i].setAnimation(tag - 1);
                }
            }
            scripts = new Cell[70];
            // Characters go into the slots right after the map objects.
            int index = objectCount;
            count = -1;
            // 读角色数量，读角色数据
            count = dis.readShort();
            System.out.println("角色数量="+count);
            for (int i = index; i < index + count; i++) {
                coordX = dis.readShort();
                coordY = dis.readShort();
                tag = dis.readByte();
                // The tag minus one indexes the loader's tables, which give the character's sprite
                // type and sprite id.
                objects[i] = createObject(null, resources.getBigType(tag - 1),resources.getSubType(tag - 1), 0, coordX, coordY, i);
                if (objects[i] != null) {
                    objects[i].setStateCode(i);
                    objects[i].attach(resources.loadSprite(null,resources.getBigType(tag - 1),resources.getSubType(tag - 1)));
                    // Type-2 entities get one onUpdate call as soon as they are loaded.
                    if (objects[i].getType() == 2) {
                        objects[i].onUpdate();
                    }
                }
                // The count grows even when createObject returns null. That leaves a null slot
                // inside the scanned range, which collectVisibleObjects skips.
                objectCount++;
            }

            // 读剧本数量
            short scriptCount = dis.readShort();
            short[] scriptPos = new short[scriptCount];
            String[] scriptNames = new String[scriptCount];
            for (int i = 0; i < scriptCount; i++) {
                scriptPos[i] = dis.readShort();
                scriptNames[i] = dis.readUTF();
            }

            if (scriptNames != null) {
                // The slots are fresh here, so script i lands in slot i. Scripts beyond 70 find no
                // empty slot and are dropped.
                for (byte i = 0; i < scriptCount; i++) {
                    // 放入第一个空位
                    for (byte j = 0; j < scripts.length; j++) {
                        if (scripts[j] == null) {
                            scripts[j] = new Cell();
                            scripts[j].index = j;
                            // 位置换算成列、行
                            scripts[j].column = scriptPos[i]
                                    - scriptPos[i] / mapCols * mapCols;
                            scripts[j].row = scriptPos[i] / mapCols;
                            scripts[j].script = ResourceLoader
                                    .loadScript(scriptNames[i]);
                            System.out.println("script="+scriptNames[i]);
                            break;
                        }
                    }
                }
                scriptPos = null;
                scriptNames = null;
                System.gc();
            }

            // If an IOException occurs, the message is printed and the rest of the method still
            // runs with whatever fields were already read.
            input.close();
            input = null;
            dis.close();
            dis = null;
        } catch (IOException e) {
            System.out.println("Map.loadMap() error!");
            e.printStackTrace();
        }

        // Rounds up, so a partly visible tile counts. For example, 176/16 gives 11 exact columns,
        // while 180/16 gives 11 plus 1, which is 12.
        if (viewWidth % tileWidth == 0)
            visibleCols = viewWidth / tileWidth;
        else
            visibleCols = viewWidth / tileWidth + 1;
        if (viewHeight % tileHeight == 0)
            visibleRows = viewHeight / tileHeight;
        else
            visibleRows = viewHeight / tileHeight + 1;
        // This local variable hides the field of the same name, which stays null.
        Image mapImage = ResourceLoader.loadImage(tileSheet);
        // 分析地图的图片
        int columns = mapImage.getWidth() / tileWidth;
        int rows = mapImage.getHeight() / tileHeight;
        int i = 0;
        tileImages = new Image[columns * rows];

        for (byte y = 0; y < rows; y++) {
            for (byte x = 0; x < columns; x++) {
                tileImages[i++] = Image.createImage(mapImage, x * tileWidth, y
                        * tileHeight, tileWidth, tileHeight, Sprite.TRANS_NONE);
            }
        }

        mapImage = null;
        mapPixelWidth = mapCols * tileWidth;
        mapPixelHeight = mapRows * tileHeight;
        // Half the view size is the focus offset at which scrolling starts.
        halfViewWidth = viewWidth >> 1;
        halfViewHeight = viewHeight >> 1;
    }

    /**
     * Returns the first slot whose column and row match, or -1. Removed slots hold -1 and -1, so
     * they match only that pair.
     */
    public int findScript(int coordX, int coordY) {
        int k = -1;
        if (scripts != null) {
            for (int i = 0; i < scripts.length; i++) {
                if (scripts[i] != null) {
                    if (scripts[i].column == coordX
                            && scripts[i].row == coordY) {
                        k = i;
                        break;
                    }
                }
            }
        }
        return k;
    }

    /**
     * Takes a slot number such as findScript returns; -1 gives null. A removed slot also gives
     * null, because its script was cleared.
     */
    public TableData getScript(int slot) {
        if (slot < 0){
            return null;
        }
        else{
            return scripts[slot].script;
        }
    }

    /**
     * Reuses the first null slot or the first slot removed by removeScript. When all 70 slots are
     * live, nothing is added.
     */
    public void addScript(String script, int coordX, int coordY) {
        System.out.println("add script");
        int k = -1;
        if (scripts != null) {
            for (int i = 0; i < scripts.length; i++) {
                if (scripts[i] == null) {
                    k = i;
                    break;
                }
                if (scripts[i].index < 0) {
                    k = i;
                    break;
                }
                if (coordX != coordX && coordY != coordY) {
                    k = i;
                    break;
                }
            }
        } else {
            return;
        }
        if (k > -1) {
            if (scripts[k] == null) {
                scripts[k] = new Cell();
            }
            scripts[k].index = k;
            scripts[k].column = coordX;
            scripts[k].row = coordY;
            scripts[k].script = ResourceLoader.loadScript(script);
            System.out.println("add script=" + script);
        }
    }

    /**
     * Clears every slot at that cell, not just the first. The Cell objects stay in place so they
     * can be reused.
     */
    public void removeScript(int coordX, int coordY) {
        if (scripts != null) {
            for (int i = 0; i < scripts.length; i++) {
                if (scripts[i] != null) {
                    if (scripts[i].column == coordX
                            && scripts[i].row == coordY) {
                        scripts[i].index = -1;
                        scripts[i].column = -1;
                        scripts[i].row = -1;
                        scripts[i].script = null;
                    }
                }
            }
        }
    }

    /**
     * paint. 显示地图（绘地图）
     *
     * @param posX int 焦点x
     * @param posY int 焦点y
     * @param g Graphics
     */
    public void paint(int posX, int posY, Graphics g) {
        // Nothing is drawn before loadMap has run.
        if (tiles == null || tileImages == null)
            return;
        int startCol = 0;
        int startRow = 0;
        int offsetX = 0;
        int offsetY = 0;
        int endCol = 0;
        int endRow = 0;

        // 计算横轴的坐标
        int rightBound = mapPixelWidth - halfViewWidth;
        int bottomBound = mapPixelHeight - halfViewHeight;

        int maxOffsetX = mapPixelWidth - viewWidth;
        int maxOffsetY = mapPixelHeight - viewHeight;
        // There are three cases: pinned left, following the focus, or pinned right. For example, a
        // 176-pixel view with 16-pixel tiles and 40 columns gives rightBound 552. posX 300 then
        // gives cameraX -212, startCol 13 and offsetX -4, because Java keeps the sign in %.
        // Columns 13 to 24 are drawn.
        if (posX <= halfViewWidth) {
            cameraX = 0;
            startCol = 0;
            endCol = startCol + visibleCols;
            offsetX = 0;
            if (mapCols < visibleCols)
                endCol = mapCols;
        } else if ((posX > halfViewWidth)) {
            if (posX < rightBound) {
                cameraX = -(posX - halfViewWidth);
                startCol = -cameraX / tileWidth;
                // One extra column covers the partial tile that appears when offsetX is not zero.
                endCol = startCol + visibleCols + 1;
                if (endCol > mapCols)
                    endCol = mapCols;
                offsetX = cameraX % tileWidth;
            } else {
                // Pinned to the right edge: the last visibleCols columns are drawn so that the
                // map's right edge meets the view's, the first one partly off the left when the
                // view is not a whole number of tiles wide.
                cameraX = -maxOffsetX;
                startCol = mapCols - visibleCols;
                endCol = startCol + visibleCols;
                offsetX = cameraX % tileWidth;
                // A negative start means the map is narrower than the view, so it falls back to
                // drawing the whole map from the left.
                if (startCol < 0) {
                    cameraX = 0;
                    startCol = 0;
                    endCol = mapCols;
                    offsetX = 0;
                }
            }
        }

        // Vertical placement follows the same three cases as the horizontal one.
        if (posY <= halfViewHeight) {
            cameraY = 0;
            startRow = 0;
            endRow = startRow + visibleRows;
            offsetY = 0;
            if (mapRows < visibleRows)
                endRow = mapRows;
        } else if (posY > halfViewHeight) {
            if (posY < bottomBound) {
                cameraY = -(posY - halfViewHeight);
                startRow = -cameraY / tileHeight;
                endRow = startRow + visibleRows + 1;
                if (endRow > mapRows)
                    endRow = mapRows;
                offsetY = cameraY % tileHeight;
            } else {
                cameraY = -maxOffsetY;
                startRow = mapRows - visibleRows;
                endRow = startRow + visibleRows;
                offsetY = cameraY % tileHeight;
                if (startRow < 0) {
                    cameraY = 0;
                    startRow = 0;
                    endRow = mapRows;
                    offsetY = 0;
                }
            }
        }

        int startOffsetX = offsetX;
        // Each row starts again at the same sub-tile x offset, while y moves down by one tile
        // height.
        for (int i = startRow; i < endRow; i++) {
            for (int j = startCol; j < endCol; j++) {
                drawTile(tiles[i][j], offsetX, offsetY, g);
                offsetX += tileWidth;
            }
            offsetX = startOffsetX ;
            offsetY += tileHeight;
        }

        // 需要排序，上面的物体能盖住下面的物体
        // 超出屏幕范围的物体不用画出来
        collectVisibleObjects();
        for (int i = 0; i < visibleCount; i++) {
            visibleObjects[i].render(g);
        }
    }

    /**
     * Value 0 is an empty cell. A negative value is drawn the same as its positive value, so the
     * sign is only a flag.
     */
    private void drawTile(int tile, int x, int y, Graphics g) {
        if (tile==0)
            return;
        if (tile < 0) {
            tile =- tile;
        }
        tile--;
        g.drawImage(tileImages[tile], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Out-of-range cells read as 0, the same as an empty cell.
     */
    public byte getTile(int x, int y) {
        if (tiles != null && x >= 0 && x < mapCols && y >= 0 && y < mapRows)
            return tiles[y][x];
        else
            return 0;
    }

    /**
     * Flips the sign of every cell in the inclusive rectangle, so a second call restores it. The
     * whole rectangle is ignored if any corner is off the map, and if the start lies past the end
     * nothing changes.
     */
    public void invertTiles(int stX, int stY, int edX, int edY) {
        if (tiles == null)
            return;
        if (stX == edX && stY == edY) {
            if (stX >= 0 && stX < mapCols && stY >= 0 && stY < mapRows)
                tiles[stY][stX] = (byte) -tiles[stY][stX];
        } else {
            if (stX < 0 || stX >= mapCols || edX < 0 || edX >= mapCols
                    || stY < 0 || stY >= mapRows || edY < 0 || edY >= mapRows)
                return;
            for (int coordY = stY; coordY <= edY; coordY++) {
                for (int coordX = stX; coordX <= edX; coordX++) {
                    tiles[coordY][coordX] = (byte) -tiles[coordY][coordX];
                }
            }
        }
    }

    /**
     * Makes flagged, negative cells positive and leaves positive ones alone, so repeated calls
     * have no further effect. It uses the same bounds rule as invertTiles.
     */
    public void normalizeTiles(int stX, int stY, int edX, int edY) {
        if (tiles == null)
            return;
        if (stX == edX && stY == edY) {
            if (stX >= 0 && stX < mapCols && stY >= 0 && stY < mapRows
                    && tiles[stY][stX] < 0)// 如果是负数，改成正数
                tiles[stY][stX] = (byte) -tiles[stY][stX];
        } else {
            if (stX < 0 || stX >= mapCols || edX < 0 || edX >= mapCols
                    || stY < 0 || stY >= mapRows || edY < 0 || edY >= mapRows)
                return;
            for (int coordY = stY; coordY <= edY; coordY++) {
                for (int coordX = stX; coordX <= edX; coordX++) {
                    if (tiles[coordY][coordX] < 0)
                        tiles[coordY][coordX] = (byte) -tiles[coordY][coordX];
                }
            }
        }
    }

    /**
     * Searches the list built during the last paint. The cell is the pixel position divided by the
     * tile size; for example, x 50 and y 70 with 16-pixel tiles is column 3, row 4.
     */
    public MapEntity findVisibleObject(int col, int row, int spriteId) {
        for (int i = 0; i < visibleCount; i++) {
            if (visibleObjects[i] != null
                    && visibleObjects[i].getX() / tileWidth == col
                    && visibleObjects[i].getY() / tileHeight == row
                    && visibleObjects[i].getSpriteId() == spriteId)
                return visibleObjects[i];
        }
        return null;
    }

    /**
     * 工厂方法。
     * 必须提供各地图特有的构造函数。
     */
    public abstract MapEntity createObject(String resFilename, int spriteType,
                                           int spriteId, int animation, int x, int y, int stateCode);

    /**
     * 各地图特有的物体处理过程，释放地图时调用。
     */
    public abstract void initObjects();

    /**
     * 按类型、精灵编号和网格位置查找物体。
     */
    public MapEntity findObject(int type, int spriteId, int col, int row) {
        // Returns the first match in slot order, or null.
        if (objects == null)
            return null;
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null && objects[i].getType() == type
                    && objects[i].getSpriteId() == spriteId
                    && col == objects[i].getX() / tileWidth
                    && row == objects[i].getY() / tileHeight)
                return objects[i];
        }
        return null;
    }

    /**
     * 添加地图中物体。
     */
    public void addObject(MapEntity c) {
        // Puts the entity into the first null slot and grows objectCount when that slot lies past
        // the scanned range. If every slot is taken, the entity is ignored.
        if (objects == null || c == null)
            return;
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                objects[i] = c;
                if (i >= objectCount)
                    objectCount = i + 1;
                break;
            }
        }
    }

    /**
     * 移去地图中物体。
     */
    public void removeObjects(int type, int spriteId) {
        // Only clears the slots. It neither calls dispose nor lowers objectCount, and the holes it
        // leaves can be refilled by addObject.
        if (objects == null)
            return;
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null && objects[i].getType() == type
                    && objects[i].getSpriteId() == spriteId) {
                objects[i] = null;
            }
        }
    }

    /**
     * Works like removeObjects, but only for entities in the given grid cell.
     */
    public void removeObjectsAt(int type, int spriteId, int col, int row) {
        if (objects == null)
            return;
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null && objects[i].getType() == type
                    && objects[i].getSpriteId() == spriteId
                    && col == objects[i].getX() / tileWidth
                    && row == objects[i].getY() / tileHeight) {
                objects[i] = null;
            }
        }
    }

    /**
     * collectVisibleObjects.
     * 将在视图中出现的物体集中起来，并按y坐标排序。
     */
    private void collectVisibleObjects() {
        // 选出可见的、视图内的物体
        visibleCount = 0;
        // Keeps entities within a 100-pixel margin around the view, so sprites that stick out past
        // their anchor still get drawn.
        for (int i = 0; i < objectCount; i++) {
            if (objects[i] != null
                    && objects[i].x + objects[i].offsetX + cameraX >= -100
                    && objects[i].x - objects[i].offsetX + cameraX <= viewWidth + 100
                    && objects[i].y + objects[i].offsetY + cameraY >= -100
                    && objects[i].y - objects[i].offsetY + cameraY <= viewHeight + 100)
                visibleObjects[visibleCount++] = objects[i];
        }
        // 排序
        for (int k = visibleCount - 1; k > 0; k--) {
            for (int m = 0; m < k; m++) {
                if (visibleObjects[m].y > visibleObjects[m + 1].y) {
                    MapEntity temp = visibleObjects[m];
                    visibleObjects[m] = visibleObjects[m + 1];
                    visibleObjects[m + 1] = temp;
                }
            }
        }
    }

}
