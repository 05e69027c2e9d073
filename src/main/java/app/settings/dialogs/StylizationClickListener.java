/*
 * Click handler for the buttons of a StylizationFragment dialog. Action 0 reads the selected text
 * of the font-size and theme spinners and stores both in the fragment's preferences. It then posts
 * StylizationDialogRequest carrying the same two strings and dismisses. Unlike the other settings
 * listeners here, its result carries data, so a receiver can use the choice without reading
 * preferences. Any other action posts AdvancedDialogRequest and dismisses.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.AdapterView;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.os.BundleKt;

import kotlin.Pair;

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
                // Both spinners are read before anything is written, so a null spinner raises
                // UninitializedPropertyAccessException with no preference change and no result
                // posted.
                AdapterView<?> spinner = stylizationFragment.fontSizeSpinner;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fontSizeSpinner");
                    throw null;
                }
                // This is the selected item's display text; an empty spinner gives null and a
                // NullPointerException.
                String string = spinner.getSelectedItem().toString();
                AdapterView<?> spinner2 = stylizationFragment.themeSpinner;
                if (spinner2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("themeSpinner");
                    throw null;
                }
                String theme = spinner2.getSelectedItem().toString();
                // Saved as display text under the keys the dialog restores from, then also sent in
                // the result.
                SharedPreferences.Editor edit = stylizationFragment.requireContext().getSharedPreferences(stylizationFragment.prefsName, 0).edit();
                edit.putString("fontSize", string);
                edit.putString("theme", theme);
                edit.apply();
                // The bundle keys match the preference keys, so the receiver and the stored
                // settings use the same names.
                stylizationFragment.getParentFragmentManager().setFragmentResult("StylizationDialogRequest", BundleKt.bundleOf(new Pair[]{new Pair("fontSize", string), new Pair("theme", theme)}));
                stylizationFragment.dismiss();
                return;
            }
            // Any non-zero action cancels and leaves the stored style untouched.
            default: {
                int defaultIndex = StylizationFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.getParentFragmentManager().setFragmentResult("AdvancedDialogRequest", new Bundle());
                this.owner.dismiss();
                return;
            }
        }
    }
}
