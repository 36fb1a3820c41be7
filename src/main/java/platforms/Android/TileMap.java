package platforms.Android;

import app.input.GameScreen;

import javax.microedition.khronos.opengles.GL11;

import platforms.Android.tools.Texture;
import platforms.Android.tools.VertexBuffer;
import platforms.resources.ResourceManager;
import platforms.resources.SpriteSheet;
import platforms.resources.TileFrame;

/**
 * A tile map whose tiles are drawn from sprite sheets.
 *
 */
public final class TileMap {
    /**
     * The tile number of each cell, indexed [column][row]; 0 is an empty cell.
     */
    private int[][] tiles;
    /**
     * All the textures required by the tile map.
     */
    private Texture[] textures;
    /**
     * The tileset used by this map.
     */
    private SpriteSheet tileSet;
    /**
     * The total count of tiles
     */
    private int tileCount;
    /**
     * The total number of rows (tiles in a column)
     */
    private int rows;
    /**
     * The total number of columns (tiles in a row)
     */
    private int columns;
    /**
     * Tile width
     */
    private int tileWidth;
    /**
     * Tile height
     */
    private int tileHeight;
    /**
     * For determining whether or not the tile map needs to be updated
     */
    private boolean dirty = true;
    /**
     * Keeping track of the offset...
     */
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Whether this tile map has been disposed.
     */
    private boolean disposed = false;
    private VertexBuffer[] buffers;
    
    /**
     * Constructor.
     * 
     * @param sheetId the sprite sheet whose tiles this map draws.
     */
    public TileMap(int sheetId) {
        this(sheetId, 0, 0);
    }    
    
    /**
     * Constructor with manual rows and columns.
     * 
     * @param sheetId the sprite sheet whose tiles this map draws
     * @param columnCount the columns for this map, or 0 for the sheet's count
     * @param rowCount the rows for this map, or 0 for the sheet's count
     */
    public TileMap(int sheetId, int columnCount, int rowCount) {
    	tileSet = ResourceManager.getSpriteSheet(sheetId);
    	textures = new Texture[tileSet.frames.length];
        int[] meta = ResourceManager.getSpriteMeta(sheetId);
        // A zero argument falls back to the sheet meta: index 1 holds columns and index 0 holds
        // rows.
        columns = (columnCount != 0) ? columnCount : meta[1];
        rows = (rowCount != 0) ? rowCount : meta[0];
        buffers = new VertexBuffer[tileSet.frames.length];
        for (int i = 0; i < textures.length; i++) {
            textures[i] = ResourceManager.acquireImage(tileSet.frames[i].imageId, "images");
            // Each buffer is sized for every cell using this sheet with a full group.
            buffers[i] = new VertexBuffer(columns * rows * tileSet.groupSize, (byte) 0);
        }
        tileWidth = meta[2];
        tileHeight = meta[3];
        // Indexed as tiles[column][row].
        tiles = new int[columns][];
        for (int i = 0; i < columns; i++) {
            tiles[i] = new int[rows];
        }
        tileCount = 0;
        if (tileSet.frames != null) {
            for (int i = 0; i < tileSet.frames.length; i++) {
                tileCount += tileSet.frames[i].count;
            }
        }
    }
        
    /**
     * Rebuild the tiles if needed and draw them to the screen.
     */
    private void drawTiles() {
        // Geometry is rebuilt only after setTile changed a cell, not on every frame.
        if (dirty) {
            rebuildTiles();
        }
        GL11 gl = GameRenderer.gl;
        VertexBuffer.begin();
        gl.glPushMatrix();
        gl.glLoadIdentity();
        // The whole map moves by camera plus offset, so panning never rebuilds the buffers.
        gl.glTranslatef(GameScreen.cameraX + offsetX, GameScreen.cameraY + offsetY, 0.0f);
        // One buffer per image of the sheet, so each texture is bound once per frame.
        for (int i = 0; i < buffers.length; i++) {
            textures[i].bind();
            buffers[i].draw();
        }
        VertexBuffer.end();
        gl.glPopMatrix();
    }
    
    /**
     * Rebuilds the buffers from the cells; drawTiles calls it after a cell has changed.
     */
    private void rebuildTiles() {
        // Buffers are cleared first; otherwise quads from earlier builds would be drawn again.
        clearBuffers();
        int groupSize = tileSet.groupSize;
        for (int x = 0; x < tiles.length; x++) {
            int[] column = tiles[x];
            for (int y = 0; y < column.length; y++) {
                int tile = column[y];
                // Zero is an empty cell; stored values are one-based tile numbers.
                if (tile != 0) {
                    tile = tile - 1;
                    int tileX = x * tileWidth;
                    int tileY = y * tileHeight;
                    int cellY = 0;
                    int cellX = 0;
                    for (int cell = 0; cell < tileSet.groupSize; cell++) {
                        int index = tile * groupSize + cell;
                        int frameIndex = tileSet.tileIndices[index];
                        TileFrame frame = tileSet.frames[frameIndex];
                        VertexBuffer buffer = buffers[frameIndex];
                        // On a new line, so reset the x point.
                        if (cellX >= tileWidth) {
                            cellY += tileSet.cellHeight;
                            cellX = 0;
                        }

                        /*
                         * Try to make cells of the group only appear within the bounds of the tile.
                         */
                        int cellWidth = tileSet.cellWidth;
                        int cellHeight = tileSet.cellHeight;
                        // Cells are clipped to the tile; with 16 wide tiles and 10 wide cells, the
                        // second cell is 6 wide.
                        if (tileSet.cellWidth + cellX > tileWidth) {
                        	cellWidth = tileWidth - cellX;
                        }
                        if (tileSet.cellHeight + cellY > tileHeight) {
                        	cellHeight = tileHeight - cellY;
                        }
                        int quad = buffer.reserveQuad(tileX + cellX, tileY + cellY, cellWidth, cellHeight);
                        // Texture rectangles are indexed relative to the first tile index the frame
                        // covers.
                        short[] rect = frame.texRects[index - frame.firstIndex];
                        buffer.setTexRect(quad, rect[0], rect[1], rect[2], rect[3]);
                        // Advances by the full cell width even for a clipped cell, so the next
                        // cell wraps.
                        cellX = cellX + tileSet.cellWidth;
                    }
                }
            }
        }
        dirty = false;
    }
    
    /**
     * Clears all of the vertex buffers of the tile map.
     */
    private void clearBuffers() {
        for (int i = 0; i < buffers.length; i++) {
            if (buffers[i] != null) {
                buffers[i].clear();
            }
        }
    }
    
    /**
     * Returns the tile type that is set on the given
     * matrix cell position.
     * 
     * @param x the x index for the cell location
     * @param y the y index for the cell location
     * @return the tile type set on that particular cell
     */
    public final int getTile(int x, int y) {
        return tiles[x][y];
    }    
 
    /**
     * Draws the tile map to the screen
     */
    public final void draw() {
        drawTiles();
    }

    /**
     * Sets the tile type on the given matrix cell position.
     * @param x The x position (left)
     * @param y the y position (top)
     * @param tile the tile type to set, or zero to clear the cell.
     */
    public final void setTile(int x, int y, int tile) {
        int[] column = tiles[x];
        // Setting the same value again does not mark the map dirty.
        if (column[y] != tile) {
            dirty = true;
            column[y] = tile;
        }
    }

    /**
     * Disposes this tilemap. After calling this method to dispose of
     * this object don't make use of it; doing so could potentially
     * result in corruption.
     */
    public final void dispose() {
        // Calling this twice releases images only once, keeping reference counts balanced.
        if (!disposed) {
            if (buffers != null) {
                for (int i = 0; i < buffers.length; i++) {
                    if (buffers[i] != null) {
                        buffers[i].delete();
                    }
                }
                buffers = null;
            }
            // Release all images used by the tile set
            for (int i = 0; i < tileSet.frames.length; i++) {
                ResourceManager.releaseImage(tileSet.frames[i].imageId);
            }
            disposed = true;
        }
    }

    /**
     * Sets an offset x y position for the tile map from the top left cell
     * of the grid. If this TileMap has no offset, the offset initialized to 0,0.
     * 
     * @param x the x offset to set to the top left corner
     * @param y the y offset to set to the top left corner
     */
    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }
}
