/*
 * Holds a genre row's title view, looked up once when the holder is made so binding needn't search
 * again.
 */
package startupmenu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;

/**
 * One genre in a row's genre list.
 */
public final class MenuItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;

    public MenuItemViewHolder(View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.submenuItemTitle);
    }
}
