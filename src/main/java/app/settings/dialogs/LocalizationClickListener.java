/*
 * Click handler for the two buttons of a LocalizationFragment dialog, chosen by the action number.
 * Action 0 confirms: it posts an empty LocalizationDialogRequest result, stores the selected text
 * of the language and zone spinners in the fragment's preferences file, and closes the dialog. Any
 * other action cancels: it posts AdvancedDialogRequest and closes without saving.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import android.os.Bundle;

import androidx.core.os.BundleKt;

public final class LocalizationClickListener implements View.OnClickListener {
    public final int action;
    public final LocalizationFragment owner;

    public LocalizationClickListener(LocalizationFragment localizationFragment, int action) {
        this.action = action;
        this.owner = localizationFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                int defaultIndex = LocalizationFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                LocalizationFragment localizationFragment = this.owner;
                // The result bundle is empty, so a receiver learns only that OK was pressed; the
                // chosen values are kept only in the preferences written below.
                localizationFragment.getParentFragmentManager().setFragmentResult("LocalizationDialogRequest", new Bundle());
                // Mode 0 is MODE_PRIVATE, and the file name comes from the fragment, so this
                // listener and the fragment use one store.
                SharedPreferences.Editor edit = localizationFragment.requireContext().getSharedPreferences(localizationFragment.prefsName, 0).edit();
                AdapterView<?> spinner = localizationFragment.languageSpinner;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("languageSpinner");
                    throw null;
                }
                // Stores the item's display text, not its position; an empty spinner gives a null
                // item and a NullPointerException here.
                edit.putString("language", spinner.getSelectedItem().toString());
                AdapterView<?> spinner2 = localizationFragment.zoneSpinner;
                if (spinner2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("zoneSpinner");
                    throw null;
                }
                edit.putString("zone", spinner2.getSelectedItem().toString());
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                edit.apply();
                localizationFragment.dismiss();
                return;
            }
            // Every non-zero action takes this path and leaves the stored settings untouched.
            default: {
                int defaultIndex = LocalizationFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.getParentFragmentManager().setFragmentResult("AdvancedDialogRequest", new Bundle());
                this.owner.dismiss();
                return;
            }
        }
    }
}
