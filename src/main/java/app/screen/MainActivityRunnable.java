/*
 * Runnable that holds a MainActivity and, when run, asks it to show the next broadcast message. It
 * throws first if the activity reference is null.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.presentation.activities.MainActivity;

public final class MainActivityRunnable implements Runnable {

    public final MainActivity activity;

    public MainActivityRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        int zeroValue = MainActivity.ZERO_VALUE;
        activity.showNextBroadcastMessage();
    }

}
