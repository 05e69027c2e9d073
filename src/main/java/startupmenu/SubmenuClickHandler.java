package startupmenu;

import app.startup.StartupFragmentMenuListItemDTO;

import com.ixvoro.iptv.presentation.adapters.startup.StartupFragmentMenuAdapter;

/**
 * What a click in a genre list needs: the main menu adapter, the menu entry the list belongs to,
 * and the list's type (0 START, 1 Alterex, any other TV).
 */
public final class SubmenuClickHandler {
    public final StartupFragmentMenuAdapter adapter;
    public final StartupFragmentMenuListItemDTO menuItem;
    public final int type;

    public SubmenuClickHandler(StartupFragmentMenuAdapter adapter, StartupFragmentMenuListItemDTO menuItem, int type) {
        this.adapter = adapter;
        this.menuItem = menuItem;
        this.type = type;
    }
}
