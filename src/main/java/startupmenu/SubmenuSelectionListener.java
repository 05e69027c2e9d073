package startupmenu;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvoro.iptv.presentation.adapters.startup.StartupFragmentMenuAdapter;

/**
 * The row a genre list belongs to: its type (0 START, 1 Alterex, 2 TV), its holder and the main
 * menu adapter.
 */
public final class SubmenuSelectionListener {
    public final int type;
    public final RecyclerView.ViewHolder holder;
    public final StartupFragmentMenuAdapter adapter;

    public SubmenuSelectionListener(int type, RecyclerView.ViewHolder holder, StartupFragmentMenuAdapter adapter) {
        this.type = type;
        this.holder = holder;
        this.adapter = adapter;
    }
}
