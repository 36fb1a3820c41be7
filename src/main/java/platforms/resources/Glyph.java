package platforms.resources;

/**
 * One character of a font: its pen offset, advance and drawn size, and its rectangle
 * [texX, texY, texWidth, texHeight] in the font image (1/512 of the image size).
 */
final class Glyph {
    final int offsetX;
    final int advance;
    final int width;
    final int height;
    final short texX;
    final short texY;
    final short texWidth;
    final short texHeight;

    /**
     * The unused argument matches the glyph row layout and is not stored.
     */
    Glyph(int offsetX, int advance, int width, int height, int unused, short texX, short texY, short texWidth,
            short texHeight) {
        // offsetX shifts the quad from the pen position, while advance moves the pen.
        this.offsetX = offsetX;
        this.advance = advance;
        this.width = width;
        this.height = height;
        this.texX = texX;
        this.texY = texY;
        this.texWidth = texWidth;
        this.texHeight = texHeight;
    }
}
