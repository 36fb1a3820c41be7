package platforms.resources;

/**
 * A tile set. Tile t is made of groupSize cells of cellWidth x cellHeight; cell c of tile t is
 * drawn from frames[tileIndices[t * groupSize + c]]. frameTable lists the tiles of a framed panel.
 * Rows, columns and tile size stay in the sheet meta row (ResourceManager.getSpriteMeta).
 */
public final class SpriteSheet {
    public final int[][] frameTable;
    public final TileFrame[] frames;
    public final int[] tileIndices;
    public final int groupSize;
    public final int cellWidth;
    public final int cellHeight;

    /**
     * rows, columns, tileWidth and tileHeight are accepted but not stored; read them from the meta
     * row.
     */
    SpriteSheet(int rows, int columns, int tileWidth, int tileHeight, int[][] frameTable, TileFrame[] frames,
            int[] tileIndices, int groupSize, int cellWidth, int cellHeight) {
        this.frameTable = frameTable;
        this.frames = frames;
        // The array needs at least tiles times groupSize entries. For example, with groupSize 4,
        // cell 1 of tile 2 reads tileIndices[9].
        this.tileIndices = tileIndices;
        this.groupSize = groupSize;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }
}
