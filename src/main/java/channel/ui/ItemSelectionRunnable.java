/*
 * Deferred update of an EpgAdapter selection, run from a posted runnable. Modes 0 and 1 both pass
 * position to updateSelectedItemSafely. Any other mode treats position as the step the selection
 * just moved by and redraws the old and new rows.
 */
package channel.ui;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLogger;
import j4.AppLog;
public final class ItemSelectionRunnable implements Runnable {
    public final int mode;
    public final int position;
    public final EpgAdapter owner;

    public ItemSelectionRunnable(EpgAdapter epgAdapter, int position, int mode) {
        this.mode = mode;
        this.owner = epgAdapter;
        this.position = position;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        int position = this.position;
        EpgAdapter epgAdapter = this.owner;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(epgAdapter, "this$0");
                epgAdapter.updateSelectedItemSafely(position);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(epgAdapter, "this$0");
                epgAdapter.updateSelectedItemSafely(position);
                return;
            default:
                Intrinsics.checkNotNullParameter(epgAdapter, "this$0");
                try {
                    // The old row is selectedPosition minus position, so with selectedPosition 5
                    // and position 1, rows 4 and 5 are redrawn. Any exception is logged and
                    // dropped.
                    epgAdapter.notifyItemChanged(epgAdapter.selectedPosition - position);
                    epgAdapter.notifyItemChanged(epgAdapter.selectedPosition);
                    AppLogger.logDebug("🔄 EPG List: Selection moved SAFELY to position " + epgAdapter.selectedPosition);
                    return;
                } catch (Exception e) {
                    AppLog.logError("❌ EPG List: Move notification failed: ", e.getMessage());
                    return;
                }
        }
    }
}
