package startupmenu;

import androidx.leanback.widget.VerticalGridView;

import com.ixvoro.iptv.presentation.adapters.startup.StartupFragmentSubMenuAdapter;

/**
 * Puts an endless genre list at its middle, on the entry initial of its itemCount entries, so it
 * can scroll both ways.
 */
public final class RestoreScrollPosition implements Runnable {
    public final int itemCount;
    public final int initial;
    public final VerticalGridView grid;
    public final StartupFragmentSubMenuAdapter adapter;

    public RestoreScrollPosition(int itemCount, int initial, VerticalGridView grid, StartupFragmentSubMenuAdapter adapter) {
        this.itemCount = itemCount;
        this.initial = initial;
        this.grid = grid;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        int middle = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % itemCount;
        grid.setSelectedPosition(middle + initial);
    }
}
