package app.input;

import app.world.IntList;

/**
 * Per-group registry of the sprite indices of the groups flagged 1 in SpriteManager.groupFlags.
 * SpriteManager registers a sprite when it is added and unregisters it when it is removed.
 */
public final class IdAllocator {
    private static IntList[] members = new IntList[130];

    private IdAllocator() {
    }

    public static void register(int gid, int index) {
        if (members[gid] == null) {
            members[gid] = new IntList();
        }
        members[gid].add(index);
    }

    public static void unregister(int gid, int index) {
        if (members[gid] != null) {
            members[gid].remove(index);
            members[gid].compact();
        }
    }
}
