/*
 * Click handler for the buttons of a PlayerSettingsFragment dialog, with the action numbers
 * reversed from the other settings listeners. Action 0 cancels by posting AdvancedDialogRequest
 * and dismissing. Any other action posts an empty VideoDialogRequest, saves the selected text of
 * the sound-mode and resolution spinners under sound and resolution, and dismisses.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import android.os.Bundle;

import androidx.core.os.BundleKt;

public final class VideoClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerSettingsFragment owner;

    public VideoClickListener(PlayerSettingsFragment playerSettingsFragment, int action) {
        this.action = action;
        this.owner = playerSettingsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            // Cancel path: nothing is saved.
            case 0: {
                int defaultIndex = PlayerSettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.getParentFragmentManager().setFragmentResult("AdvancedDialogRequest", new Bundle());
                this.owner.dismiss();
                return;
            }
            // Save path, taken for every non-zero action.
            default: {
                int defaultIndex = PlayerSettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                PlayerSettingsFragment playerSettingsFragment = this.owner;
                // Posted before the spinners are read, so the result is sent even if a spinner is
                // uninitialized and the save then throws.
                playerSettingsFragment.getParentFragmentManager().setFragmentResult("VideoDialogRequest", new Bundle());
                SharedPreferences.Editor edit = playerSettingsFragment.requireContext().getSharedPreferences(playerSettingsFragment.prefsName, 0).edit();
                AdapterView<?> spinner = playerSettingsFragment.soundModeSpinner;
                if (spinner == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundModeSpinner");
                    throw null;
                }
                edit.putString("sound", spinner.getSelectedItem().toString());
                AdapterView<?> spinner2 = playerSettingsFragment.resolutionSpinner;
                if (spinner2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("resolutionSpinner");
                    throw null;
                }
                edit.putString("resolution", spinner2.getSelectedItem().toString());
                // Both values go out in one apply() call, so if a spinner check throws first,
                // neither is stored.
                edit.apply();
                playerSettingsFragment.dismiss();
                return;
            }
        }
    }
}
