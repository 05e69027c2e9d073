/*
 * Swallows the Back key on the update dialog so it cannot be closed that way, and logs each
 * blocked press.
 */
package app.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ixvoro.iptv.presentation.dialogs.update.UpdateAvailableDialogFragment;

import logging.AppLogger;

public final class UpdateDialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK and 1 is ACTION_UP; other keys and the Back key-down return
        // false and pass through.
        if (keyCode != 4 || keyEvent.getAction() != 1) {
            return false;
        }
        AppLogger.logMessage("UpdateDialog: BACK button blocked", "/internal/message", "INTERNAL");
        // Returning true consumes the key-up.
        return true;
    }
}
