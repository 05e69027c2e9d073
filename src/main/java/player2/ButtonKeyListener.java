/*
 * Handles keys for player overlay buttons and is the key counterpart of the click listener. On a
 * key-down, D-pad up/down, channel and digit keys are passed to the IPTVPlayerView's onKeyDown, so
 * navigation and channel entry keep working while a button has focus. Center and Enter fire the
 * button's event through the interceptor-then-listener pair. Scroll buttons react only to center
 * and Enter: they send ShowScrollStart and then start the view's scroll handling. Returning true
 * consumes the key.
 */
package player2;

import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType;
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView;

import kotlin.jvm.functions.Function1;
import logging.AppLogger;
import j4.AppLog;

public final class ButtonKeyListener implements View.OnKeyListener {
    /**
     * 0 expects a PlayerEvent payload with an IPTVPlayerView target; any other value expects a
     * ScrollDirectionType payload. The casts in onKey fail if the constructor arguments do not
     * match the kind.
     */
    public final int kind;
    public final Object button;
    public final View target;
    public final Object payload;

    public ButtonKeyListener(AppCompatButton appCompatButton, View view, Object payload, int kind) {
        this.kind = kind;
        this.button = appCompatButton;
        this.target = view;
        this.payload = payload;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        int kind = this.kind;
        boolean handled = false;
        Object payload = this.payload;
        View target = this.target;
        Object button = this.button;
        switch (kind) {
            // Regular event button
            case 0:
                AppCompatButton appCompatButton = (AppCompatButton) button;
                PlayerEvent playerEvent = (PlayerEvent) payload;
                IPTVPlayerView iPTVPlayerView = (IPTVPlayerView) target;
                // Key-ups (action 1) and null events fall through to return false, so only the
                // press is acted on and the release is left to default handling.
                if (keyEvent != null && keyEvent.getAction() == 0) {
                    AppLogger.log("🔍 Button: " + appCompatButton.getClass().getSimpleName() + " received keyCode=" + keyCode);
                    // D-pad up/down and channel up/down go to the player view
                    if (keyCode != 19 && keyCode != 20 && keyCode != 166 && keyCode != 167) {
                        // Digit keys 0-9 go to the player view as well
                        if (7 <= keyCode && keyCode < 17) {
                            AppLogger.log("🚨 Button: DIGIT event REDIRECTED to IPTVPlayerView - keyCode=" + keyCode);
                            iPTVPlayerView.onKeyDown(keyCode, keyEvent);
                        } else {
                            // Only D-pad center and Enter press the button
                            if (keyCode != 23 && keyCode != 66) {
                                AppLogger.log("🔍 Button: Ignoring keyCode=" + keyCode);
                                return false;
                            }
                            if (keyEvent.getAction() != 0) {
                                return false;
                            }
                            AppLogger.log("🎯 Button KEY pressed - " + appCompatButton.getClass().getSimpleName());
                            Function1 errorCallback = iPTVPlayerView.eventInterceptor;
                            // A true result from the interceptor stops the event from reaching
                            // eventListener.
                            boolean keyHandled = errorCallback != null ? ((Boolean) errorCallback.invoke(playerEvent)).booleanValue() : false;
                            if (!keyHandled && (errorCallback = iPTVPlayerView.eventListener) != null) {
                                errorCallback.invoke(playerEvent);
                            }
                            AppLog.logFlag("🎯 Key event invoked successfully! Handled: ", keyHandled);
                        }
                    } else {
                        AppLogger.log("🚨 Button: DPAD/CHANNEL event REDIRECTED to IPTVPlayerView - keyCode=" + keyCode);
                        iPTVPlayerView.onKeyDown(keyCode, keyEvent);
                    }
                    // Reached for every key-down that was redirected or fired the event; the
                    // ignored case has already returned false.
                    handled = true;
                }
                return handled;
            // Scroll button
            default:
                ScrollDirectionType scrollDirectionType = (ScrollDirectionType) payload;
                IPTVPlayerView iPTVPlayerView2 = (IPTVPlayerView) target;
                AppCompatButton appCompatButton2 = (AppCompatButton) button;
                // Requires a non-null keyEvent. Arrow, digit and channel keys are not redirected
                // in this kind; they return false and go on to default handling.
                if (keyEvent.getAction() == 0 && (keyCode == 23 || keyCode == 66)) {
                    AppLogger.log("🎯 Scroll button KEY pressed - " + appCompatButton2.getClass().getSimpleName());
                    Function1 errorCallback2 = iPTVPlayerView2.eventInterceptor;
                    boolean scrollHandled = errorCallback2 != null ? ((Boolean) errorCallback2.invoke(new ShowScrollStart(scrollDirectionType))).booleanValue() : false;
                    if (!scrollHandled && (errorCallback2 = iPTVPlayerView2.eventListener) != null) {
                        errorCallback2.invoke(new ShowScrollStart(scrollDirectionType));
                    }
                    AppLogger.log("🎯 ShowScrollStart invoked! Direction: " + scrollDirectionType + " (накопление +1:00)");
                    // Called after dispatch whatever the interceptor returned, the same as in the
                    // click path.
                    iPTVPlayerView2.handleScrollStart(scrollDirectionType);
                    handled = true;
                }
                return handled;
        }
    }
}
