/*
 * Sort keys, each pairing a display resource id with a label string; HD is the only key with an
 * empty label.
 */
package com.ixvoro.iptv.framework.data.enums;

public enum SortByType {
    ADDED(2131952623, "added"),
    RATING(2131952628, "rating"),
    NAME(2131952627, "name"),
    YEAR(2131952629, "year"),
    HD(2131952625, ""),
    FAVOURITES(2131952624, "favourites"),
    MEMORIZED(2131952626, "memorized");

    public final String label;
    public final int resId;

    SortByType(int resId, String label) {
        this.label = label;
        this.resId = resId;
    }
}
