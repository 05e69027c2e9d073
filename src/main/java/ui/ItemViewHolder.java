/*
 * Row holder for the settings list that looks up its icon and title views once at construction. It
 * also keeps the owning adapter, which ItemAdapter passes to the row's click listener.
 */
package ui;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final ItemAdapter adapter;
    public final ImageView imageView;
    public final TextView titleView;

    public ItemViewHolder(ItemAdapter itemAdapter, View view) {
        super(view);
        this.adapter = itemAdapter;
        // A layout missing either id makes construction fail at once rather than at bind time.
        View findViewById = view.findViewById(R.id.item_image);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.item_image)");
        this.imageView = (ImageView) findViewById;
        View findViewById2 = view.findViewById(R.id.item_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.item_title)");
        this.titleView = (TextView) findViewById2;
    }
}
