package app.world;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Walks the keys of a TileGrid, as int with nextKey() or as Integer with nextElement(). The keys
 * are taken when the walk starts, so changing the grid afterwards does not disturb it.
 */
public class KeyEnumerator implements Enumeration {
	private final int[] keys;
	private int         next = 0;
	
	KeyEnumerator(int[] keys) {
		this.keys = keys;
	}
	
	public boolean hasMoreElements() {
		return next < keys.length;
	}
	
	public int nextKey() {
		// Reading past the end throws, as Enumeration requires.
		if(next >= keys.length) throw new NoSuchElementException();
		return keys[next++];
	}
	
	public Object nextElement() {
		// This boxes every key. nextKey avoids the allocation.
		return new Integer(nextKey());
	}
}
