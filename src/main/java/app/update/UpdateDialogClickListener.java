/*
 * Handles clicks for both buttons of the update dialog, with the action code fixed at construction
 * choosing the path. Action 0 starts an update: it disables both buttons, shows the progress bar
 * and a download-started message, then runs the fragment's update callback. Any other code runs
 * the cancel callback and dismisses the dialog. The fragment's view fields are read at click time,
 * so they must be set by then.
 */
package app.update;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import com.ixvoro.iptv.presentation.dialogs.update.UpdateAvailableDialogFragment;


public final class UpdateDialogClickListener implements View.OnClickListener {
    /**
     * 0 selects the update path, and every other value selects the cancel path.
     */
    public final int action;
    public final UpdateAvailableDialogFragment dialogFragment;

    public UpdateDialogClickListener(UpdateAvailableDialogFragment updateAvailableDialogFragment, int action) {
        this.action = action;
        this.dialogFragment = updateAvailableDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        UpdateAvailableDialogFragment updateAvailableDialogFragment = this.dialogFragment;
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(updateAvailableDialogFragment, "this$0");
                View updateButton = updateAvailableDialogFragment.updateButton;
                // An unset view throws UninitializedPropertyAccessException naming it. Steps
                // already done stay done, so an earlier button may remain disabled.
                if (updateButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("updateButton");
                    throw null;
                }
                // Disabling both buttons stops a second click from starting another update or
                // cancelling during the download.
                updateButton.setEnabled(false);
                View cancelButton = updateAvailableDialogFragment.cancelButton;
                if (cancelButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cancelButton");
                    throw null;
                }
                cancelButton.setEnabled(false);
                View progressBar = updateAvailableDialogFragment.progressBar;
                if (progressBar == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                    throw null;
                }
                // 0 is View.VISIBLE.
                progressBar.setVisibility(0);
                TextView textView = updateAvailableDialogFragment.linkValueTextView;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("linkValueTextView");
                    throw null;
                }
                textView.setText("Скачивание началось...");
                // The update callback runs last, after the progress UI is shown.
                updateAvailableDialogFragment.getUpdateCallback().invoke();
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(updateAvailableDialogFragment, "this$0");
                // The cancel callback runs before dismiss().
                updateAvailableDialogFragment.getCancelCallback().invoke();
                updateAvailableDialogFragment.dismiss();
                return;
            }
        }
    }
}
