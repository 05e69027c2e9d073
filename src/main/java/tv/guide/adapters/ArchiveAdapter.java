/*
 * Feeds a vertical list of TvChannelTvShowDTO programmes to a RecyclerView and keeps a single
 * remote-driven selection in it. The selection is held twice, in selectedIndex and in each item's
 * isSelectedInShowList flag, and tryMoveSelection and clearSelection change both together.
 * onBindViewHolder gives each row a KeyListener of kind 1, which calls back into tryMoveSelection
 * with the layoutManager captured in onAttachedToRecyclerView and then runs the onUp, onDown,
 * onLeft or onRight callbacks. The list starts empty until updateData supplies items, and isBright
 * together with a row's flag picks its colours.
 */
package tv.guide.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;



import epg.dto.TvChannelTvShowDTO;

import kotlin.jvm.functions.Function0;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import lists.ClickListener;

import logging.AppLogger;

import viewholder.ShowViewHolder;

public final class ArchiveAdapter extends RecyclerView.Adapter {
   /**
    * Captured in onAttachedToRecyclerView; the kind-1 key handler checks it for null, so UP or
    * DOWN before the adapter is attached throws.
    */
   public RecyclerView.LayoutManager layoutManager;
   /**
    * Holds TvChannelTvShowDTO elements, cast on every read; starts empty and is replaced as a
    * whole by updateData.
    */
   public List items;
   /**
    * Chooses between the two selected-row styles in onBindViewHolder; rows that are not selected
    * look the same either way.
    */
   public boolean isBright;
   /**
    * -1 means no selection; otherwise it is the row whose isSelectedInShowList is true.
    */
   public int selectedIndex;
   public final Function0 onBack;
   public final Function0 onUp;
   public final Function0 onDown;
   public final Function0 onLeft;
   public final Function0 onRight;
   public View myItemView;

   public ArchiveAdapter(LocalDate today, List items, Function0 onBack, Function0 onUp, Function0 onDown, Function0 onLeft, Function0 onRight) {
      super();
      Intrinsics.checkNotNullParameter(today, "today");
      Intrinsics.checkNotNullParameter(items, "items");
      this.onBack = onBack;
      this.onUp = onUp;
      this.onDown = onDown;
      this.onLeft = onLeft;
      this.onRight = onRight;
      this.items = CollectionsKt.emptyList();
      this.selectedIndex = -1;
   }

   /**
    * Shows a new programme list with nothing selected.
    */
   public final void updateData(List newItems) {
      Intrinsics.checkNotNullParameter(newItems, "newItems");
      this.items = newItems;
      this.selectedIndex = -1;
      this.notifyDataSetChanged();
   }

   /**
    * Clears the flag on every item, not only the selected one, so stray flags cannot survive; only
    * the previous row is redrawn.
    */
   public final void clearSelection() {
      AppLogger.logEvent("🔄 Archive Adapter: clearSelection() - clearing all selections", "/internal/message", "INTERNAL");
      int previousIndex = this.selectedIndex;
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         TvChannelTvShowDTO show = (TvChannelTvShowDTO)iterator.next();
         show.isSelectedInShowList = false;
      }

      this.selectedIndex = -1;
      // The old index may no longer exist, for example 5 after the list shrank to 3 rows, so it is
      // redrawn only when it is still in range.
      if (previousIndex != -1 && previousIndex < this.items.size()) {
         this.notifyItemChanged(previousIndex);
      }

      AppLogger.log("✅ Archive Adapter: Selection cleared (was at position " + previousIndex + ")");
   }

   public final boolean tryMoveSelection(RecyclerView.LayoutManager layoutManager, int direction) {
      AppLogger.log("🎮 Archive Adapter: tryMoveSelection - current: " + this.selectedIndex + ", direction: " + direction);
      // With no selection, a downward move selects the first row; an upward move fails with no
      // changes.
      if (this.selectedIndex < 0) {
         if (direction <= 0 || this.items.isEmpty()) {
            return false;
         }

         ((TvChannelTvShowDTO)this.items.get(0)).isSelectedInShowList = true;
         this.selectedIndex = 0;
         layoutManager.scrollToPosition(0);
         this.notifyItemChanged(0);
         return true;
      }

      // Example: from row 2 with direction -1 the target is 1; from row 0 the target is -1, so the
      // method returns false and the key is passed on.
      int target = this.selectedIndex + direction;
      if (target >= 0 && target < this.items.size()) {
         AppLogger.log("🎮 Archive Adapter: Moving selection " + this.selectedIndex + " -> " + target);
         ((TvChannelTvShowDTO)this.items.get(this.selectedIndex)).isSelectedInShowList = false;
         ((TvChannelTvShowDTO)this.items.get(target)).isSelectedInShowList = true;
         int previousIndex = this.selectedIndex;
         this.selectedIndex = target;
         layoutManager.scrollToPosition(target);
         // Both the old and the new row must be rebound, because each row's colours come from its
         // own flag.
         this.notifyItemChanged(previousIndex);
         this.notifyItemChanged(this.selectedIndex);
         return true;
      }

      return false;
   }

   public final int getItemCount() {
      return this.items.size();
   }

   /**
    * The id equals the position, so it follows the row's place in the list, not the programme in
    * it.
    */
   public final long getItemId(int position) {
      return (long)position;
   }

   /**
    * Each position is its own view type, so a holder is only reused for the position it was
    * created for.
    */
   public final int getItemViewType(int position) {
      return position;
   }

   public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      super.onAttachedToRecyclerView(recyclerView);
      this.layoutManager = recyclerView.getLayoutManager();
   }

   /**
    * Selection is read from the item's flag, not from selectedIndex. Listeners are set again on
    * every bind, so a reused view always points at this adapter.
    */
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ShowViewHolder holder = (ShowViewHolder)viewHolder;
      Intrinsics.checkNotNullParameter(holder, "holder");
      TvChannelTvShowDTO show = (TvChannelTvShowDTO)this.items.get(position);
      boolean selected = show.isSelectedInShowList;
      View itemView = holder.itemView;
      Intrinsics.checkNotNullExpressionValue(itemView, "this");
      itemView.setOnKeyListener((View.OnKeyListener)(new KeyListener(1, this)));
      itemView.setOnClickListener(new ClickListener(4, this));
      itemView.setFocusable(true);
      itemView.setClickable(true);
      boolean bright = this.isBright;
      TextView showNameView = holder.showNameView;
      String title = show.title;
      showNameView.setText(title);
      holder.showTimeView.setText(show.startTime);
      int visibility;
      // 0 and 8 are View.VISIBLE and View.GONE; the icon takes up no space for programmes that
      // were not recorded.
      if (show.isRecorded) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      holder.recordIcon.setVisibility(visibility);
      // The background changes only when the row is both selected and bright; a selected row in
      // the other mode keeps the default background and is told apart by its text colour.
      int background = 2131230917;
      if (selected && bright) {
         background = 2131230915;
      }

      holder.backgroundView.setBackgroundResource(background);
      int color;
      if (selected && bright) {
         color = itemView.getContext().getColor(2131100470);
      } else if (selected && !bright) {
         color = itemView.getContext().getColor(2131099783);
      } else {
         color = itemView.getContext().getColor(2131100505);
      }

      showNameView.setTextColor(color);
      AppLogger.log("📺 TV ShowViewHolder: bind - isSelected: " + selected + ", isBright: " + bright + ", title: '" + title + "'");
   }

   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // Inflated with attachToRoot false, because the RecyclerView adds the row itself; myItemView
      // always holds the most recently created row.
      View view = LayoutInflater.from(parent.getContext()).inflate(2131624176, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "from(\n            parent…          false\n        )");
      this.myItemView = view;
      View itemView = this.myItemView;
      if (itemView == null) {
         Intrinsics.throwUninitializedPropertyAccessException("myItemView");
         throw null;
      } else {
         return new ShowViewHolder(itemView);
      }
   }
}
