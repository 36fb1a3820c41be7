package platforms.Android;

/**
 * The game's drawing surface. flush ends a frame's drawing: the sprites still queued in the batch
 * are drawn.
 */
public final class Screen {
    public static final Screen current = new Screen();

    private Screen() {
    }

    public final void flush() {
        // Without this call, the sprites still queued are not drawn this frame.
        GameRenderer.batch.flush();
    }
}
