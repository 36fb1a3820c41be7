package platforms.resources;

/**
 * One part of an animation: the image it is cut from, its size and offset inside the animation
 * template, and one frame rectangle per animation frame. A row of the entity table is
 * [imageId, width, height, offsetX, offsetY, -, -]; frame rectangles are [x0, y0, x1, y1] in
 * 1/512 of the image size.
 */
public final class SpriteDef {
    public final short imageId;
    public final int[] frameIndices;
    public final int width;
    public final int height;
    public final int offsetX;
    public final int offsetY;
    public final short[][] frameRects;
    /**
     * The constructor does not set this, so it starts at 0.
     */
    public int loadState;

    /**
     * unused1 and unused2 take the row's last two slots and are not stored.
     */
    SpriteDef(short imageId, int[] frameIndices, short width, short height, short offsetX, short offsetY, short unused1,
            short unused2, short[][] frameRects) {
        this.imageId = imageId;
        // The array is kept by reference, so changes made by the caller show here.
        this.frameIndices = frameIndices;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.frameRects = frameRects;
    }
}
