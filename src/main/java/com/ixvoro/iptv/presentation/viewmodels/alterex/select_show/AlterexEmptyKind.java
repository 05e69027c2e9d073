package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show;

/**
 * Why the Alterex card list is empty. Drives the empty-state line.
 */
public enum AlterexEmptyKind {
    SEARCH, FAVOURITES, MEMORIZED, CATEGORY, ERROR
}
