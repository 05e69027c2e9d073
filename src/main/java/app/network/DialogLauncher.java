package app.network;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Click handler shared by the network tool buttons; the action code picks which dialog opens.
 */
public final class DialogLauncher implements View.OnClickListener {
    public final int action;
    public final NetworkToolsDialog fragment;

    public DialogLauncher(NetworkToolsDialog networkToolsDialog, int action) {
        this.action = action;
        this.fragment = networkToolsDialog;
    }

    @Override
    public final void onClick(View view) {
        // 0 opens the ethernet dialog, 1 the network info view, and any other value the speed
        // view.
        int action = this.action;
        Fragment fragment = this.fragment;
        switch (action) {
            case 0:
                // Every click builds a new dialog instance.
                new EthernetDialog().W(fragment.n(), "EthernetDialog");
                break;
            case 1:
                new NetworkInfoFragment().W(fragment.n(), "WifiDialog");
                break;
            default:
                new NetworkSpeedFragment().W(fragment.n(), "SpeedTestStatusDialog");
                break;
        }
    }
}
