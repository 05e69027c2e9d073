/*
 * Caches the map's hashCode and recomputes it lazily after any overridden mutator has reset the
 * cache to 0.
 */
package app.io.buffers;

import collection.ArrayBackedMap;

public final class HashCachedArrayMap extends ArrayBackedMap {
    public int cachedHash;

    @Override
    public final void clear() {
        // Every mutator clears the cache before delegating, so the next hashCode reflects the new
        // contents.
        cachedHash = 0;
        super.clear();
    }

    @Override
    public final int hashCode() {
        // 0 also serves as the unset marker, so a map whose real hash is 0 recomputes it on every
        // call.
        if (cachedHash == 0) {
            cachedHash = super.hashCode();
        }
        return cachedHash;
    }

    @Override
    public final void putAllFrom(ArrayBackedMap simpleArrayMap) {
        cachedHash = 0;
        super.putAllFrom(simpleArrayMap);
    }

    @Override
    public final Object removeAt(int index) {
        cachedHash = 0;
        return super.removeAt(index);
    }

    @Override
    public final Object setValueAt(int index, Object value) {
        cachedHash = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public final Object put(Object key, Object value) {
        cachedHash = 0;
        return super.put(key, value);
    }
}
