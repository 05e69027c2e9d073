/*
 * Converts a start time taken from SystemClock.elapsedRealtimeNanos into elapsed milliseconds; for
 * example, 2,500,000 ns later gives 2.5 ms.
 */
package app.io.buffers;

import android.os.SystemClock;

public abstract class ElapsedTime {
    public static final double NANOS_TO_MILLIS = 1.0 / Math.pow(10.0, 6.0);
    public static final int UNSET_VALUE = 0;

    public static double elapsedMillis(long startNanos) {
        long now = SystemClock.elapsedRealtimeNanos();
        return ElapsedTime.NANOS_TO_MILLIS * (double)(now - startNanos);
    }
}
