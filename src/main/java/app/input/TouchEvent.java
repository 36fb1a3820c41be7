package app.input;

/**
 * One slot of the TouchDispatcher's ring queue: a raw touch in surface pixels. kind is 1 for a
 * press, 2 for a move and 4 for an end.
 */
public final class TouchEvent {
    public int x;
    public int y;
    public int kind;

    public TouchEvent() {
    }

    /**
     * Overwrites the slot in place, so each ring slot is reused for every touch rather than
     * allocated again.
     */
    public final void set(int x, int y, int kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
    }
}
