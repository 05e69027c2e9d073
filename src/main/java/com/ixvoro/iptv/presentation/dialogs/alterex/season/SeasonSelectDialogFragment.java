/*
 * Shows a season picker built from season records passed in the fragment's arguments. onAttach
 * stores the host as the selection listener, reads AlterexSeasonDTO entries stored under
 * "EXTRA_SEASONS_DATA" and builds the ItemAdapter with a SeasonClickCallback bound to this
 * fragment. onCreateView then inflates the layout, attaches that adapter to the grid and gives the
 * grid focus. The Fragment lifecycle runs onAttach before onCreateView, and onCreateView needs
 * that order because it throws if the adapter has not been built yet.
 */
package com.ixvoro.iptv.presentation.dialogs.alterex.season;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.BundleCompat;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.VerticalGridView;

import com.ixvoro.iptv.R;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;

import listeners.SeasonSelectListener;

import ui.ItemAdapter;

public final class SeasonSelectDialogFragment extends DialogFragment {

    /**
     * Set in onCreateView; read back at once to request focus.
     */
    public VerticalGridView verticalGridView;
    public ItemAdapter seasonsAdapter;
    public SeasonSelectListener listener;

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host context must implement SeasonSelectListener, otherwise this cast throws
        // ClassCastException during attach.
        this.listener = (SeasonSelectListener) context;
        // Stays null when there are no arguments or no array under the key; it is replaced by an
        // empty list below.
        List list = null;
        // API 33+ reads the typed array; older versions filter the raw parcelables
        if (Build.VERSION.SDK_INT >= 33) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Returns null when the key is absent, which leaves list null.
                AlterexSeasonDTO[] parcelableArray = (AlterexSeasonDTO[]) BundleCompat.getParcelableArray(arguments, "EXTRA_SEASONS_DATA", AlterexSeasonDTO.class);
                if (parcelableArray != null) {
                    list = ArraysKt.toList(parcelableArray);
                }
            }
        } else {
            Bundle arguments2 = getArguments();
            // Entries that are not AlterexSeasonDTO are skipped one by one instead of rejecting
            // the whole array.
            Parcelable[] parcelableArray2 = arguments2 != null ? arguments2.getParcelableArray("EXTRA_SEASONS_DATA") : null;
            if (parcelableArray2 != null) {
                list = new ArrayList();
                for (Parcelable parcelable : parcelableArray2) {
                    if (parcelable instanceof AlterexSeasonDTO) {
                        list.add(parcelable);
                    }
                }
            }
        }
        List list2 = list;
        // A missing array becomes an empty list, so the adapter is never given null and the dialog
        // opens with an empty grid.
        if (list2 == null) {
            list2 = EmptyList.INSTANCE;
        }
        // The callback holds this fragment, so item clicks can reach the stored listener and the
        // dialog.
        this.seasonsAdapter = new ItemAdapter(list2, new SeasonClickCallback(this), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.dialog_season_select, container, false);
        View gridView = view.findViewById(R.id.gvSeasons);
        Intrinsics.checkNotNullExpressionValue(gridView, "view.findViewById(R.id.gvSeasons)");
        VerticalGridView grid = (VerticalGridView) gridView;
        this.verticalGridView = grid;
        ItemAdapter adapter = this.seasonsAdapter;
        // Null only if onAttach has not run, for example if the view is created outside the normal
        // lifecycle.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seasonsAdapter");
            throw null;
        }
        grid.setAdapter(adapter);
        // Just assigned a non-null view, so the throwing branch after this block is not reached in
        // practice.
        VerticalGridView verticalGrid = this.verticalGridView;
        if (verticalGrid != null) {
            verticalGrid.requestFocus();
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("verticalGridView");
        throw null;
    }
}
