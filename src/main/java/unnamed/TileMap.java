/*
 * Builds a TiledLayer whose square tile size comes from the screen size, scales the tile image to
 * match, and centres the layer. Horizontal centring uses a view of viewCols tiles, and vertical
 * centring uses the full row count. loadLevel fills the cells from a [row][col] array, and draw
 * positions and paints the layer. Only the eight-argument constructor creates the layer, so
 * loadLevel, draw and getMap need an object built through it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TileMap{
    private TiledLayer map;
    private Image tileImage;
    private int width;
    private int height;
    private int tileHeight;
    private int tileWidth;
    private int cols;
    private int rows;
    private int pixelWidth;
    private int pixelHeight;
    private int lives;
    private static int STATE_IDLE = 1;
    private static int STATE_MOVING = 2;
    private static int STATE_JUMPING = 3;
    private static int STATE_FALLING = 4;
    private static int ROWS_PER_SCREEN = 22;
    private static int COLS_PER_SCREEN = 11;
    private int frameCount;
    private boolean scrolling;
    private boolean paused;
    private int tileScaleHeight;
    private int tileScaleWidth;
    private int viewCols;
    private int startX;

    private int borderTiles;
    private int layerX;
    private int layerY;
    private int startXOffset;
    private int startYOffset;

    /**
     * The argument order differs from the other constructor: cols and rows come first, then height
     * before width.
     */
    public TileMap(int cols, int rows, int height, int width) {
        this.viewCols = 15;
        this.borderTiles = 3;
        this.rows = 200;
        this.cols = 10;
        this.pixelWidth = 0;
        this.pixelHeight = 0;
        this.lives = 0;
        this.frameCount = 0;
        this.scrolling = false;
        this.paused = false;
        this.height = height;
        this.width = width;
        // The 10 and 200 defaults are replaced by the arguments. No tile size or layer is computed
        // here.
        this.cols = cols;
        this.rows = rows;
    }

    public TileMap(int width, int height, int cols, int rows, int offsetY, Image tileImage, int extraA, int extraB) {
        this.cols = 10;
        this.rows = 200;
        this.viewCols = 15;
        this.borderTiles = 3;
        this.pixelWidth = 0;
        this.pixelHeight = 0;
        this.lives = 0;
        this.frameCount = 0;
        this.scrolling = false;
        this.paused = false;
        this.height = height;
        this.width = width;
        this.cols = cols;
        this.rows = rows;
        this.tileImage = tileImage;
        this.tileScaleHeight = 4;
        // The image is scaled to 10 tiles across by 4 down, an exact multiple of the tile size as
        // TiledLayer requires, giving tile indices 1 to 40.
        this.tileScaleWidth = 10;


        if (this.width > this.height) {
            this.startX = 0;
        }  

        // Integer division, so rows must be positive: zero rows throws ArithmeticException.
        this.tileHeight = this.height / this.rows;
        // Shrinks the tile if viewCols tiles would overflow the width. Example: on 240x320 with 10
        // rows, 32 * 15 = 480 > 240, so the tile becomes 16.
        if (this.tileHeight * this.viewCols > this.width) {
            this.tileHeight = this.width / this.viewCols;
        }

        this.tileWidth = this.tileHeight;

        this.pixelWidth = this.tileWidth * this.cols;
        this.pixelHeight = this.tileHeight * this.rows;


        // center the layer on screen
        this.layerX = (this.width - this.tileWidth * this.viewCols) / 2;
        // Both offsets are at least 0, since the tile size fits rows in the height and viewCols in
        // the width. Example: 240x330 with 20 rows gives tile 16 and layerY (330 - 320) / 2 = 5.
        this.layerY = (this.height - this.tileHeight * this.rows) / 2;

        // The centred position is saved for getStartX and getStartY.
        this.startXOffset = this.layerX;
        this.startYOffset = this.layerY;
        try {
            this.tileImage = Player2.scaleImage(this.tileImage,
                this.tileWidth * this.tileScaleWidth,
                this.tileHeight * this.tileScaleHeight);

            // If scaling or layer creation fails, the exception is swallowed and map stays null.
            this.map = new TiledLayer(this.cols, this.rows, this.tileImage, this.tileWidth, this.tileHeight);
        } catch (Exception e) {
        }

    }

    /**
     * levelData is indexed [row][col], while setCell takes (col, row). It needs at least rows rows
     * of cols entries, each a valid tile index (0 is empty). A failure stops the fill partway and
     * keeps the cells already set.
     */
    public final void loadLevel(int[][] levelData) {
        try {
            for (int row = 0; row < this.rows; ++row) {
                for (int col = 0; col < this.cols; ++col) {
                    this.map.setCell(col, row, levelData[row][col]);
                }
            }
        } catch (Exception e) {
            System.out.println("Exception in setLevel " + e);
        }

    }

    public final int getTileHeight() {
        return this.tileHeight;
    }

    public final int getTileWidth() {
        return this.tileWidth;
    }

    public final void draw(Graphics graphics) {
        // The layer is placed at its centred position before it is painted.
        this.map.setPosition(this.layerX, this.layerY);
        this.map.paint(graphics);
    }

    public final TiledLayer getMap() {
        return this.map;
    }

    public final int getStartY() {
        return this.startYOffset;
    }

    public final int getStartX() {
        return this.startXOffset;
    }
}
