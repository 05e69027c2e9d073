/*
 * Three time filters, each pairing a Russian display label with a DayRange of two day offsets:
 * 0–0, 1–1 and 2–7, so the three ranges never overlap.
 */
package com.ixvoro.iptv.framework.data.enums;

import daterange.DayRange;

import timecategory.TimeCategoryCompanion;

public enum TimeCategoryType {
    TODAY("Сегодня", new DayRange(0L, 0L)),
    YESTERDAY("Вчера", new DayRange(1L, 1L)),
    WEEK_AGO("7 дней", new DayRange(2L, 7L));

    public static final TimeCategoryCompanion Companion = new TimeCategoryCompanion();
    public final String label;
    public final DayRange dayRange;

    TimeCategoryType(String label, DayRange dayRange) {
        this.label = label;
        this.dayRange = dayRange;
    }
}
