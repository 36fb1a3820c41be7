package platforms.resources;

import platforms.Android.tools.GameImage;

/**
 * An image in ResourceManager's cache with its reference count and the time it was last used.
 */
final class CachedImage {
    GameImage image;
    /**
     * lastUsed holds System.currentTimeMillis milliseconds.
     */
    int refCount;
    long lastUsed;

    /**
     * The starting reference count is chosen by the caller.
     */
    CachedImage(GameImage image, int refCount) {
        this.image = image;
        this.refCount = refCount;
        // Set here as well, since preloaded images are not touched again before freeMemory ages them.
        this.lastUsed = System.currentTimeMillis();
    }
}
