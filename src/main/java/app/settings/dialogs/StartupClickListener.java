/*
 * Click handler for StartupDialog's two buttons. Action 0 puts a new StartupFragment into the
 * activity's root container through the dialog's parent fragment manager and records the swap on
 * the back stack. Any other action posts AdvancedDialogRequest and dismisses the dialog.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;
import android.os.Bundle;

import androidx.core.os.BundleKt;

public final class StartupClickListener implements View.OnClickListener {
    public final int action;
    public final StartupDialog owner;

    public StartupClickListener(StartupDialog startupDialog, int action) {
        this.action = action;
        this.owner = startupDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                int code = StartupDialog.requestCode;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                // A new fragment is created on each click, so repeated clicks queue repeated
                // replace transactions.
                StartupFragment startupFragment = new StartupFragment();
                FragmentManager fragmentManager = this.owner.getParentFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The main screens live in the activity's root container.
                transaction.replace(com.ixvoro.iptv.R.id.flRootContainer, startupFragment);
                // The back-stack entry is unnamed, so Back reverses this replace and brings the
                // previous screen back.
                transaction.addToBackStack(null);
                // commit() schedules the transaction rather than running it at once.
                transaction.commit();
                return;
            }
            default: {
                int code = StartupDialog.requestCode;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.getParentFragmentManager().setFragmentResult("AdvancedDialogRequest", new Bundle());
                this.owner.dismiss();
                return;
            }
        }
    }
}
