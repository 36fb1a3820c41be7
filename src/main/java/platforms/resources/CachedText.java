package platforms.resources;

import platforms.Android.tools.VertexBuffer;

/**
 * A text whose glyph quads are built once and kept in its font's cache. mesh is null for text
 * that draws nothing.
 */
final class CachedText {
    final VertexBuffer mesh;

    CachedText(int length, VertexBuffer mesh) {
        this.mesh = mesh;
    }
}
