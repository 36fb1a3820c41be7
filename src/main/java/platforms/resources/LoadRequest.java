package platforms.resources;

/**
 * A sound request waiting in ResourceManager's queue (a muted channel or a paused game), with the
 * time it was queued so the waiting time can be added to its position.
 */
final class LoadRequest {
    int soundId;
    boolean looping;
    int channel;
    int position;
    long createdAt;

    LoadRequest() {
        // The timestamp is taken at construction, so waiting time counts from when the request is
        // made.
        this.createdAt = System.currentTimeMillis();
    }
}
