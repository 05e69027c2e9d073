/*
 * Runnable that delivers one broadcast message to MainActivity, either showing it at once or
 * adding it to a queue. It reads the activity's isBroadcastShowing flag and appends to its
 * pendingBroadcasts list, so it shares that state with the activity's own display code.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO;
import com.ixvoro.iptv.presentation.activities.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class MessageQueueRunnable implements Runnable {

    public final BroadcastMessageDTO message;
    public final MainActivity activity;

    public MessageQueueRunnable(BroadcastMessageDTO message, MainActivity activity) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        BroadcastMessageDTO message = this.message;
        Intrinsics.checkNotNullParameter(message, "$message");
        // markShown is consulted before anything else. A message it rejects is dropped here, and
        // any message that gets queued has already been marked.
        if (!activity.getBroadcastManager().markShown(message)) {
            u8.AppLogger.debug("MainActivity: Message " + message.getId() + " already shown, ignoring duplicate");
            return;
        }
        if (!activity.isBroadcastShowing) {
            activity.showBroadcastMessage(message);
        } else {
            ArrayList list = activity.pendingBroadcasts;
            boolean alreadyExists = false;
            // An empty queue skips the scan, and the message is added directly.
            if (!(list instanceof Collection) || !list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    // Duplicates are detected by id only. Intrinsics.areEqual treats two null ids
                    // as equal.
                    if (Intrinsics.areEqual(((BroadcastMessageDTO) it.next()).getId(), message.getId())) {
                        alreadyExists = true;
                        break;
                    }
                }
            }
            if (!alreadyExists) {
                list.add(message);
                u8.AppLogger.debug("MainActivity: Message " + message.getId() + " added to queue (dialog already showing)");
            }
        }
    }

}
