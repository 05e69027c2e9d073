/*
 * Shows a list of ShowUI items as movie rows in a RecyclerView and uses ShowDiffCallback to work
 * out changes when a new list is submitted. Each bind sets the row's click listener to the click
 * callback and adds a MovieKeyListener that routes DPAD keys back to this adapter's focus,
 * selection and paging callbacks. It then fills the row's texts, sets its scale from the selected
 * flag and logs the bind. Holders are built with a link back to this adapter, and the key listener
 * reads that link.
 */
package app.movie.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.alterex.show.ShowUI;

import com.ixvoro.iptv.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ui.ItemClickListener;

import logging.AppLogger;
public final class MovieListAdapter extends ListAdapter<ShowUI, RecyclerView.ViewHolder> {
    /**
     * Called on DPAD left from any row.
     */
    public final Function0<Unit> onFocusLeave;

    /**
     * Called with the row's show on DPAD right.
     */
    public final Function1<ShowUI, Unit> onItemSelected;

    /**
     * Called with the row's show when the row is clicked.
     */
    public final Function1<ShowUI, Unit> onItemClick;

    /** Asked for the next page at the last item (DPAD down); true when handled. */
    public final Function0<Boolean> onNextPage;

    /** Asked for the previous page at the first item (DPAD up); true when handled. */
    public final Function0<Boolean> onPreviousPage;

    /**
     * The focus-leave, selection, click and paging callbacks are stored. The down, up and
     * favorite callbacks are checked for null and not kept.
     */
    public MovieListAdapter(Function0<Unit> onDpadDown, Function0<Unit> onDpadUp, Function0<Unit> onFocusLeave, Function1<ShowUI, Unit> onItemSelected, Function1<ShowUI, Unit> onItemClick, Function1<ShowUI, Unit> onFavoriteToggle, final Function0<Boolean> firstExtraCallback, final Function0<Boolean> secondExtraCallback) {
        // ListAdapter uses this callback to diff each submitted list against the current one.
        super(new ShowDiffCallback());
        Intrinsics.checkNotNullParameter(onDpadDown, "onDpadDown");
        Intrinsics.checkNotNullParameter(onDpadUp, "onDpadUp");
        Intrinsics.checkNotNullParameter(onFavoriteToggle, "onFavoriteToggle");
        this.onFocusLeave = onFocusLeave;
        this.onItemSelected = onItemSelected;
        this.onItemClick = onItemClick;
        this.onNextPage = firstExtraCallback;
        this.onPreviousPage = secondExtraCallback;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MovieItemHolder movieItemHolder = (MovieItemHolder) holder;
        Intrinsics.checkNotNullParameter(movieItemHolder, "holder");
        ShowUI showUI = getItem(i);
        Intrinsics.checkNotNullExpressionValue(showUI, "item");
        Function1<ShowUI, Unit> errorCallback = this.onItemClick;
        Intrinsics.checkNotNullParameter(errorCallback, "clickListener");
        // Listeners are set again on every bind because a recycled holder moves between shows; a
        // click passes this bind's show to the click callback.
        movieItemHolder.itemView.setOnClickListener(new ItemClickListener(errorCallback, 6, showUI));
        movieItemHolder.ageTag.setText(showUI.ageTag);
        CharSequence text = movieItemHolder.ageTag.getText();
        Intrinsics.checkNotNullExpressionValue(text, "ageTag.text");
        // The tag is GONE (8) when the bound text is empty, so it takes no space, and VISIBLE (0)
        // otherwise.
        movieItemHolder.ageTag.setVisibility(text.length() == 0 ? 8 : 0);
        movieItemHolder.itemView.setOnKeyListener(new MovieKeyListener(movieItemHolder.adapter, showUI));
        movieItemHolder.quality.setText(showUI.quality);
        movieItemHolder.title.setText(showUI.title);
        movieItemHolder.whenText.setText(showUI.date);
        LinearLayout linearLayout = movieItemHolder.container;
        // A selected row without focus is scaled up by 1%, and an unselected row without focus is
        // reset to 1.0. A focused row keeps its current scale, since both branches skip it.
        boolean z = showUI.isSelected;
        if (z && !linearLayout.isFocused()) {
            linearLayout.setScaleX(1.01f);
            linearLayout.setScaleY(1.01f);
        } else if (!linearLayout.isFocused()) {
            linearLayout.setScaleX(1.0f);
            linearLayout.setScaleY(1.0f);
        }
        // Writes one log line per bind; position 3 gives a line beginning with VOD[3].
        StringBuilder sb = new StringBuilder("🎨 VOD[");
        sb.append(i);
        sb.append("]: '");
        sb.append(showUI.title);
        sb.append("' - favorite: ");
        sb.append(showUI.isFavorite);
        sb.append(", selected: ");
        sb.append(z);
        AppLogger.log(sb.toString());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_gridlist_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new MovieItemHolder(this, inflate);
    }
}
