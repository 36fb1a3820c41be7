package app.world;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A hash table with int keys and Object values. get gives null for an absent key.
 */
public class TileGrid {
	private static final class Entry {
		final int key;
		Object    value;
		Entry     next;
		
		Entry(int key, Object value, Entry next) {
			this.key   = key;
			this.value = value;
			this.next  = next;
		}
	}
	
	private Entry[] buckets;
	private int     count = 0;
	/** The table grows when count passes this percentage of the bucket count. */
	private int     loadPercent;
	
	public TileGrid() {
		this(16,75);
	}
	
	public TileGrid(int capacity) {
		this(capacity,75);
	}
	
	/**
	 * @param capacity    initial number of buckets
	 * @param loadPercent entries per 100 buckets at which the table doubles
	 */
	public TileGrid(int capacity, int loadPercent) {
		buckets = new Entry[capacity > 0 ? capacity : 1];
		// A load of 0 or less falls back to 75.
		this.loadPercent = loadPercent > 0 ? loadPercent : 75;
	}
	
	private int indexFor(int key, int length) {
		// Masking the sign bit keeps negative keys at a non-negative bucket index.
		return (key & 0x7fffffff) % length;
	}
	
	public Object get(int key) {
		for(Entry e = buckets[indexFor(key,buckets.length)]; e != null; e = e.next) {
			// A stored null reads the same as an absent key. containsKey tells the two apart.
			if(e.key == key) return e.value;
		}
		return null;
	}
	
	/**
	 * Inserts or replaces; returns the previous value or null.
	 */
	public Object put(int key, Object value) {
		int i = indexFor(key,buckets.length);
		for(Entry e = buckets[i]; e != null; e = e.next) {
			if(e.key == key) {
				Object previous = e.value;
				e.value = value;
				return previous;
			}
		}
		// The load is checked for the count after insertion. At 16 buckets and 75, the 12th entry
		// fits (1200 <= 1200) and the 13th grows the table. The long product avoids overflow.
		if((long)(count + 1) * 100 > (long)buckets.length * loadPercent) {
			grow();
			// The bucket count has changed, so the index must be computed again.
			i = indexFor(key,buckets.length);
		}
		buckets[i] = new Entry(key,value,buckets[i]);
		count++;
		return null;
	}
	
	private void grow() {
		Entry[] old = buckets;
		// 2n + 1 keeps the count odd after the first growth: 16, then 33, then 67.
		buckets = new Entry[old.length * 2 + 1];
		for(int b = 0; b < old.length; b++) {
			Entry e = old[b];
			while(e != null) {
				Entry next = e.next;
				int   i    = indexFor(e.key,buckets.length);
				// Entries are moved rather than copied, and their order within a bucket may
				// change.
				e.next     = buckets[i];
				buckets[i] = e;
				e = next;
			}
		}
	}
	
	/**
	 * Removes a key; returns its value or null.
	 */
	public Object remove(int key) {
		int   i    = indexFor(key,buckets.length);
		Entry prev = null;
		for(Entry e = buckets[i]; e != null; prev = e, e = e.next) {
			if(e.key == key) {
				if(prev == null) buckets[i] = e.next;
				else prev.next = e.next;
				count--;
				return e.value;
			}
		}
		return null;
	}
	
	/**
	 * Whether the key is present.
	 */
	public boolean containsKey(int key) {
		for(Entry e = buckets[indexFor(key,buckets.length)]; e != null; e = e.next) {
			if(e.key == key) return true;
		}
		return false;
	}
	
	public void clear() {
		for(int b = 0; b < buckets.length; b++) buckets[b] = null;
		count = 0;
	}
	
	public KeyEnumerator keys() {
		// The keys are taken now, sized by count, so later changes to the table do not affect the
		// walk.
		int[] keys = new int[count];
		int   n    = 0;
		for(int b = 0; b < buckets.length; b++) {
			for(Entry e = buckets[b]; e != null; e = e.next) keys[n++] = e.key;
		}
		return new KeyEnumerator(keys);
	}
	
	public Enumeration elements() {
		// The values are copied now as well, in bucket order.
		Vector values = new Vector(count);
		for(int b = 0; b < buckets.length; b++) {
			for(Entry e = buckets[b]; e != null; e = e.next) values.addElement(e.value);
		}
		return values.elements();
	}
}
