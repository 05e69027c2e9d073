/*
 * Binds a single date label and carries isCurrent, which the adapter sets on each bind. Its
 * listeners are installed once in the constructor and all report to the owning DateAdapter, so one
 * holder serves any date it is rebound to. updateTextColor picks the label colour from isCurrent
 * and the adapter's isBright.
 */
package tv.guide.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import focus.FocusChangeDispatcher;

import lists.ClickListener;


public final class DateViewHolder extends RecyclerView.ViewHolder {
   public static final int STABLE = 0;
   public final DateAdapter adapter;
   public final TextView dateText;
   /**
    * Set by DateAdapter.onBindViewHolder before updateTextColor runs, and read only by
    * updateTextColor.
    */
   public boolean isCurrent;

   public DateViewHolder(DateAdapter adapter, View itemView) {
      super(itemView);
      this.adapter = adapter;
      View dateView = itemView.findViewById(2131427906);
      Intrinsics.checkNotNullExpressionValue(dateView, "itemView.findViewById(R.id.item_date)");
      this.dateText = (TextView) dateView;
      itemView.setOnClickListener(new ClickListener(3, adapter));
      itemView.setOnFocusChangeListener(new FocusChangeDispatcher(1, this));
      // Kind 0 makes the handler treat the adapter as a DateAdapter and call its onUp, onDown and
      // onLeft callbacks.
      View.OnKeyListener keyListener = (View.OnKeyListener) (new KeyListener(0, adapter));
      itemView.setOnKeyListener(keyListener);
   }

   /**
    * Three cases: current and bright, current and not bright, and not current; dates that are not
    * current use one colour whatever the brightness.
    */
   public final void updateTextColor() {
      boolean current = this.isCurrent;
      int color;
      View view;
      Object lock;
      if (current && this.adapter.isBright) {
         view = this.itemView;
         lock = null;
         color = ContextCompat.getColor(view.getContext(), 2131100470);
      } else if (current && !this.adapter.isBright) {
         view = this.itemView;
         lock = null;
         color = ContextCompat.getColor(view.getContext(), 2131099783);
      } else {
         view = this.itemView;
         lock = null;
         color = ContextCompat.getColor(view.getContext(), 2131100505);
      }

      this.dateText.setTextColor(color);
   }
}
