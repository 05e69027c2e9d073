package com.ixvoro.iptv.presentation.newui.common;

/** The card menu (long press on a card): its actions. */
public final class NewUiCardMenu {
    private NewUiCardMenu() {
    }

    public enum Action {
        FAVOURITE_ADD,
        FAVOURITE_REMOVE,
        ARCHIVE_OPEN
    }
}
