package platforms.resources;

/**
 * An object kept in one of ResourceManager's pools. resetState returns it to the state of a new
 * object before it is handed out again.
 */
public interface Drawable {
    /**
     * Called before an object is reused, so it must clear everything a previous user set.
     */
    void resetState();
}
