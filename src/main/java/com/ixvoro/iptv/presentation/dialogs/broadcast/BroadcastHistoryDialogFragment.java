/*
 * Shows the history of broadcast messages in a dialog with a single-column list, an empty-state
 * text, a progress bar and a close button. onCreateView inflates the layout, makes the dialog
 * window transparent and cancelable, and stores the four views in fields. It then wires the shared
 * adapter, the close-button listener, an item click listener and a dialog key listener. Before
 * calling loadMessages it puts the views into a loading state, and onResume sizes the window from
 * dimension resources each time the dialog resumes.
 */
package com.ixvoro.iptv.presentation.dialogs.broadcast;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;

import input.DialogKeyListener;

import ui.ItemAdapter;

public final class BroadcastHistoryDialogFragment extends DialogFragment {

    /**
     * Created once per fragment instance and kept across view recreations; onCreateView reassigns
     * its click listener each time.
     */
    public final ItemAdapter adapter = new ItemAdapter();
    public View rootView;
    public VerticalGridView gridView;
    public TextView emptyTextView;
    public ProgressBar progressBar;
    public AppCompatButton closeButton;

    public static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.dialog_broadcast_history, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(\n      \u2026          false\n        )");
        rootView = view;

        // The dialog or its window can be null, in which case the transparent background is
        // skipped.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        // Set on both the fragment and the dialog itself, so the back key and touches outside can
        // dismiss it.
        setCancelable(true);
        Dialog dialog_alt = getDialog();
        if (dialog_alt != null) {
            dialog_alt.setCancelable(true);
        }

        View root = rootView;
        // rootView was assigned just above, so this and the later identical checks do not throw
        // here.
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        View listView = root.findViewById(R.id.BroadcastHistoryDialog_List_GridView);
        Intrinsics.checkNotNullExpressionValue(listView, "rootView.findViewById(R.\u2026toryDialog_List_GridView)");
        gridView = (VerticalGridView) listView;

        root = rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        View emptyView = root.findViewById(R.id.BroadcastHistoryDialog_Empty_TextView);
        Intrinsics.checkNotNullExpressionValue(emptyView, "rootView.findViewById(R.\u2026oryDialog_Empty_TextView)");
        emptyTextView = (TextView) emptyView;

        root = rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        View progressView = root.findViewById(R.id.BroadcastHistoryDialog_ProgressBar);
        Intrinsics.checkNotNullExpressionValue(progressView, "rootView.findViewById(R.\u2026istoryDialog_ProgressBar)");
        progressBar = (ProgressBar) progressView;

        root = rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        View closeView = root.findViewById(R.id.BroadcastHistoryDialog_Close_Button);
        Intrinsics.checkNotNullExpressionValue(closeView, "rootView.findViewById(R.\u2026storyDialog_Close_Button)");
        closeButton = (AppCompatButton) closeView;

        RecyclerView recycler = gridView;
        if (recycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridView");
            throw null;
        }
        ItemAdapter itemAdapter = adapter;
        // The same adapter instance is attached on every view creation, so items it already holds
        // show at once.
        recycler.setAdapter(itemAdapter);

        if (gridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridView");
            throw null;
        }
        // A single column makes the grid act as a vertical list of messages.
        gridView.setNumColumns(1);

        View closeButtonView = closeButton;
        if (closeButtonView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("closeButton");
            throw null;
        }
        // Mode 2 takes the listener's default branch, which dismisses this dialog.
        closeButtonView.setOnClickListener(new BroadcastDialogClickListener(this, 2));

        // Item clicks go to a listener bound to this fragment rather than to the grid.
        itemAdapter.clickListener = new BroadcastMessageClickListener(this);

        Dialog keyDialog = getDialog();
        if (keyDialog != null) {
            // Key events on the dialog window are routed through DialogKeyListener with mode 0;
            // this is skipped when there is no dialog.
            keyDialog.setOnKeyListener(new DialogKeyListener(this, 0));
        }

        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        // The loading state is set before loadMessages runs, so anything that call shows
        // afterwards starts from a visible spinner with both the list and the empty text hidden.
        progressBar.setVisibility(View.VISIBLE);
        if (emptyTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emptyTextView");
            throw null;
        }
        emptyTextView.setVisibility(View.GONE);
        if (gridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridView");
            throw null;
        }
        gridView.setVisibility(View.GONE);

        // Called after all view fields are assigned, so the load can use the grid, the empty text
        // and the progress bar.
        BroadcastHistoryDialogFragmentLoadMessagesKt.loadMessages(this);

        root = rootView;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootView");
            throw null;
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Applied in onResume, after the dialog window exists, using the
                // dialog_message_width and dialog_height dimensions in pixels; it is reapplied on
                // each resume.
                window.setLayout(getResources().getDimensionPixelSize(R.dimen.dialog_message_width), getResources().getDimensionPixelSize(R.dimen.dialog_height));
            }
        }
    }
}
