/*
 * Handles the OK and cancel buttons of a PasswordDialog. On OK (action 0) it reads the stored
 * password, falling back to a built-in default when none is saved, and compares it with the
 * old-password field. It then checks that the new and confirm fields match, and only when both
 * checks pass does it store the new password, post ParentalDialogRequest and dismiss. A failed
 * check shows a short toast and leaves the dialog open for another try. Any other action posts
 * AdvancedDialogRequest and dismisses.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import android.os.Bundle;

import androidx.core.os.BundleKt;

public final class PasswordClickListener implements View.OnClickListener {
    public final int action;
    public final PasswordDialog owner;

    public PasswordClickListener(PasswordDialog passwordDialog, int action) {
        this.action = action;
        this.owner = passwordDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                int code = PasswordDialog.requestCode;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                PasswordDialog passwordDialog = this.owner;
                // Read again on each click from the file named by the dialog's prefsName, so the
                // check always uses the latest saved password; the default applies until one has
                // been saved.
                String string = passwordDialog.requireContext().getSharedPreferences(passwordDialog.prefsName, 0).getString("password", "0000");
                EditText editText = this.owner.oldPasswordEditText;
                // The three fields are filled in the dialog's onCreateView, and a click before
                // that raises UninitializedPropertyAccessException.
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("oldPasswordEditText");
                    throw null;
                }
                String oldPassword = editText.getText().toString();
                EditText editText2 = this.owner.newPasswordEditText;
                if (editText2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("newPasswordEditText");
                    throw null;
                }
                String newPassword = editText2.getText().toString();
                EditText editText3 = this.owner.confirmPasswordEditText;
                if (editText3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("confirmPasswordEditText");
                    throw null;
                }
                String confirmPassword = editText3.getText().toString();
                // Compared as exact text with no trimming, so surrounding spaces make the check
                // fail.
                if (!Intrinsics.areEqual(oldPassword, string)) {
                    Toast.makeText(this.owner.getContext(), "\u041d\u0435\u0432\u0435\u0440\u043d\u044b\u0439 \u0441\u0442\u0430\u0440\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c", 0).show();
                } else if (Intrinsics.areEqual(newPassword, confirmPassword)) {
                    PasswordDialog passwordDialog2 = this.owner;
                    Context context = passwordDialog2.requireContext();
                    String str = passwordDialog2.prefsName;
                    SharedPreferences.Editor edit = context.getSharedPreferences(str, 0).edit();
                    // Stored as entered, under the same key it is read from above.
                    edit.putString("password", newPassword);
                    edit.apply();
                    // Sent with an empty bundle and only on success; the failure branches show
                    // their toast and post nothing.
                    this.owner.getParentFragmentManager().setFragmentResult("ParentalDialogRequest", new Bundle());
                    this.owner.dismiss();
                } else {
                    Toast.makeText(this.owner.getContext(), "\u041d\u043e\u0432\u044b\u0439 \u043f\u0430\u0440\u043e\u043b\u044c \u0438 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u0435 \u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442", 0).show();
                }
                return;
            }
            // Cancel path for any non-zero action; the stored password stays unchanged.
            default: {
                int code = PasswordDialog.requestCode;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.getParentFragmentManager().setFragmentResult("AdvancedDialogRequest", new Bundle());
                this.owner.dismiss();
                return;
            }
        }
    }
}
