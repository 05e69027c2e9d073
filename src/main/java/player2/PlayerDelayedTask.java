/*
 * Runnable posted against an IPTVPlayerView, where the kind picks the job. Kind 0 runs the view's
 * posted action and kind 1 finishes a pending scroll. Kind 2 and any other value log the view's
 * focus state under two different prefixes. The scroll-finishing job sends ShowScrollEnd the same
 * way the buttons send events, interceptor first and listener only if unhandled, and then clears
 * the view's pendingScrollEnd.
 */
package player2;

import android.view.View;

import com.ixvoro.iptv.presentation.custom_view.IPTVPlayerView;

import kotlin.jvm.functions.Function1;
import logging.AppLogger;

public final class PlayerDelayedTask implements Runnable {
    /**
     * Callers choose the job only through this number; any value other than 0, 1 or 2 takes the
     * second focus-logging branch.
     */
    public final int kind;
    public final IPTVPlayerView playerView;

    public PlayerDelayedTask(IPTVPlayerView iPTVPlayerView, int kind) {
        this.kind = kind;
        this.playerView = iPTVPlayerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        IPTVPlayerView iPTVPlayerView = this.playerView;
        switch (kind) {
            case 0:
                IPTVPlayerView.runPostedAction(iPTVPlayerView);
                return;
            case 1:
                // Finishes a scroll gesture that was not ended by a key release
                AppLogger.logEvent("⏰ IPTVPlayerView: Auto-triggering ShowScrollEnd after 500ms delay", "/internal/message", "INTERNAL");
                Function1 errorCallback = iPTVPlayerView.eventInterceptor;
                // As elsewhere, each dispatch builds a new ShowScrollEnd, and all ShowScrollEnd
                // instances are equal.
                if (!(errorCallback != null ? ((Boolean) errorCallback.invoke(new ShowScrollEnd())).booleanValue() : false) && (errorCallback = iPTVPlayerView.eventListener) != null) {
                    errorCallback.invoke(new ShowScrollEnd());
                }
                AppLogger.logEvent("✅ ShowScrollEnd invoked! (auto-completion)", "/internal/message", "INTERNAL");
                // Cleared only after the event has been dispatched, so handlers running during
                // dispatch still see the field set.
                iPTVPlayerView.pendingScrollEnd = null;
                return;
            case 2:
                boolean hasFocus = iPTVPlayerView.hasFocus();
                View focusedView = iPTVPlayerView.findFocus();
                StringBuilder movieStatus = new StringBuilder("🔍 AlterexMoviePlayerFragment: Focus status - hasFocus: ");
                movieStatus.append(hasFocus);
                movieStatus.append(", focusedView: ");
                // findFocus returns null when neither the view nor a descendant has focus; the
                // null is then appended as the text "null".
                movieStatus.append(focusedView != null ? focusedView.getClass().getSimpleName() : null);
                AppLogger.log(movieStatus.toString());
                return;
            default:
                boolean seriesHasFocus = iPTVPlayerView.hasFocus();
                View seriesFocusedView = iPTVPlayerView.findFocus();
                StringBuilder seriesStatus = new StringBuilder("🔍 AlterexElviTorFragment: Focus status - hasFocus: ");
                seriesStatus.append(seriesHasFocus);
                seriesStatus.append(", focusedView: ");
                seriesStatus.append(seriesFocusedView != null ? seriesFocusedView.getClass().getSimpleName() : null);
                AppLogger.log(seriesStatus.toString());
                return;
        }
    }
}
