/*
 * Adapts a list of TvChannelTvShowDTO programme entries to a RecyclerView. A single selected row
 * is tracked twice: by selectedPosition and by each DTO's isSelectedInShowList flag, and the
 * adapter keeps the two in step. tryMoveSelection steps the selection by a signed offset, and
 * updateSelectedItem jumps to an absolute position. When the grid is laying out,
 * updateSelectedItem posts an ItemSelectionRunnable; otherwise it calls updateSelectedItemSafely,
 * which changes the flags, scrolls and re-binds the affected rows. Selection work needs the
 * recyclerView captured in onAttachedToRecyclerView to be a VerticalGridView, and binding reads
 * the flags back to set each row's selected state and highlights.
 */
package channel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import tv.guide.adapters.KeyListener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import com.ixvoro.iptv.R;

import epg.dto.TvChannelTvShowDTO;

import kotlin.collections.CollectionsKt;
import kotlin.ExceptionsKt;

import logging.AppLogger;
import j4.AppLog;

import tvchannel.ui.TvShowListItemViewHolder;


import java.util.List;

public final class EpgAdapter extends RecyclerView.Adapter {
    /**
     * Called with the bound TvChannelTvShowDTO when its row is clicked; onBindViewHolder sets this
     * up.
     */
    public final Function1 clickListener;
    public final Function0 titleFormatter;
    public final Function0 timeFormatter;
    public final Function0 dateFormatter;
    public final Function0 clickHandler;

    /**
     * Rows to show, each cast to TvChannelTvShowDTO wherever read. The adapter writes each item's
     * isSelectedInShowList, so any other holder of the same DTO objects sees those changes.
     */
    public List items;
    /**
     * Index of the selected row, or -1 for none. updateSelectedItemSafely stores the requested
     * position before checking its range, so this can hold a value outside items.
     */
    public int selectedPosition;

    /**
     * Both are set in onAttachedToRecyclerView and are null before then. Selection updates go
     * ahead only when recyclerView is a VerticalGridView.
     */
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;

    public EpgAdapter(List items, Function1 listener,
                      Function0 titleFormatter,
                      Function0 timeFormatter,
                      Function0 dateFormatter,
                      Function0 clickHandler) {
        this.clickListener = listener;
        this.titleFormatter = titleFormatter;
        this.timeFormatter = timeFormatter;
        this.dateFormatter = dateFormatter;
        this.clickHandler = clickHandler;

        // The list starts empty and the selection at -1; items changes only through the public
        // field.
        this.items = CollectionsKt.emptyList();
        this.selectedPosition = -1;
    }

    /** The items shown, under the name list adapters give them. */
    public final List getCurrentList() {
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items, and ClassCastException if an
     * entry is not a TvChannelTvShowDTO.
     */
    public final TvChannelTvShowDTO getItem(int position) {
        Object obj = items.get(position);
        return (TvChannelTvShowDTO) obj;
    }

    // Moves the selection by the given direction if the new position stays within the list.
    public final boolean tryMoveSelection(RecyclerView.LayoutManager layoutManager, int direction) {
        int oldPosition = selectedPosition;
        int count = items.size();
        AppLogger.logDebug(new StringBuilder("🔄 EPG tryMoveSelection: current=").append(oldPosition).append(", direction=").append(direction).append(", itemCount=")
                .append(count).toString());

        // With no selection and a non-empty list, the move is refused until a selection is set,
        // for example through updateSelectedItem. With an empty list this check passes, but the
        // bounds check below then always fails because the size is 0.
        if (selectedPosition < 0 && items.size() > 0) {
            AppLogger.logDebug("⚠️ EPG tryMoveSelection: No selection yet (selectedItemPosition = " + selectedPosition + ")");
            AppLogger.logEvent("🔄 EPG tryMoveSelection: Waiting for Fragment to initialize LIVE program selection", "/internal/message", "INTERNAL");
            return false;
        }

        // Example with 10 items: selection 3 and direction 1 give 4, which lies in [0, 10), so the
        // selection moves. Selection 9 and direction 1 give 10, so the method returns false and
        // nothing changes.
        int newPosition = selectedPosition + direction;
        AppLogger.logDebug("🔄 EPG tryMoveSelection: newPosition=" + newPosition + ", bounds=[0, " + items.size() + ")");

        if (newPosition < 0 || newPosition >= items.size()) {
            AppLogger.logDebug("❌ EPG tryMoveSelection: Position out of bounds (" + newPosition + "), cannot move");
            AppLogger.logDebug("✅ EPG tryMoveSelection: Preserving current selection at position " + selectedPosition + " (no changes)");
            return false;
        }

        AppLogger.logEvent("✅ EPG tryMoveSelection: Position is valid, moving selection", "/internal/message", "INTERNAL");

        // The old flag is cleared before the new one is set so that only one item carries it. The
        // scroll uses the layoutManager argument, not the field.
        getItem(selectedPosition).isSelectedInShowList = false;
        getItem(newPosition).isSelectedInShowList = true;
        selectedPosition = newPosition;

        layoutManager.scrollToPosition(newPosition);

        RecyclerView recyclerView = this.recyclerView;

        // The follow-up ItemSelectionRunnable is posted only when attached to a VerticalGridView.
        // post queues it on the UI thread, so it runs after this method returns, not inside it.
        VerticalGridView gridView = recyclerView instanceof VerticalGridView ? (VerticalGridView) recyclerView : null;
        if (gridView != null) {
            gridView.post(new ItemSelectionRunnable(this, direction, 2));
        }
        return true;
    }



    /**
     * Sets the selection to an absolute position. RecyclerView throws IllegalStateException if
     * notifyItemChanged is called while it computes a layout, so when a layout is pending or
     * running the work is posted to run later instead of being done now.
     */
    public final void updateSelectedItem(int position) {
        AppLogger.logDebug("🔄 EPG Adapter: updateSelectedItem called - old: " + selectedPosition + ", new: " + position);

        RecyclerView recyclerView = this.recyclerView;

        VerticalGridView gridView = recyclerView instanceof VerticalGridView ? (VerticalGridView) recyclerView : null;
        boolean layoutRequested = gridView != null && gridView.isLayoutRequested();
        RecyclerView other = this.recyclerView;

        VerticalGridView gridView2 = other instanceof VerticalGridView ? (VerticalGridView) other : null;

        // Defer the update while the grid is laying out.
        if (layoutRequested || (gridView2 != null && gridView2.isComputingLayout())) {
            AppLogger.logEvent("⚠️ EPG Adapter: RecyclerView in layout - postponing update", "/internal/message", "INTERNAL");

            RecyclerView postTarget = this.recyclerView;
            postTarget.post(new ItemSelectionRunnable(this, position, 0));
        } else {
            updateSelectedItemSafely(position);
        }
    }


    /**
     * Does the actual selection change. It returns with nothing changed when items is empty or the
     * adapter is not attached to a VerticalGridView. It posts an ItemSelectionRunnable and returns
     * if a layout became pending or started after updateSelectedItem checked.
     */
    public final void updateSelectedItemSafely(int position) {
        try {
            AppLogger.logDebug("🔄 EPG Adapter: SAFE updateSelectedItem - old: " + selectedPosition + ", new: " + position);

            if (items.isEmpty()) {
                AppLogger.logEvent("❌ EPG Adapter: currentItems is EMPTY - cannot update selection", "/internal/message", "INTERNAL");
                return;
            }

            RecyclerView recyclerView = this.recyclerView;
            VerticalGridView gridView = recyclerView instanceof VerticalGridView ? (VerticalGridView) recyclerView : null;

            if (gridView == null) {
                AppLogger.logEvent("❌ EPG Adapter: RecyclerView is NULL - cannot update", "/internal/message", "INTERNAL");
                return;
            }

            if (gridView.isLayoutRequested() || gridView.isComputingLayout()) {
                AppLogger.logEvent("⚠️ EPG Adapter: RecyclerView in layout process - delaying update", "/internal/message", "INTERNAL");
                gridView.post(new ItemSelectionRunnable(this, position, 1));
                return;
            }

            int oldPosition = selectedPosition;

            // Every item's flag is cleared, not just the one at the old index, so a flag left set
            // elsewhere cannot produce a second highlighted row.
            int index = 0;
            for (Object obj : items) {
                TvChannelTvShowDTO item = (TvChannelTvShowDTO) obj;
                boolean wasSelected = item.isSelectedInShowList;
                item.isSelectedInShowList = false;
                if (wasSelected) {
                    AppLogger.logDebug("🔄 EPG Adapter: Cleared selection from position " + index);
                }
                index++;
            }

            // Example with 5 items: position 2 sets the flag on item 2. Position 7 leaves all
            // flags cleared, stores 7 and logs it as invalid. Position -1 clears the selection
            // without that log.
            selectedPosition = position;

            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                ((TvChannelTvShowDTO) items.get(selectedPosition)).isSelectedInShowList = true;
                AppLogger.logDebug("✅ EPG Adapter: Set selection at position " + selectedPosition);

                try {
                    // The layoutManager field is null if the view had none at attach time, and
                    // scrolling is then skipped. A scroll failure is caught so that the rows below
                    // are still re-bound.
                    RecyclerView.LayoutManager layoutManager = this.layoutManager;
                    if (layoutManager != null) {
                        layoutManager.scrollToPosition(selectedPosition);
                    }
                    AppLogger.logDebug("✅ EPG Adapter: Scrolled to position " + selectedPosition);
                } catch (Exception e) {
                    AppLogger.logDebug("❌ EPG Adapter: Scrolling failed: " + e.getMessage());
                }

                try {
                    // Only the old and new rows are re-bound, the old one only when it differs. If
                    // either notify throws, notifyDataSetChanged re-binds every row instead.
                    if (oldPosition >= 0 && oldPosition < items.size() && oldPosition != selectedPosition) {
                        notifyItemChanged(oldPosition);
                        AppLogger.logDebug("✅ EPG Adapter: UI updated for old position " + oldPosition);
                    }
                    if (selectedPosition >= 0 && selectedPosition < items.size()) {
                        notifyItemChanged(selectedPosition);
                        AppLogger.logDebug("✅ EPG Adapter: UI updated for new position " + selectedPosition);
                    }
                } catch (Exception e) {
                    AppLogger.logDebug("❌ EPG Adapter: UI update failed: " + e.getMessage());
                    try {
                        notifyDataSetChanged();
                        AppLogger.logEvent("🔄 EPG Adapter: RECOVERY - full refresh applied", "/internal/message", "INTERNAL");
                    } catch (Exception ex) {
                        AppLogger.logDebug("❌ EPG Adapter: RECOVERY FAILED: " + ex.getMessage());
                    }
                }
            } else if (selectedPosition != -1) {
                AppLogger.logDebug("❌ EPG Adapter: Invalid position " + selectedPosition + " (bounds: 0-" + (items.size() - 1) + ")");
            }

            AppLogger.logEvent("✅ EPG Adapter: Selection updated safely", "/internal/message", "INTERNAL");
        } catch (Exception e) {
            AppLogger.logDebug("❌ EPG Adapter: CRITICAL ERROR in updateSelectedItemSafely: " + e.getMessage());
            AppLogger.logDebug("❌ EPG Adapter: Stack trace: ".concat(ExceptionsKt.stackTraceToString(e)));

            try {
                // Any unexpected error resets the selection to none and clears every flag. No
                // notify is issued here, so visible rows keep their last drawn state until they
                // are next bound.
                selectedPosition = -1;
                for (Object obj : items) {
                    TvChannelTvShowDTO item = (TvChannelTvShowDTO) obj;
                    item.isSelectedInShowList = false;
                }
                AppLogger.logEvent("🔄 EPG Adapter: EMERGENCY RESET - cleared all selections", "/internal/message", "INTERNAL");
            } catch (Exception ex) {
                AppLog.logDetail("❌ EPG Adapter: EMERGENCY RESET FAILED: ", ex.getMessage());
            }
        }
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position, so it names a row only while the list order stays the same.
        return i;
    }

    @Override
    public final int getItemViewType(int itemPosition) {
        // Each position is its own view type, so RecyclerView reuses a view holder only for the
        // position it was created for. onCreateViewHolder ignores the type and inflates the same
        // layout for all of them.
        return itemPosition;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        // The layout manager is read once here; one set on the view after attachment is not picked
        // up.
        Object currentLayoutManager = recyclerView.getLayoutManager();
        this.layoutManager = (RecyclerView.LayoutManager) currentLayoutManager;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TvShowListItemViewHolder holder2 = (TvShowListItemViewHolder) holder;

        Object obj = getItem(position);
        TvChannelTvShowDTO tvChannelTvShowEntity = (TvChannelTvShowDTO) obj;

        // isSelected holds the DTO's isCurrent flag and isCurrent holds isSelectedInShowList. The
        // list selection drives the view's selected state and highlightUnfocused, while the DTO's
        // isCurrent drives highlightFocused.
        boolean isSelected = tvChannelTvShowEntity.isCurrent;
        boolean isCurrent = tvChannelTvShowEntity.isSelectedInShowList;


        View itemView = holder2.itemView;

        // Listeners are set on each bind, replacing those from the view's previous binding, and
        // the click lambda captures this bind's DTO.
        itemView.setOnKeyListener(new KeyListener(2, this));
        itemView.setOnClickListener(v -> clickListener.invoke(tvChannelTvShowEntity));

        itemView.setSelected(isCurrent);

        holder2.showNameText.setText(tvChannelTvShowEntity.title);
        holder2.startTimeText.setText(tvChannelTvShowEntity.startTime);

        // GONE rather than INVISIBLE, so the icon takes no space when the show is not recorded.
        holder2.recordIcon.setVisibility(tvChannelTvShowEntity.isRecorded ? View.VISIBLE : View.GONE);
        holder2.highlightFocused = isSelected;
        holder2.highlightUnfocused = isCurrent;
        holder2.applyState();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed so
        // that the layout's params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_tv_show, parent, false);

        return new TvShowListItemViewHolder(view);
    }
}
