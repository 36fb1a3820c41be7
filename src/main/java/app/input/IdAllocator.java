package app.input;

import app.world.IntList;

/**
 * Per-group registry of the sprite indices of the groups flagged 1 in SpriteManager.groupFlags.
 * SpriteManager registers a sprite when it is added and unregisters it when it is removed.
 */
public final class IdAllocator {
    /**
     * One slot per group, so groupId must lie in 0..129; lists are created on demand.
     */
    private static IntList[] members = new IntList[130];

    private IdAllocator() {
    }

    public static void register(int groupId, int index) {
        // The first registration in a group creates its list.
        if (members[groupId] == null) {
            members[groupId] = new IntList();
        }
        members[groupId].add(index);
    }

    public static void unregister(int groupId, int index) {
        // Unregistering from a group that never had a registration does nothing.
        if (members[groupId] != null) {
            members[groupId].remove(index);
            members[groupId].compact();
        }
    }
}
