package tv.guide.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.layout.ListenerRegistry;
import app.ui.layout.RecyclerViewHolder;

import channel.model.DateItem;

import diff.DiffCallback;

import functions.Action;

import lists.DateListAdapterHolder;

import logging.AppLogger;

/**
 * Date strip. The holder's key listener routes up, down and left key-downs to the three actions.
 */
public final class DateAdapter extends DateListAdapterHolder {
   public boolean isBright;
   public final Action onLeft;
   public final Action onUp;
   public final Action onDown;

   public DateAdapter(Action onLeft, Action onUp, Action onDown) {
      super(new DiffCallback(2));
      this.onLeft = onLeft;
      this.onUp = onUp;
      this.onDown = onDown;
      // Bright colours are the default until isBright is changed.
      this.isBright = true;
   }

   public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
      DateViewHolder holder = (DateViewHolder) viewHolder;
      Intrinsics.checkNotNullParameter(holder, "holder");
      // Rows come from the differ's current list, so position indexes that list and not any other
      // copy.
      DateItem date = (DateItem) ((ListenerRegistry) this.differ).currentList.get(position);
      Intrinsics.checkNotNullExpressionValue(date, "date");
      String label = date.label;
      holder.dateText.setText(label);
      holder.isCurrent = date.isCurrent;
      boolean focused = holder.itemView.isFocused();
      // Current date wins over focus. Focus is read once at bind time, so this background reflects
      // focus only as it was when bound.
      holder.dateText.setBackgroundResource(holder.isCurrent ? 2131230915 : (focused ? 2131230916 : 2131230917));
      // Must follow the isCurrent assignment above, because updateTextColor reads it.
      holder.updateTextColor();
      boolean current = holder.isCurrent;
      holder.updateTextColor();
      AppLogger.log("📅 TV DateViewHolder: bind - isCurrent: " + current + ", date: '" + label + "'");
   }

   public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because RecyclerView adds the row itself.
      View itemView = inflater.inflate(2131623969, parent, false);
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      return new DateViewHolder(this, itemView);
   }
}
