/*
 * Key listener for views inside the player, in two kinds. Kind 0 hands every key from the
 * ExoPlayer view straight to IPTVPlayerView.onKeyDown. The other kind serves the time bar. There,
 * left and right presses start a scroll and their release ends it. Up, down, channel and digit
 * keys go to the view, and back is sent as BackPressedEvent.
 */
package player2;

import android.view.KeyEvent;
import android.view.View;

import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType;
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView;

import kotlin.jvm.functions.Function1;
import logging.AppLogger;

public final class PlayerKeyListener implements View.OnKeyListener {
    public final int kind;
    public final IPTVPlayerView playerView;

    public PlayerKeyListener(IPTVPlayerView iPTVPlayerView, int kind) {
        this.kind = kind;
        this.playerView = iPTVPlayerView;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int kind = this.kind;
        IPTVPlayerView iPTVPlayerView = this.playerView;
        // Starts true; only the unrecognised key-down branch sets it false, while other early
        // exits return false directly.
        boolean handled = true;
        switch (kind) {
            // Keys reaching the ExoPlayer view
            case 0:
                AppLogger.log("🚨 ExoPlayerView: Intercepted keyCode=" + keyCode + " - BLOCKING and redirecting to IPTVPlayerView");
                // When onKeyDown returns false the key is not consumed, and the ExoPlayer view's
                // own handling can still run.
                return iPTVPlayerView.onKeyDown(keyCode, keyEvent);
            // Keys reaching the time bar
            default:
                AppLogger.log("🔍 TimeBar: received keyCode=" + keyCode + ", action=" + keyEvent.getAction());
                // Requires a non-null keyEvent. Only ACTION_DOWN (0) and ACTION_UP (1) are
                // handled; any other action returns false.
                if (keyEvent.getAction() != 0) {
                    if (keyEvent.getAction() != 1) {
                        return false;
                    }
                    if (keyCode != 21 && keyCode != 22) {
                        return false;
                    }
                    AppLogger.logEvent("🎮 TimeBar LEFT/RIGHT released - scroll end", "/internal/message", "INTERNAL");
                    // Scroll start and end from the time bar go straight to eventListener without
                    // consulting eventInterceptor, unlike the button and back paths.
                    Function1 errorCallback = iPTVPlayerView.eventListener;
                    if (errorCallback != null) {
                        errorCallback.invoke(new ShowScrollEnd());
                    }
                    return handled;
                }
                if (keyCode == 19 || keyCode == 20 || keyCode == 166 || keyCode == 167) {
                    AppLogger.log("🚨 TimeBar: DPAD/CHANNEL event REDIRECTED to IPTVPlayerView - keyCode=" + keyCode);
                    // Returns true whatever onKeyDown answered, so the time bar never processes
                    // these keys itself.
                    iPTVPlayerView.onKeyDown(keyCode, keyEvent);
                    return handled;
                }
                if (7 <= keyCode && keyCode < 17) {
                    AppLogger.log("🚨 TimeBar: DIGIT event REDIRECTED to IPTVPlayerView - keyCode=" + keyCode);
                    iPTVPlayerView.onKeyDown(keyCode, keyEvent);
                    return handled;
                }
                // Holding RIGHT repeats key-downs, so each repeat sends another
                // ShowScrollStart(SCROLL_FORWARD), and the single release then sends one
                // ShowScrollEnd.
                if (keyCode == 22) {
                    AppLogger.logEvent("🎮 TimeBar RIGHT pressed - start scroll", "/internal/message", "INTERNAL");
                    Function1 errorCallback2 = iPTVPlayerView.eventListener;
                    if (errorCallback2 != null) {
                        errorCallback2.invoke(new ShowScrollStart(ScrollDirectionType.SCROLL_FORWARD));
                    }
                } else if (keyCode == 21) {
                    AppLogger.logEvent("🎮 TimeBar LEFT pressed - start scroll", "/internal/message", "INTERNAL");
                    Function1 errorCallback3 = iPTVPlayerView.eventListener;
                    if (errorCallback3 != null) {
                        errorCallback3.invoke(new ShowScrollStart(ScrollDirectionType.SCROLL_BACK));
                    }
                } else if (keyCode == 4) {
                    AppLogger.logEvent("🎮 TimeBar BACK pressed", "/internal/message", "INTERNAL");
                    Function1 errorCallback4 = iPTVPlayerView.eventInterceptor;
                    boolean backHandled = errorCallback4 != null ? ((Boolean) errorCallback4.invoke(BackPressedEvent.INSTANCE)).booleanValue() : false;
                    if (!backHandled && (errorCallback4 = iPTVPlayerView.eventListener) != null) {
                        errorCallback4.invoke(BackPressedEvent.INSTANCE);
                    }
                } else {
                    AppLogger.log("🔍 TimeBar: Ignoring keyCode=" + keyCode);
                    // Returning false lets the time bar's default key handling run for other keys.
                    handled = false;
                }
                return handled;
        }
    }
}
