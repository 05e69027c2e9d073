/*
 * Dialog fragment with two buttons whose clicks go to StartupClickListener, the OK-id button as
 * action 0 and the other as action 1; it keeps no state of its own.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

public final class StartupDialog extends DialogFragment {
    public static final int requestCode = 0;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated with no parent, so the root view's layout parameters are not resolved against a
        // container.
        View inflate = layoutInflater.inflate(2131624150, (ViewGroup) null);
        ((Button) inflate.findViewById(2131428100)).setOnClickListener(new StartupClickListener(this, 0));
        ((Button) inflate.findViewById(2131427550)).setOnClickListener(new StartupClickListener(this, 1));
        // The background is made transparent only when a dialog window exists, so just the
        // inflated layout is visible.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        return inflate;
    }
}
