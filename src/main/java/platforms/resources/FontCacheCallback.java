package platforms.resources;

import platforms.Android.tools.VertexBuffer;

/**
 * Told by a font's ObjectCache when a cached text leaves the cache, so the GL buffer of its mesh
 * is freed with it.
 */
public final class FontCacheCallback {
    /**
     * The font is not kept, because removal needs only the entry.
     */
    FontCacheCallback(BitmapFont font) {
    }

    public final void removed(Object entry) {
        VertexBuffer mesh = ((CachedText) entry).mesh;
        // Whitespace-only entries have no mesh to free.
        if (mesh != null) {
            mesh.delete();
        }
    }
}
