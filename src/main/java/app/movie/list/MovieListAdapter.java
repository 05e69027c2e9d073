package app.movie.list;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.ui.adapter.DiffListAdapter;
import app.ui.layout.ListenerRegistry;
import app.ui.layout.RecyclerHolder;
import app.alterex.show.ShowUI;

import callback.ErrorCallback;
import callback.VoidCallback;

import com.ixvoro.iptv.R;

import diff.DiffCallback;

import ui.ItemClickListener;

import logging.AppLogger;
public final class MovieListAdapter extends DiffListAdapter {
    public final VoidCallback onFocusLeave;

    public final ErrorCallback onItemSelected;

    public final ErrorCallback onItemClick;

    /**
     * Only the focus-leave, selection and click callbacks are stored. The down, up and favorite
     * callbacks are checked for null and not kept.
     */
    public MovieListAdapter(VoidCallback onDpadDown, VoidCallback onDpadUp, VoidCallback onFocusLeave, ErrorCallback onItemSelected, ErrorCallback onItemClick, ErrorCallback onFavoriteToggle, final VoidCallback firstExtraCallback, final VoidCallback secondExtraCallback) {
        super(new DiffCallback(4));
        Intrinsics.checkNotNullParameter(onDpadDown, "onDpadDown");
        Intrinsics.checkNotNullParameter(onDpadUp, "onDpadUp");
        Intrinsics.checkNotNullParameter(onFavoriteToggle, "onFavoriteToggle");
        this.onFocusLeave = onFocusLeave;
        this.onItemSelected = onItemSelected;
        this.onItemClick = onItemClick;
    }

    @Override
    public final void onBindViewHolder(RecyclerHolder holder, int i) {
        MovieItemHolder movieItemHolder = (MovieItemHolder) holder;
        Intrinsics.checkNotNullParameter(movieItemHolder, "holder");
        ShowUI showUI = (ShowUI) ((ListenerRegistry) this.uiState).items.get(i);
        Intrinsics.checkNotNullExpressionValue(showUI, "item");
        ErrorCallback errorCallback = this.onItemClick;
        Intrinsics.checkNotNullParameter(errorCallback, "clickListener");
        // Listeners are replaced on every bind because holders are recycled. Keeping the old ones
        // would act on the item previously shown in this holder.
        movieItemHolder.itemView.setOnClickListener(new ItemClickListener(errorCallback, 6, showUI));
        movieItemHolder.ageTag.setText(showUI.ageTag);
        CharSequence text = movieItemHolder.ageTag.getText();
        Intrinsics.checkNotNullExpressionValue(text, "ageTag.text");
        // An empty age tag hides the view with GONE (8), so it takes no space; otherwise it is
        // VISIBLE (0).
        movieItemHolder.ageTag.setVisibility(text.length() == 0 ? 8 : 0);
        movieItemHolder.itemView.setOnKeyListener(new MovieKeyListener(movieItemHolder.adapter, showUI));
        movieItemHolder.quality.setText(showUI.quality);
        movieItemHolder.title.setText(showUI.title);
        movieItemHolder.whenText.setText(showUI.date);
        LinearLayout linearLayout = movieItemHolder.container;
        boolean z = showUI.isSelected;
        // Scale is changed only while the container lacks focus, so a focused item's size is not
        // overwritten here. Selected items get 1.01; the rest go back to 1.0.
        if (z && !linearLayout.isFocused()) {
            linearLayout.setScaleX(1.01f);
            linearLayout.setScaleY(1.01f);
        } else if (!linearLayout.isFocused()) {
            linearLayout.setScaleX(1.0f);
            linearLayout.setScaleY(1.0f);
        }
        // Writes a log line on every bind, which runs for each item scrolled into view.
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
    public final RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_gridlist_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new MovieItemHolder(this, inflate);
    }
}
