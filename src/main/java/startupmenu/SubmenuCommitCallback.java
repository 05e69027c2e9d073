package startupmenu;

import androidx.recyclerview.widget.RecyclerView;

import menu.AlterexMenuViewHolder;
import menu.AlterexStartMenuViewHolder;
import menu.TvMenuViewHolder;

/**
 * Runs once a row's genre list has taken its new items: puts the list at its start position.
 * kind 0 is the Alterex row, 1 the TV row, 2 the START row.
 */
public final class SubmenuCommitCallback implements Runnable {
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    public SubmenuCommitCallback(RecyclerView.ViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            AlterexMenuViewHolder row = (AlterexMenuViewHolder) holder;
            row.adapter.restoreScrollPosition(row.submenuView);
        } else if (kind == 1) {
            TvMenuViewHolder row = (TvMenuViewHolder) holder;
            row.adapter.restoreScrollPosition(row.submenuView);
        } else {
            AlterexStartMenuViewHolder row = (AlterexStartMenuViewHolder) holder;
            row.adapter.restoreScrollPosition(row.submenuView);
        }
    }
}
