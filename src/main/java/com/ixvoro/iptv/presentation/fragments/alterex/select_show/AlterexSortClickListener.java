/*
 * Handles clicks for three controls on the show-select screen, chosen by the type passed at
 * construction. Type 0 makes the sorting grid visible and focused, hides the display button and
 * fills the grid with one option per sort type. Type 1 sends a favourites sort event to the
 * fragment's view model. Any other type opens the search text-input dialog. The fragment reference
 * is shared by all three paths, and each path first checks that it is non-null.
 */
package com.ixvoro.iptv.presentation.fragments.alterex.select_show;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.leanback.widget.VerticalGridView;

import com.ixvoro.iptv.framework.data.enums.SortByType;

import app.events.SortChangeEvent;

import sorting.SortOptionAdapter;

import java.util.List;

import kotlin.collections.ArraysKt;

import app.alterex.search.TextInputFragment;

public final class AlterexSortClickListener implements View.OnClickListener {
    /**
     * Fixed at construction and never changed, so one listener instance always performs the same
     * action.
     */
    public final int type;
    public final AlterexShowSelectFragment fragment;

    public AlterexSortClickListener(AlterexShowSelectFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        AlterexShowSelectFragment fragment = this.fragment;
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(fragment, "this$0");

                // The check message shows this id is the gvSorting grid; requireView throws if the
                // fragment has no view yet, so this path only works while the view exists.
                View sortingView = fragment.requireView().findViewById(2131427829);
                Intrinsics.checkNotNullExpressionValue(sortingView, "requireView().findViewById(R.id.gvSorting)");
                VerticalGridView gridView = (VerticalGridView) sortingView;

                // 0 is View.VISIBLE. Focus is requested right after showing the grid so that
                // remote-control navigation lands on the sort options.
                gridView.setVisibility(0);
                gridView.requestFocus();

                // The display button is set to 4 (View.INVISIBLE) in the next statement, so it
                // keeps its layout space while the grid is shown.
                View displayView = fragment.requireView().findViewById(2131427532);
                Intrinsics.checkNotNullExpressionValue(displayView, "requireView().findViewById(R.id.btnDisplay)");
                ((AppCompatButton) displayView).setVisibility(4);

                // These fresh lookups return the same grid and buttons; they are the references
                // handed to the hide callback below.
                View sortingView2 = fragment.requireView().findViewById(2131427829);
                Intrinsics.checkNotNullExpressionValue(sortingView2, "requireView().findViewById(R.id.gvSorting)");
                VerticalGridView gridView2 = (VerticalGridView) sortingView2;
                gridView2.setVisibility(0);

                View displayView2 = fragment.requireView().findViewById(2131427532);
                Intrinsics.checkNotNullExpressionValue(displayView2, "requireView().findViewById(R.id.btnDisplay)");
                AppCompatButton displayButton = (AppCompatButton) displayView2;

                View sortButtonView = fragment.requireView().findViewById(2131427539);
                Intrinsics.checkNotNullExpressionValue(sortButtonView, "requireView().findViewById(R.id.btnSorting)");
                AppCompatButton sortButton = (AppCompatButton) sortButtonView;

                // One option per SortByType constant, in the enum's declaration order.
                List<SortByType> sortItems = ArraysKt.toList(SortByType.values());

                // The hide callback receives the grid and both buttons so it can restore their
                // state, and the select callback receives the fragment so it can act on the chosen
                // option.
                SortOptionAdapter adapter = new SortOptionAdapter(
                        sortItems,
                        new SortingOptionsHideCallback(gridView2, displayButton, sortButton),
                        new SortingOptionsSelectCallback(fragment)
                );
                gridView2.setAdapter(adapter);
                return;

            case 1:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Unlike type 0, no option list is shown here: the favourites sort is requested
                // directly through the view model.
                fragment.getViewModel().onEvent(new SortChangeEvent(SortByType.FAVOURITES));
                return;

            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Any type other than 0 or 1 ends up here. The tag "SearchDialogFragment"
                // identifies the dialog within the parent fragment manager.
                TextInputFragment dialog = new TextInputFragment();
                dialog.show(fragment.getParentFragmentManager(), "SearchDialogFragment");
                return;
        }
    }
}
