package platforms.Android.tools;

import platforms.resources.ImageLoadHandler;

/**
 * ResourceManager's image loader. Images are decoded at once when GameImage.load asks for them, so
 * no decoded image waits here: there is nothing to trim or to clear.
 */
public final class ImageLoader {
    /**
     * The handler is not kept, since no load finishes later that would need it.
     */
    public ImageLoader(ImageLoadHandler handler) {
    }

    /**
     * Called before images are evicted to free memory.
     */
    public void trim() {
    }

    /**
     * Called when ResourceManager resets its sprite data.
     */
    public void clear() {
    }
}
