/*
 * Holds two shared Pool instances, each created once as a static constant for the whole process.
 */
package app.io.buffers;

import core.Pool;

public abstract class BufferPools {
    public static final Pool SMALL_POOL = new Pool(1);
    public static final Pool LARGE_POOL = new Pool(2);
}
