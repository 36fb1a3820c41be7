package app.world;

/**
 * A growable list of ints. A removed entry is not shifted out: it becomes -1 (a tombstone) and
 * stays until compact(), so a walk over 0..size-1 may remove entries while it runs. Every reader
 * skips -1.
 */
public class IntList {
	/** Storage; positions below size are valid, -1 marks a vacant position. */
	public int[] values;
	/** Positions in use, tombstones included: the upper bound of a walk. */
	public int   size  = 0;
	/** Live (non -1) entries. */
	public int   count = 0;
	
	public IntList() {
		this(16);
	}
	
	/**
	 * The capacity is only a hint; the list grows as needed.
	 */
	public IntList(int capacity) {
		// A capacity of 0 or less becomes 1, so the doubling in ensureCapacity always grows the
		// array.
		values = new int[capacity > 0 ? capacity : 1];
	}
	
	private void ensureCapacity(int needed) {
		if(needed > values.length) {
			// Math.max covers addAll of more than twice the current capacity in one call.
			int[] grown = new int[Math.max(needed,values.length * 2)];
			System.arraycopy(values,0,grown,0,size);
			values = grown;
		}
	}
	
	public void add(int value) {
		ensureCapacity(size + 1);
		values[size++] = value;
		count++;
	}
	
	public void addAll(int[] source) {
		ensureCapacity(size + source.length);
		for(int i = 0; i < source.length; i++) add(source[i]);
	}
	
	public int get(int position) {
		return values[position];
	}
	
	/**
	 * Removes the first occurrence of value by turning it into a tombstone; nothing moves, so a
	 * walk over this list stays valid. An absent value is ignored.
	 */
	public void remove(int value) {
		for(int i = 0; i < size; i++) {
			if(values[i] == value) {
				values[i] = -1;
				count--;
				return;
			}
		}
	}
	
	/**
	 * Deletes a position, shifting the later entries down.
	 */
	public void removeAt(int position) {
		if(values[position] != -1) count--;
		// Unlike remove, this shifts later entries down one position, so it must not run during a
		// walk over the list.
		System.arraycopy(values,position + 1,values,position,size - position - 1);
		size--;
	}
	
	public boolean contains(int value) {
		for(int i = 0; i < size; i++) {
			// -1 is never reported as present, since it marks a tombstone.
			if(values[i] == value && value != -1) return true;
		}
		return false;
	}
	
	/**
	 * An independent copy, used to replace a list that a walk still holds.
	 */
	public IntList clone() {
		IntList copy = new IntList(values.length);
		System.arraycopy(values,0,copy.values,0,size);
		copy.size  = size;
		copy.count = count;
		return copy;
	}
	
	/**
	 * Drops the tombstones, keeping the order of the live entries.
	 */
	public void compact() {
		int kept = 0;
		for(int i = 0; i < size; i++) {
			if(values[i] != -1) values[kept++] = values[i];
		}
		size  = kept;
		// With the tombstones gone, count equals size.
		count = kept;
	}
	
	/**
	 * Called after compact(); every change is already applied in place, so nothing is left to
	 * publish.
	 */
	public void commit() {
	}
	
	public void clear() {
		// The storage is kept; only the bounds are reset.
		size  = 0;
		count = 0;
	}
}
