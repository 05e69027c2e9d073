/*
 * Holds the title, icon and container views of a plain startup-menu row, each found once when the
 * holder is built; unlike the submenu rows it takes no view model, creates no adapter and changes
 * no visibility.
 */
package menu;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.iptv.R;

import androidx.recyclerview.widget.RecyclerView;

public final class MenuViewHolder extends RecyclerView.ViewHolder {
    public final TextView menuTitle;
    public final ImageView menuIcon;
    public final LinearLayout menuItem;

    public MenuViewHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.menuTitle);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.menuTitle)");
        // The null check runs before the cast, so a missing id throws a null-check error, while a
        // view of another type throws ClassCastException.
        menuTitle = (TextView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.menuIcon);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.menuIcon)");
        menuIcon = (ImageView) findViewById2;
        View findViewById3 = itemView.findViewById(R.id.menuItem);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.menuItem)");
        menuItem = (LinearLayout) findViewById3;
    }
}
