package com.ixvoro.iptv.framework.util.player;

/** Угол оверлейных часов плеера. */
public enum PlayerClockCorner {
    /** Часы скрыты. */
    HIDDEN(2131952544, "hidden"),
    /** Часы в верхнем левом углу. */
    TOP_LEFT(2131952547, "top_left"),
    /** Часы в верхнем правом углу. */
    TOP_RIGHT(2131952548, "top_right"),
    /** Часы в нижнем левом углу. */
    BOTTOM_LEFT(2131952541, "bottom_left"),
    /** Часы в нижнем правом углу. */
    BOTTOM_RIGHT(2131952542, "bottom_right");

    public final String label;
    /** Строковый ресурс с названием положения часов. */
    public final int titleResId;

    /**
     * Arguments come resource id first, then label, and each constant above passes them in that
     * order.
     */
    PlayerClockCorner(int titleResId, String label) {
        this.label = label;
        this.titleResId = titleResId;
    }
}
