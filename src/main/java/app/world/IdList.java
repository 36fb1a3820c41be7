package app.world;

import app.input.SpriteManager;

/**
 * The list of sprite ids a sprite keeps in a GameStore layer (its children, its members, the
 * sprites it is attached to). Ids sit in slots and are walked by slot:
 * begin(), then for each slot below size() the ones where isUsed(slot) holds give get(slot), then
 * release(). A slot stops being in use when its sprite has been destroyed, even if the index has
 * since been given to a new sprite, because each slot remembers the ownerId of the life it was
 * added for.
 * <p>
 * Copy-on-write: while shareCount is above 0 a walk holds this object, so a caller that wants to
 * change the list first stores clone() in the layer and changes the clone.
 */
public class IdList {
	/** Walks holding this list; begin() raises it and release() lowers it. */
	public int shareCount = 0;
	
	private SpriteManager sprites;
	private int[]         ids;
	private int[]         owners;
	private int           slots = 0;
	
	public IdList(SpriteManager sprites) {
		this.sprites = sprites;
		ids    = new int[4];
		owners = new int[4];
	}
	
	public void begin() {
		shareCount++;
	}
	
	public void release() {
		shareCount--;
		// An unmatched release cannot push the count below 0.
		if(shareCount < 0) shareCount = 0;
	}
	
	/**
	 * The number of slots, the upper bound of a walk; some of them may not be in use.
	 */
	public int size() {
		return slots;
	}
	
	public boolean isUsed(int slot) {
		if(slot < 0 || slot >= slots) return false;
		AnimationListener sprite = sprites.getSprite(ids[slot]);
		// The ownerId check rejects an index that has been reused for a newer sprite since the
		// slot was added.
		return sprite != null && sprite.ownerId == owners[slot];
	}
	
	public int get(int slot) {
		return ids[slot];
	}
	
	/**
	 * The id in the first slot in use, or -1 when there is none.
	 */
	public int firstId() {
		for(int i = 0; i < slots; i++) {
			if(isUsed(i)) return ids[i];
		}
		return -1;
	}
	
	public void add(int spriteId) {
		if(slots == ids.length) {
			// Capacity starts at 4, so doubling always makes room.
			int[] grownIds    = new int[slots * 2];
			int[] grownOwners = new int[slots * 2];
			System.arraycopy(ids,0,grownIds,0,slots);
			System.arraycopy(owners,0,grownOwners,0,slots);
			ids    = grownIds;
			owners = grownOwners;
		}
		AnimationListener sprite = sprites.getSprite(spriteId);
		ids[slots]    = spriteId;
		// An id with no sprite is kept with owner -1, and its slot still counts toward size().
		owners[slots] = sprite != null ? sprite.ownerId : -1;
		slots++;
	}
	
	/**
	 * Empties the list.
	 */
	public void clear() {
		// clear changes the list in place, so by the copy-on-write rule it belongs on a list with
		// shareCount 0.
		slots = 0;
	}
	
	/**
	 * An independent copy of the slots; no walk holds the copy.
	 */
	public IdList clone() {
		// The copy starts with shareCount 0 and uses the same SpriteManager.
		IdList copy = new IdList(sprites);
		copy.ids    = new int[ids.length];
		copy.owners = new int[owners.length];
		System.arraycopy(ids,0,copy.ids,0,slots);
		System.arraycopy(owners,0,copy.owners,0,slots);
		copy.slots = slots;
		return copy;
	}
}
