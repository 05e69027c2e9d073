/*
 * Four bottom-bar tabs, each binding a menu item view id, a title string and an icon drawable from
 * generated resources. Comparing viewId with a menu item's id finds the matching constant.
 */
package com.ixvoro.iptv.presentation.mobile.newui;

import com.ixvoro.iptv.R;

/**
 * Вкладка нижней панели.
 */
public enum NewUiMobileTabs$Tab {
    HOME(R.id.nav_home, R.string._user_interface_nav_main_label, R.drawable.nav_home),
    FAVORITES(R.id.nav_favourites, R.string._user_interface_nav_favorites_label, R.drawable.nav_favourites),
    SEARCH(R.id.nav_search, R.string._user_interface_nav_search_label, R.drawable.nav_search),
    PERSONAL_ACCOUNT(R.id.nav_account, R.string._user_interface_nav_account_label, R.drawable.nav_account);

    public final int viewId; // id пункта меню
    public final int titleRes; // строка заголовка
    public final int iconRes; // рисунок иконки

    /**
     * Stores the ids as plain ints without checks, so a wrong id fails only where the resource is
     * used.
     */
    NewUiMobileTabs$Tab(int viewId, int titleRes, int iconRes) {
        this.viewId = viewId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
