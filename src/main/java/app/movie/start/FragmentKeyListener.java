/*
 * One key listener class serves three views of the start show-select fragment, picked by the type
 * passed at construction, and handles key-down events (action 0) only. Type 0 shifts the layout on
 * DPAD left. Type 1 pops the back stack on left, and on right resets the layout and moves focus to
 * the movie grid; both happen only while the view itself is focused. Any other type does the same
 * on left and also treats up like right, without the focus check.
 */
package app.movie.start;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.view.View;

import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment;

public final class FragmentKeyListener implements View.OnKeyListener {
    public final int type;

    public final StartAlterexShowSelectFragment fragment;

    public FragmentKeyListener(StartAlterexShowSelectFragment startVideoLibraryFragment, int i) {
        this.type = i;
        this.fragment = startVideoLibraryFragment;
    }

    @Override
    public final boolean onKey(View v, int i, KeyEvent keyEvent) {
        // Key codes are 19 up, 21 left and 22 right; a true return consumes the event.
        switch (this.type) {
            case 0:
                StartAlterexShowSelectFragment startVideoLibraryFragment = this.fragment;
                Intrinsics.checkNotNullParameter(startVideoLibraryFragment, "this$0");
                if (keyEvent.getAction() == 0 && i == 21) {
                    startVideoLibraryFragment.shiftLayout();
                    return true;
                }
                return false;
            case 1:
                StartAlterexShowSelectFragment startVideoLibraryFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(startVideoLibraryFragment2, "this$0");
                if (keyEvent.getAction() == 0) {
                    if (i == 21) {
                        if (v.isFocused()) {
                            startVideoLibraryFragment2.getParentFragmentManager().popBackStack();
                            return true;
                        }
                        return false;
                    } else if (i != 22) {
                        return false;
                    } else {
                        if (v.isFocused()) {
                            startVideoLibraryFragment2.resetLayout();
                            View view = startVideoLibraryFragment2.verticalGridViewMovies;
                            // The grid reference must be set before a right press reaches this
                            // listener. If it is still null, the Kotlin helper throws
                            // UninitializedPropertyAccessException, so the throw null after it is
                            // never reached.
                            if (view == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("verticalGridViewMovies");
                                throw null;
                            }
                            view.requestFocus();
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            default:
                StartAlterexShowSelectFragment startVideoLibraryFragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(startVideoLibraryFragment3, "this$0");
                if (keyEvent.getAction() == 0) {
                    if (i == 21) {
                        startVideoLibraryFragment3.getParentFragmentManager().popBackStack();
                        return true;
                    }
                    // Up and right share this path, so in this type both reset the layout and
                    // focus the grid.
                    if (i != 19 && i != 22) {
                        return false;
                    }
                    startVideoLibraryFragment3.resetLayout();
                    View view2 = startVideoLibraryFragment3.verticalGridViewMovies;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("verticalGridViewMovies");
                        throw null;
                    }
                    view2.requestFocus();
                    return true;
                }
                return false;
        }
    }
}
