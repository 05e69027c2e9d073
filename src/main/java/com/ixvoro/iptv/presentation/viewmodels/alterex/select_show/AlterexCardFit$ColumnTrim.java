/*
 * Lists the value-column trim steps, starting with NONE for no trimming.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show;

/** Value-column trim steps. */
public enum AlterexCardFit$ColumnTrim {
    NONE,
    ORIGINAL_TITLE,
    ADDED,
    GENRES_ONE_LINE
}
