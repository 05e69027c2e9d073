/*
 * Repaints the background of one of three ConstraintLayout rows in a PlayerSettingsFragment's view
 * as focus enters or leaves that row. Each instance is built with the owning fragment and a mode
 * number. On every focus change the mode picks which row to repaint, and the focus flag picks
 * which of two drawables it gets. The fragment's myView must already be set, or onFocusChange
 * throws instead of repainting.
 */
package app.settings.dialogs;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    /**
     * Chooses the target row: 0 and 1 each name one row, and every other value falls through to a
     * third row.
     */
    public final int mode;
    public final PlayerSettingsFragment owner;

    public FocusBackgroundListener(PlayerSettingsFragment playerSettingsFragment, int mode) {
        this.mode = mode;
        this.owner = playerSettingsFragment;
    }

    // Swaps the row background between its focused and unfocused drawable
    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        // All three branches run the same steps and differ only in the row they look up, so a
        // change to the drawable choice has to be made in each branch.
        switch (this.mode) {
            case 0: {
                int defaultIndex = PlayerSettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                // Starts from the unfocused drawable and switches to the focused one only when
                // hasFocus is true, so losing focus always restores the first drawable.
                int backgroundRes = 2131230924;
                if (hasFocus) {
                    backgroundRes = 2131230923;
                }
                // The row is looked up again on every focus change rather than cached, so it
                // always comes from the fragment's current view.
                View view2 = this.owner.myView;
                // myView is null until the fragment has created its view, and a focus callback
                // before that raises UninitializedPropertyAccessException.
                if (view2 != null) {
                    ((ConstraintLayout) view2.findViewById(2131428497)).setBackgroundResource(backgroundRes);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("myView");
                    throw null;
                }
            }
            case 1: {
                int defaultIndex = PlayerSettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                int backgroundRes = 2131230924;
                if (hasFocus) {
                    backgroundRes = 2131230923;
                }
                View view3 = this.owner.myView;
                if (view3 != null) {
                    ((ConstraintLayout) view3.findViewById(2131428492)).setBackgroundResource(backgroundRes);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("myView");
                    throw null;
                }
            }
            default: {
                int defaultIndex = PlayerSettingsFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                int backgroundRes = 2131230924;
                if (hasFocus) {
                    backgroundRes = 2131230923;
                }
                View view4 = this.owner.myView;
                if (view4 != null) {
                    ((ConstraintLayout) view4.findViewById(2131428487)).setBackgroundResource(backgroundRes);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("myView");
                    throw null;
                }
            }
        }
    }
}
