package common;

import android.content.Context;

/**
 * Holds the application context handed to it.
 */
public final class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
