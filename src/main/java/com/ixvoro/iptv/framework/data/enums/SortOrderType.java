package com.ixvoro.iptv.framework.data.enums;

/**
 * Sort directions, each carrying a string value; DESCENDING uses "desc".
 */
public enum SortOrderType {
    DESCENDING("desc"),
    ASCENDING("");

    public final String value;

    SortOrderType(String value) {
        this.value = value;
    }
}
