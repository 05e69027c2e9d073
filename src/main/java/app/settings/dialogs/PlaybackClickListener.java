/*
 * Click handler for the buttons of a LanguageSettingsFragment dialog. Action 0 posts an empty
 * PlaybackDialogRequest result. It then writes the selected text of four spinners into the
 * fragment's preferences under mainLanguage, additionalLanguage, mainSubtitle and
 * additionalSubtitle, applies them in one batch and dismisses. Any other action posts
 * AdvancedDialogRequest and dismisses without saving.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import android.os.Bundle;

import androidx.core.os.BundleKt;

public final class PlaybackClickListener implements View.OnClickListener {
    public final int action;
    public final LanguageSettingsFragment owner;

    public PlaybackClickListener(LanguageSettingsFragment languageSettingsFragment, int action) {
        this.action = action;
        this.owner = languageSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                int defaultIndex = LanguageSettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                LanguageSettingsFragment languageSettingsFragment = this.owner;
                // The empty result only signals confirmation, and the selected values are carried
                // by the preferences edit that follows.
                languageSettingsFragment.getParentFragmentManager().setFragmentResult("PlaybackDialogRequest", new Bundle());
                // One editor collects all four values so that the single apply() below stores them
                // together.
                SharedPreferences.Editor edit = languageSettingsFragment.requireContext().getSharedPreferences(languageSettingsFragment.prefsName, 0).edit();
                AdapterView<?> spinner = languageSettingsFragment.mainLanguageSpinner;
                // If a spinner is null, UninitializedPropertyAccessException is thrown before
                // apply(), so nothing is saved, although the result above has already been posted.
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainLanguageSpinner");
                    throw null;
                }
                // The display string is saved, so renaming a spinner entry changes the stored
                // value; an empty spinner yields null and a NullPointerException.
                edit.putString("mainLanguage", spinner.getSelectedItem().toString());
                AdapterView<?> spinner2 = languageSettingsFragment.additionalLanguageSpinner;
                if (spinner2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("additionalLanguageSpinner");
                    throw null;
                }
                edit.putString("additionalLanguage", spinner2.getSelectedItem().toString());
                AdapterView<?> spinner3 = languageSettingsFragment.mainSubtitleSpinner;
                if (spinner3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainSubtitleSpinner");
                    throw null;
                }
                edit.putString("mainSubtitle", spinner3.getSelectedItem().toString());
                AdapterView<?> spinner4 = languageSettingsFragment.additionalSubtitleSpinner;
                if (spinner4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("additionalSubtitleSpinner");
                    throw null;
                }
                edit.putString("additionalSubtitle", spinner4.getSelectedItem().toString());
                edit.apply();
                // Dismissed only after apply(), so the preferences are updated in memory before
                // the dialog goes away.
                languageSettingsFragment.dismiss();
                return;
            }
            // Cancel path for every non-zero action.
            default: {
                int defaultIndex = LanguageSettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.getParentFragmentManager().setFragmentResult("AdvancedDialogRequest", new Bundle());
                this.owner.dismiss();
                return;
            }
        }
    }
}
