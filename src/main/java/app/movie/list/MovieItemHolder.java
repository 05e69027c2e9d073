/*
 * Caches the container, quality, title, date and age tag views of one movie row and keeps a link
 * back to the adapter that made it. At creation the title and date take their selected state from
 * the container's focus, and a FocusChangeDispatcher is then attached to the container. The
 * adapter's bind code fills these views and reads the adapter link to build the row's key
 * listener.
 */
package app.movie.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.R;

import focus.FocusChangeDispatcher;

public final class MovieItemHolder extends RecyclerView.ViewHolder {
    public static final int ZERO = 0;

    /**
     * Read by MovieListAdapter.onBindViewHolder, which passes it into each MovieKeyListener it
     * creates for this row.
     */
    public final MovieListAdapter adapter;

    public final TextView ageTag;

    public final LinearLayout container;

    public final TextView quality;

    public final TextView title;

    public final TextView whenText;

    public MovieItemHolder(MovieListAdapter movieListAdapter, View view) {
        super(view);
        this.adapter = movieListAdapter;
        View findViewById = view.findViewById(R.id.item_container);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.item_container)");
        this.container = (LinearLayout) findViewById;
        View findViewById2 = view.findViewById(R.id.item_quality);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.item_quality)");
        this.quality = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.item_title);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.item_title)");
        this.title = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.item_when);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.item_when)");
        this.whenText = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.age_tag);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "view.findViewById(R.id.age_tag)");
        this.ageTag = (TextView) findViewById5;
        // Selected state is copied from the container's focus once, here, before any focus
        // listener exists on the container.
        this.title.setSelected(this.container.isFocused());
        this.whenText.setSelected(this.container.isFocused());
        // The dispatcher is given this holder, so its handling can reach the holder's views.
        this.container.setOnFocusChangeListener(new FocusChangeDispatcher(4, this));
    }
}
