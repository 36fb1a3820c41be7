package app.input;

import app.world.IntList;

/**
 * The sprite indices currently marked active. SpriteManager drops a removed sprite once, for the
 * first of its groups flagged 16 in SpriteManager.groupFlags.
 */
public final class ActiveTracker {
    /**
     * Shared by every caller: the class has no instances and all its state is static.
     */
    private static IntList active = new IntList();

    private ActiveTracker() {
    }

    public static void remove(int index) {
        active.remove(index);
    }
}
