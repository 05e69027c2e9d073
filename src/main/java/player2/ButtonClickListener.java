/*
 * Turns a click on a player overlay button into a player event sent to the owning IPTVPlayerView.
 * The constructor chosen fixes the kind: either a plain PlayerEvent payload, or a scroll direction
 * that gets wrapped in ShowScrollStart. In both cases the view's eventInterceptor sees the event
 * first. The eventListener receives it only when there is no interceptor or the interceptor
 * returns false.
 */
package player2;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.ixvoro.iptv.framework.data.enums.ScrollDirectionType;
import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView;

import kotlin.jvm.functions.Function1;
import logging.AppLogger;
import j4.AppLog;

public final class ButtonClickListener implements View.OnClickListener {
    /**
     * 0 means the payload is a PlayerEvent and 1 means it is a ScrollDirectionType; onClick casts
     * payload according to this value, so the two must match.
     */
    public final int kind;
    public final AppCompatButton button;
    public final Object payload;
    public final IPTVPlayerView playerView;

    public ButtonClickListener(AppCompatButton appCompatButton, PlayerEvent playerEvent, IPTVPlayerView iPTVPlayerView) {
        this.kind = 0;
        this.button = appCompatButton;
        this.payload = playerEvent;
        this.playerView = iPTVPlayerView;
    }

    public ButtonClickListener(AppCompatButton appCompatButton, IPTVPlayerView iPTVPlayerView, ScrollDirectionType scrollDirectionType) {
        this.kind = 1;
        this.button = appCompatButton;
        this.playerView = iPTVPlayerView;
        this.payload = scrollDirectionType;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        IPTVPlayerView iPTVPlayerView = this.playerView;
        AppCompatButton appCompatButton = this.button;
        Object payload = this.payload;
        switch (kind) {
            // Regular event button
            case 0:
                PlayerEvent playerEvent = (PlayerEvent) payload;
                AppLogger.log("🎯 Button clicked - " + appCompatButton.getClass().getSimpleName());
                AppLogger.log("🎯 Invoking event - " + playerEvent.getClass().getSimpleName());
                Function1 errorCallback = iPTVPlayerView.eventInterceptor;
                // The interceptor's Boolean answer decides whether the listener is skipped; with
                // no interceptor the event counts as unhandled and goes to the listener.
                boolean booleanValue = errorCallback != null ? ((Boolean) errorCallback.invoke(playerEvent)).booleanValue() : false;
                if (!booleanValue && (errorCallback = iPTVPlayerView.eventListener) != null) {
                    errorCallback.invoke(playerEvent);
                }
                // The logged flag is the interceptor's result, not whether the listener ran.
                AppLog.logFlag("🎯 Event invoked successfully! Handled: ", booleanValue);
                return;
            // Scroll button
            default:
                ScrollDirectionType scrollDirectionType = (ScrollDirectionType) payload;
                AppLogger.log("🎯 Scroll button CLICK - " + appCompatButton.getClass().getSimpleName());
                Function1 errorCallback2 = iPTVPlayerView.eventInterceptor;
                // Each call builds a fresh ShowScrollStart; instances with the same direction
                // compare equal, so the interceptor and listener see equal events.
                boolean scrollHandled = errorCallback2 != null ? ((Boolean) errorCallback2.invoke(new ShowScrollStart(scrollDirectionType))).booleanValue() : false;
                if (!scrollHandled && (errorCallback2 = iPTVPlayerView.eventListener) != null) {
                    errorCallback2.invoke(new ShowScrollStart(scrollDirectionType));
                }
                AppLogger.log("🎯 ShowScrollStart invoked! Direction: " + scrollDirectionType + " (начато накопление +1:00)");
                // Runs whether or not the interceptor handled the event, so interception never
                // skips the view's own scroll handling.
                iPTVPlayerView.handleScrollStart(scrollDirectionType);
                return;
        }
    }
}
