/*
 * Three saturation levels, each bundling a label, a multiplier factor and a string-resource id;
 * the factors rise from 1.0 to 1.25 to 1.5 in declaration order.
 */
package com.ixvoro.iptv.framework.util.player;

/**
 * Насыщенность видео.
 */
public enum VideoSaturation {
    /** Коэффициент 1.0. */
    NORMAL("normal", 1.0f, 2131952754),

    /** Коэффициент 1.25. */
    ENHANCED("enhanced", 1.25f, 2131952752),

    /** Коэффициент 1.5. */
    HIGH("high", 1.5f, 2131952753),

    ;

    public final String label;

    /** Коэффициент насыщенности. */
    public final float factor;

    /** Строковый ресурс с названием режима. */
    public final int labelResId;

    /**
     * The arguments come as label, factor, then resource id; all three are final and fixed for
     * each constant.
     */
    VideoSaturation(String label, float factor, int labelResId) {
        this.label = label;
        this.factor = factor;
        this.labelResId = labelResId;
    }
}
