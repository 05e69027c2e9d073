/*
 * Click handler that opens one of the network tool dialogs. The action number fixed at
 * construction chooses which dialog, and it is shown on the parent fragment manager of the tools
 * dialog that created the handler.
 */
package app.network;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixvoro.iptv.presentation.dialogs.settings.network_select.ConnCheckDialogFragment;

public final class DialogLauncher implements View.OnClickListener {
    public final int action;
    public final NetworkToolsDialog fragment;

    public DialogLauncher(NetworkToolsDialog networkToolsDialog, int action) {
        this.action = action;
        this.fragment = networkToolsDialog;
    }

    @Override
    public final void onClick(View view) {
        // 0 opens the ethernet dialog, 1 the network info view, 3 the connection check, and any
        // other value the speed view.
        int action = this.action;
        // Each dialog is shown through the tools dialog's parent fragment manager under its own
        // tag.
        Fragment fragment = this.fragment;
        switch (action) {
            case 0:
                new EthernetDialog().show(fragment.getParentFragmentManager(), "EthernetDialog");
                break;
            case 1:
                new NetworkInfoFragment().show(fragment.getParentFragmentManager(), "WifiDialog");
                break;
            case 3:
                new ConnCheckDialogFragment().show(fragment.getParentFragmentManager(), "ConnCheckDialog");
                break;
            default:
                // Action 2, set for the speed button, reaches this branch.
                new NetworkSpeedFragment().show(fragment.getParentFragmentManager(), "SpeedTestStatusDialog");
                break;
        }
    }
}
