/*
 * Dialog button handler that declines the exit prompt: it logs the cancellation and dismisses the
 * dialog, leaving the activity running.
 */
package app.screen;

import android.content.DialogInterface;

import com.ixvoro.iptv.presentation.activities.MainActivity;

public final class ExitCancelListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int zeroValue = MainActivity.ZERO_VALUE;
        logging.AppLogger.logMessage("❌ MainActivity: User cancelled exit", "/internal/message", "INTERNAL");
        dialog.dismiss();
    }

}
