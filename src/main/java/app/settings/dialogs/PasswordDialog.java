/*
 * Dialog fragment that builds the change-password form and wires it to PasswordClickListener,
 * which does the checking and saving. onCreateView inflates the layout and keeps the three
 * password fields in public fields that the listener reads. It gives the OK-id button action 0 and
 * the other button action 1. It also changes the host activity's soft-input mode while the dialog
 * is shown and sets it back in onDestroyView, so the two methods must stay paired.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public final class PasswordDialog extends DialogFragment {
    public static final int requestCode = 0;
    /**
     * Name of the preferences file in which the listener reads and writes the password.
     */
    public final String prefsName = "PasswordPrefs";
    /**
     * Null until onCreateView sets it, and the listener treats a null field as an uninitialized
     * property.
     */
    public EditText oldPasswordEditText;
    public EditText newPasswordEditText;
    public EditText confirmPasswordEditText;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Inflated against the container without attaching, so the fragment machinery does the
        // attaching.
        View inflate = layoutInflater.inflate(2131624145, viewGroup, false);
        Activity activity = getActivity();
        Window window = activity != null ? activity.getWindow() : null;
        // The host activity may be absent, so the window is null-checked before its mode is
        // changed.
        if (window != null) {
            // 48 = SOFT_INPUT_ADJUST_NOTHING while the dialog is shown
            window.setSoftInputMode(48);
        }
        View oldPasswordView = inflate.findViewById(2131428101);
        Intrinsics.checkNotNullExpressionValue(oldPasswordView, "view.findViewById(R.id.oldPasswordEditText)");
        this.oldPasswordEditText = (EditText) oldPasswordView;
        View newPasswordView = inflate.findViewById(2131428089);
        Intrinsics.checkNotNullExpressionValue(newPasswordView, "view.findViewById(R.id.newPasswordEditText)");
        this.newPasswordEditText = (EditText) newPasswordView;
        View confirmPasswordView = inflate.findViewById(2131427596);
        Intrinsics.checkNotNullExpressionValue(confirmPasswordView, "view.findViewById(R.id.confirmPasswordEditText)");
        this.confirmPasswordEditText = (EditText) confirmPasswordView;
        Button button = (Button) inflate.findViewById(2131428100);
        // The confirm field gets an editor-action listener that is also handed the OK button.
        TextView textView = this.confirmPasswordEditText;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("confirmPasswordEditText");
            throw null;
        }
        textView.setOnEditorActionListener(new EditorDoneActionListener(this, button, 1));
        button.setOnClickListener(new PasswordClickListener(this, 0));
        ((Button) inflate.findViewById(2131427550)).setOnClickListener(new PasswordClickListener(this, 1));
        // getDialog can return null, and the background change is skipped then; colour 0 is fully
        // transparent, so only the layout's own drawing shows.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                window2.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        // Restores the activity window once the form's views are gone, because the window belongs
        // to the activity and outlives this dialog.
        super.onDestroyView();
        Activity activity = getActivity();
        Window window = activity != null ? activity.getWindow() : null;
        if (window != null) {
            // 32 = SOFT_INPUT_ADJUST_PAN
            window.setSoftInputMode(32);
        }
    }
}
