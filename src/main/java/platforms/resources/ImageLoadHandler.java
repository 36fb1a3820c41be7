package platforms.resources;

/**
 * The handler ResourceManager gives its ImageLoader. Images are decoded synchronously when they
 * are acquired, so the loader never has finished work to hand back.
 */
public final class ImageLoadHandler {
    /**
     * This class has no fields or methods, so constructing it has no effect.
     */
    ImageLoadHandler() {
    }
}
