package app.movie.list;

import androidx.recyclerview.widget.DiffUtil;

import app.alterex.show.ShowUI;

/**
 * Rows are the same show when their movie ids match, and unchanged when every shown field
 * matches.
 */
public final class ShowDiffCallback extends DiffUtil.ItemCallback<ShowUI> {

    @Override
    public boolean areItemsTheSame(ShowUI oldItem, ShowUI newItem) {
        return oldItem.movieId.equals(newItem.movieId);
    }

    @Override
    public boolean areContentsTheSame(ShowUI oldItem, ShowUI newItem) {
        return oldItem.equals(newItem);
    }
}
