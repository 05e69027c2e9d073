package app.io.buffers;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
    /**
     * Access order (true) makes get move an entry to the end, so iteration starts at the least
     * recently used.
     */
    public final LinkedHashMap cache = new LinkedHashMap(100, 0.75f, true);
    public long currentSize;
    public final long maxSize;

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    public final synchronized Object get(Object key) {
        SizedEntry entry = (SizedEntry)this.cache.get(key);
        return entry != null ? entry.value : null;
    }

    /**
     * With the default size of 1, maxSize counts entries: maxSize 3 keeps three items.
     */
    public int getSize(Object item) {
        return 1;
    }

    public void onItemEvicted(Object key, Object oldValue) {
    }

    // Stores the value and returns the value previously stored under the key, if any
    public final synchronized Object put(Object key, Object value) {
        int itemSize = getSize(value);

        // An item at least as large as the whole cache is never stored
        if ((long) itemSize >= this.maxSize) {
            // The rejected value is reported as evicted, and any existing entry under the key
            // stays.
            onItemEvicted(key, value);
            return null;
        }

        // Update the current total size of the cache
        if (value != null) {
            currentSize += itemSize;
        }

        // Add the entry to the cache, wrapping it with size info if not null
        SizedEntry existingEntry = (SizedEntry) cache.put(key, value == null ? null : new SizedEntry(itemSize, value));

        if (existingEntry != null) {
            // Adjust the current size for the replaced entry
            currentSize -= existingEntry.size;
            // If the replaced entry's value is different from the new value, report it as evicted
            if (!existingEntry.value.equals(value)) {
                onItemEvicted(key, existingEntry.value);
            }
        }

        // Trim the cache if the current size exceeds the maximum allowed size
        trimToSize(maxSize);
        return existingEntry != null ? existingEntry.value : null;
    }

    public final synchronized void trimToSize(long maxSize) {
        while (this.currentSize > maxSize) {
            // Removes the least recently used entry first, repeating until the total fits. A limit
            // of 0 empties the cache.
            Iterator iterator = this.cache.entrySet().iterator();
            Map.Entry lastEntry = (Map.Entry)iterator.next();
            SizedEntry value = (SizedEntry)lastEntry.getValue();
            this.currentSize -= (long)value.size;
            Object key = lastEntry.getKey();
            iterator.remove();
            this.onItemEvicted(key, value.value);
        }
    }
}
