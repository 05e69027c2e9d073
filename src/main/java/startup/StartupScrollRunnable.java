/*
 * Runs one grid step on a StartupFragment at a stored position, picked by variant. Variant 0 calls
 * k0 on horizontalGridView. Variant 1 calls f0, makes the grid visible and posts a new instance
 * with variant 2. Any other value finds the view holder at the position and focuses its item view.
 * Variant 1 therefore ends in the focus step one turn of the view's message queue later. Each
 * branch reads horizontalGridView afresh from the fragment and throws if it was never set.
 */
package startup;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import androidx.leanback.widget.h_2;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;

import app.ui.layout.ItemViewHolder;

public final class StartupScrollRunnable implements Runnable {
    public final int variant;
    public final StartupFragment fragment;
    public final int position;

    public StartupScrollRunnable(StartupFragment startupFragment, int position, int variant) {
        this.variant = variant;
        this.fragment = startupFragment;
        this.position = position;
    }

    @Override
    public final void run() {
        StartupFragment startupFragment = this.fragment;
        int position = this.position;
        switch (this.variant) {
            case 0: {
                Intrinsics.checkNotNullParameter(startupFragment, "this$0");
                h_2 gridView = startupFragment.horizontalGridView;
                if (gridView == null) {
                    // Throws UninitializedPropertyAccessException, so the throw null after it is
                    // never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("horizontalGridView");
                    throw null;
                }
                gridView.k0(position);
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(startupFragment, "this$0");
                h_2 gridView = startupFragment.horizontalGridView;
                if (gridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("horizontalGridView");
                    throw null;
                }
                gridView.f0(position);
                View shownGridView = startupFragment.horizontalGridView;
                if (shownGridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("horizontalGridView");
                    throw null;
                }
                // Made visible before the focus step is posted, so that step runs on a later pass
                // of the queue, after this visibility change.
                shownGridView.setVisibility(View.VISIBLE);
                View postingGridView = startupFragment.horizontalGridView;
                if (postingGridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("horizontalGridView");
                    throw null;
                }
                // После отображения сетки запрашиваем фокус на элементе
                postingGridView.post(new StartupScrollRunnable(startupFragment, position, 2));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(startupFragment, "this$0");
                h_2 gridView = startupFragment.horizontalGridView;
                if (gridView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("horizontalGridView");
                    throw null;
                }
                RecyclerView recyclerView = (RecyclerView) gridView;
                ItemViewHolder viewHolder = recyclerView.F(position);
                // If no holder is bound at that position, view is null and focus stays where it
                // was; nothing retries.
                View view = viewHolder != null ? viewHolder.itemView : null;
                if (view != null) {
                    view.requestFocus();
                }
                return;
            }
        }
    }
}
