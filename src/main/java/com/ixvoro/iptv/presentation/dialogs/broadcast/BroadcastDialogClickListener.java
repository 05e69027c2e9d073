/*
 * Handles clicks for both broadcast dialogs, and the mode number fixed at construction chooses
 * what a click does. Modes 0 and 1 cast the owner to the message dialog, and every other mode
 * casts it to the history dialog. A listener built with a mode that does not match its owner's
 * type throws ClassCastException on the first click.
 */
package com.ixvoro.iptv.presentation.dialogs.broadcast;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO;

import j4.AppLog;
import logging.AppLogger;
public final class BroadcastDialogClickListener implements View.OnClickListener {

    /**
     * Fixed for this listener's lifetime; the history dialog creates its close listener with mode
     * 2, which falls into the default branch.
     */
    public final int mode;
    public final DialogFragment owner;

    public BroadcastDialogClickListener(DialogFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    // mode 0 closes the message dialog, 1 opens its action URL, anything else closes the history dialog
    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                BroadcastMessageDialogFragment fragment = (BroadcastMessageDialogFragment) this.owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                AppLogger.logEvent("BroadcastMessageDialog: Close button clicked", "/internal/message", "INTERNAL");
                fragment.dismiss();
                return;
            case 1:
                BroadcastMessageDialogFragment fragment2 = (BroadcastMessageDialogFragment) this.owner;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                // When there is no DTO or no action URL, the click does nothing and the dialog
                // stays open.
                BroadcastMessageDTO dto = fragment2.getDto();
                if (dto != null) {
                    String actionUrl = dto.getActionUrl();
                    if (actionUrl != null) {
                        AppLogger.log("BroadcastMessageDialog: Action button clicked, URL: " + actionUrl);
                        // The callback runs before the intent is started, so it fires even when no
                        // activity can open the URL.
                        fragment2.getOnActionCallback().invoke(actionUrl);
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(actionUrl));
                            FragmentActivity host = fragment2.getActivity();
                            // A detached fragment throws here; the catch below turns that into a
                            // log entry instead of a crash.
                            if (host == null) {
                                throw new IllegalStateException("Fragment " + fragment2 + " not attached to Activity");
                            }
                            host.startActivity(intent);
                        } catch (Exception e2) {
                            AppLog.error("BroadcastMessageDialog: Failed to open URL: ", e2.getMessage());
                        }
                    }
                }
                return;
            default:
                BroadcastHistoryDialogFragment fragment3 = (BroadcastHistoryDialogFragment) this.owner;
                int index = BroadcastHistoryDialogFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                fragment3.dismiss();
                return;
        }
    }
}
