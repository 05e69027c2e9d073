/*
 * Shows a list of DateItem entries through a diffing ListAdapter, so new lists are compared with
 * the current one rather than redrawn in full. Each DateViewHolder installs its own click, focus
 * and key listeners when it is created. Key presses reach the onUp, onDown and onLeft callbacks
 * held here through KeyListener kind 0, and isBright is read by DateViewHolder.updateTextColor.
 */
package tv.guide.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import channel.model.DateItem;

import diff.DiffCallback;

import kotlin.jvm.functions.Function0;

import androidx.recyclerview.widget.ListAdapter;

import logging.AppLogger;

public final class DateAdapter extends ListAdapter {
   /**
    * Starts true; updateTextColor reads it to colour the current date.
    */
   public boolean isBright;
   public final Function0 onLeft;
   public final Function0 onUp;
   public final Function0 onDown;

   public DateAdapter(Function0 onLeft, Function0 onUp, Function0 onDown) {
      super(new DiffCallback(2));
      this.onLeft = onLeft;
      this.onUp = onUp;
      this.onDown = onDown;
      this.isBright = true;
   }

   public void onBindViewHolder(ViewHolder viewHolder, int position) {
      DateViewHolder holder = (DateViewHolder) viewHolder;
      Intrinsics.checkNotNullParameter(holder, "holder");
      DateItem date = (DateItem) getCurrentList().get(position);
      Intrinsics.checkNotNullExpressionValue(date, "date");
      String label = date.getLabel();
      holder.dateText.setText(label);
      holder.isCurrent = date.isCurrent();
      boolean focused = holder.itemView.isFocused();
      // The current date always gets its own background, whatever its focus; other rows reflect
      // focus only as it was at bind time.
      holder.dateText.setBackgroundResource(holder.isCurrent ? 2131230915 : (focused ? 2131230916 : 2131230917));
      // isCurrent must be assigned before this call, because updateTextColor reads it rather than
      // the DateItem.
      holder.updateTextColor();
      boolean current = holder.isCurrent;
      holder.updateTextColor();
      AppLogger.log("📅 TV DateViewHolder: bind - isCurrent: " + current + ", date: '" + label + "'");
   }

   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View itemView = inflater.inflate(2131623969, parent, false);
      Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
      return new DateViewHolder(this, itemView);
   }
}
