package platforms.Android.tools;

/**
 * A resource that keeps GL objects. invalidate is called when the GL context is lost: the ids are
 * forgotten (not deleted) and the objects are made again when next used.
 */
public interface CachedResource {
    /**
     * Must not delete the ids: they belonged to the lost context.
     */
    void invalidate();
}
