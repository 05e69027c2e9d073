package com.ixvoro.iptv.presentation.fragments.alterex.select_show;

/** Действие цветной кнопки TV-Видеотеки. */
public enum AlterexColorAction {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    DISPLAY, SORT, FAVOURITE, SEARCH
}
