package com.ixvoro.iptv.presentation.dialogs.broadcast;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.r_2;
import androidx.fragment.app.x_2;

import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO;

import compat.ActivityStarter;
import compat.ContextSync;

import j4.AppLog;
import logging.AppLogger;
/**
 * One listener class serves both broadcast dialogs. The owner must be the type that the mode's
 * branch casts to, or onClick throws ClassCastException.
 */
public final class BroadcastDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final r_2 owner;

    public BroadcastDialogClickListener(r_2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    // mode 0 closes the message dialog, 1 opens its action URL, anything else closes the history dialog
    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                BroadcastMessageDialogFragment fragment = (BroadcastMessageDialogFragment) this.owner;
                int requestCode = BroadcastMessageDialogFragment.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                AppLogger.logEvent("BroadcastMessageDialog: Close button clicked", "/internal/message", "INTERNAL");
                fragment.U(false, false);
                return;
            case 1:
                BroadcastMessageDialogFragment fragment2 = (BroadcastMessageDialogFragment) this.owner;
                int requestCode2 = BroadcastMessageDialogFragment.DEFAULT_REQUEST_CODE;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                BroadcastMessageDTO dto = fragment2.dto;
                // If the dto or its action URL is null, the click does nothing. This branch never
                // dismisses the dialog.
                if (dto != null) {
                    String actionUrl = dto.getActionUrl();
                    if (actionUrl != null) {
                        AppLogger.log("BroadcastMessageDialog: Action button clicked, URL: " + actionUrl);
                        ((BroadcastMessageDialogFragment$onActionCallback$1) fragment2.onActionCallback).invoke(actionUrl);
                        // A malformed URL, no activity for the VIEW intent, or a detached fragment
                        // all end in the catch below. The error is logged and the dialog stays as
                        // it is.
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(actionUrl));
                            x_2 host = fragment2.J;
                            if (host == null) {
                                // Thrown inside the try, so a detached fragment is only logged,
                                // not propagated.
                                throw new IllegalStateException("Fragment " + fragment2 + " not attached to Activity");
                            }
                            Object ignored = ContextSync.lock;
                            ActivityStarter.start(host.B, intent, null);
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
                fragment3.U(false, false);
                return;
        }
    }
}
