/*
 * Pairs a cache value with the size that was charged for it.
 */
package app.io.buffers;

public final class SizedEntry {
    public final int size;
    public final Object value;

    public SizedEntry(int size, Object value) {
        this.value = value;
        this.size = size;
    }
}
