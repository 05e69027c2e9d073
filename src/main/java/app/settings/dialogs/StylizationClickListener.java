package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.AdapterView;

import com.bumptech.glide.d_2;

import kotlin.Pair;

/**
 * Action 0 reports font size and theme. Any other action sends the advanced request and closes.
 */
public final class StylizationClickListener implements View.OnClickListener {
    public final int action;
    public final StylizationFragment owner;

    public StylizationClickListener(StylizationFragment stylizationFragment, int action) {
        this.action = action;
        this.owner = stylizationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                int defaultIndex = StylizationFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                StylizationFragment stylizationFragment = this.owner;
                // The same request key is sent twice, first here and then with the values. A
                // missing or empty spinner throws between the two sends.
                stylizationFragment.n().Y(d_2.a(), "StylizationDialogRequest");
                AdapterView<?> spinner = stylizationFragment.fontSizeSpinner;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fontSizeSpinner");
                    throw null;
                }
                String string = spinner.getSelectedItem().toString();
                AdapterView<?> spinner2 = stylizationFragment.themeSpinner;
                if (spinner2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("themeSpinner");
                    throw null;
                }
                // Unlike the other settings listeners, nothing is written to SharedPreferences
                // here. The choices travel only in this result, as display text.
                stylizationFragment.n().Y(d_2.b(new Pair[]{new Pair("fontSize", string), new Pair("theme", spinner2.getSelectedItem().toString())}), "StylizationDialogRequest");
                stylizationFragment.U(false, false);
                return;
            }
            default: {
                int defaultIndex = StylizationFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.n().Y(d_2.a(), "AdvancedDialogRequest");
                this.owner.U(false, false);
                return;
            }
        }
    }
}
