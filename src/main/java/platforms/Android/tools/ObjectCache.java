package platforms.Android.tools;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import platforms.resources.FontCacheCallback;

/**
 * A cache of objects by int key that keeps the most recently used entries. An entry that is
 * pushed out, or removed by clear, is handed to the callback first.
 */
public final class ObjectCache {
    private static final int CAPACITY = 64;

    private final FontCacheCallback callback;
    /**
     * Access order is true: get and put move an entry to the end, so the first entry is the least
     * recently used.
     */
    private final LinkedHashMap entries = new LinkedHashMap(CAPACITY, 0.75f, true);

    public ObjectCache(FontCacheCallback callback) {
        this.callback = callback;
    }

    public Object get(int key) {
        return entries.get(Integer.valueOf(key));
    }

    public void put(int key, Object value) {
        Object old = entries.put(Integer.valueOf(key), value);
        // Putting the same object again under its key does not hand it to the callback.
        if (old != null && old != value) {
            callback.removed(old);
        }
        if (entries.size() > CAPACITY) {
            // the least recently used entry comes first
            Iterator it = entries.entrySet().iterator();
            Object eldest = ((Map.Entry) it.next()).getValue();
            it.remove();
            callback.removed(eldest);
        }
    }

    public void clear() {
        Iterator it = entries.values().iterator();
        while (it.hasNext()) {
            // Every entry reaches the callback before the map is emptied.
            callback.removed(it.next());
        }
        entries.clear();
    }
}
