/*
 * One click listener class serves two buttons of the start show-select fragment, picked by the
 * type given at construction. Type 0 logs the event and opens a TextInputFragment dialog. Any
 * other type logs the event and shows a short toast.
 */
package app.movie.start;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.Toast;

import app.alterex.search.TextInputFragment;

import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment;

import logging.AppLogger;
public final class FragmentClickListener implements View.OnClickListener {
    public final int type;

    public final StartAlterexShowSelectFragment fragment;

    public FragmentClickListener(StartAlterexShowSelectFragment startVideoLibraryFragment, int i) {
        this.type = i;
        this.fragment = startVideoLibraryFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        StartAlterexShowSelectFragment startVideoLibraryFragment = this.fragment;
        // Every value other than 0 takes the default branch; type 1 and type 5 both show the
        // toast.
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(startVideoLibraryFragment, "this$0");
                AppLogger.logEvent("START Fragment: Search clicked", "/internal/message", "INTERNAL");
                // The dialog is shown through the parent fragment manager under a fixed tag.
                new TextInputFragment().show(startVideoLibraryFragment.getParentFragmentManager(), "StartSearchDialogFragment");
                return;
            default:
                Intrinsics.checkNotNullParameter(startVideoLibraryFragment, "this$0");
                AppLogger.logEvent("START Fragment: Favorites clicked", "/internal/message", "INTERNAL");
                Toast.makeText(startVideoLibraryFragment.getContext(), "Избранное пока не реализовано для START", 0).show();
                return;
        }
    }
}
