package platforms.resources;

import platforms.Android.tools.VertexBuffer;

/**
 * A text whose glyph quads are built once and kept in its font's cache. mesh is null for text
 * that draws nothing.
 */
final class CachedText {
    /**
     * The text is kept so that entries sharing a hash code can be told apart.
     */
    final String text;
    final VertexBuffer mesh;

    CachedText(String text, VertexBuffer mesh) {
        this.text = text;
        this.mesh = mesh;
    }
}
