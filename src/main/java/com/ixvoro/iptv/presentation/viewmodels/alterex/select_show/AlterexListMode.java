/*
 * Defines the two Alterex card layouts. Each one pairs a text key with a string resource for its
 * label, and DEFAULT selects WITH_DESCRIPTION.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ixvoro.iptv.R;

/**
 * The two card layouts the Alterex can show.
 */
public enum AlterexListMode {
    WITH_DESCRIPTION("with_description", R.string.Alterex_List_Card_With_Description),
    LIST("list", R.string.Alterex_List_Card_List);

    public static final AlterexListMode DEFAULT = WITH_DESCRIPTION;

    public final int labelResId;

    AlterexListMode(@NonNull String key, @StringRes int labelResId) {
        this.key = key;
        this.labelResId = labelResId;
    }

    /**
     * Text key for the mode; each constant sets its own value.
     */
    @NonNull
    public final String key;

}
