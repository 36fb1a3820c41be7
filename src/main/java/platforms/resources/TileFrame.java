package platforms.resources;

/**
 * One image page of a tile sheet: it covers the cells firstIndex to firstIndex + count - 1, with
 * one texture rectangle [x, y, w, h] (1/512 of the image size) per covered cell.
 */
public final class TileFrame {
    public final int firstIndex;
    public final int count;
    public final short imageId;
    /**
     * texRects[i] belongs to cell firstIndex + i. For example, with firstIndex 10, cell 12 uses
     * texRects[2].
     */
    public final short[][] texRects;

    TileFrame(int firstIndex, int count, short imageId, short[][] texRects) {
        this.firstIndex = firstIndex;
        this.count = count;
        this.imageId = imageId;
        this.texRects = texRects;
    }
}
