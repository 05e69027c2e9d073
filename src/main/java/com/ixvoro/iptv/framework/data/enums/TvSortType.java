/*
 * Channel sort orders, each carrying the Russian label shown for it.
 */
package com.ixvoro.iptv.framework.data.enums;

public enum TvSortType {
    FAVOURITES("Избранное"),
    NUMBER("По номеру"),
    NAME("По названию");

    public final String label;

    TvSortType(String label) {
        this.label = label;
    }
}
