package com.ixvoro.iptv.framework.data.enums;

// Arguments: id, icon drawable resource, title string resource, isProtected
public enum StartupMenuItemType {
    /**
     * id equals the declaration position, 0 to 8; keep them matching when adding or reordering
     * items. isProtected is true for TV, both ALTEREX items, SETTINGS and PERSONAL_ACCOUNT.
     */
    TV(
            0,
            2131231107,
            2131951986,
            true
    ),
    ALTEREX(
            1,
            2131231108,
            2131951987,
            true
    ),
    ALTEREX_START(
            2,
            2131231109,
            2131951988,
            true
    ),
    DOWNLOADS(
            3,
            2131231101,
            2131951980,
            false
    ),
    RADIO(
            4,
            2131231104,
            2131951983,
            false
    ),
    SETTINGS(
            5,
            2131231105,
            2131951984,
            true
    ),
    PERSONAL_ACCOUNT(
            6,
            2131231103,
            2131951982,
            true
    ),
    STORE(
            7,
            2131231106,
            2131951985,
            false
    ),
    INSTRUCTIONS(
            8,
            2131231102,
            2131951981,
            false
    ),
    // The new UI's rail and screens: 9 archive, 10 home (the start screen), 11 search,
    // 12 favourite channels, then the HDrezka shortcut and exit.
    ARCHIVE(9, com.ixvoro.iptv.R.drawable.ic_menu_archive, com.ixvoro.iptv.R.string.categories_button_archive, true),
    HOME(10, com.ixvoro.iptv.R.drawable.ic_menu_home, com.ixvoro.iptv.R.string.categories_button_home, false),
    SEARCH(11, com.ixvoro.iptv.R.drawable.ic_menu_search, com.ixvoro.iptv.R.string.categories_button_search, false),
    FAVORITES(12, com.ixvoro.iptv.R.drawable.ic_menu_favorites, com.ixvoro.iptv.R.string.categories_button_favorites, true),
    HDREZKA(13, com.ixvoro.iptv.R.drawable.ic_menu_hdrezka, com.ixvoro.iptv.R.string.categories_button_hdrezka, false),
    EXIT(14, com.ixvoro.iptv.R.drawable.ic_menu_exit, com.ixvoro.iptv.R.string.categories_button_exit, false);

    public final int id;
    public final int iconResId;
    public final int titleResId;
    public final boolean isProtected;
    /** Whether the item is offered at all; sections remote config switches are gated where shown. */
    public final boolean isEnabled = true;

    StartupMenuItemType(int id, int iconResId, int titleResId, boolean isProtected) {
        this.id = id;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.isProtected = isProtected;
    }
}
