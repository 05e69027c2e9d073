package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.fragment.app.a_2;
import androidx.fragment.app.p0_2;

import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;
import com.bumptech.glide.d_2;

/**
 * Action 0 opens StartupFragment. Any other action sends the advanced request and closes.
 */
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
                // Unlike the other branch, this one sends no request result and does not close the
                // dialog. A new StartupFragment is created on every click.
                StartupFragment startupFragment = new StartupFragment();
                p0_2 fragmentManager = this.owner.n();
                a_2 transaction = new a_2(fragmentManager);
                transaction.i(2131428156, startupFragment);
                transaction.c();
                transaction.e(false);
                return;
            }
            default: {
                int code = StartupDialog.requestCode;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.n().Y(d_2.a(), "AdvancedDialogRequest");
                this.owner.U(false, false);
                return;
            }
        }
    }
}
