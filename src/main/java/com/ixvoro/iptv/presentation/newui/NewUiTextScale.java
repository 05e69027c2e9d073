package com.ixvoro.iptv.presentation.newui;

import com.ixvoro.iptv.R;

/**
 * Размер шрифта нового интерфейса.
 */
public enum NewUiTextScale {

    /** Мелкий. */
    SMALL("small", 0.85f, R.string.new_interface_text_scale_small),
    /** Нормальный, множитель 1.0. */
    NORMAL("normal", 1.00f, R.string.new_interface_text_scale_normal),
    /** Большой. */
    LARGE("large", 1.15f, R.string.new_interface_text_scale_large),
    /** Очень большой. */
    XLARGE("xlarge", 1.30f, R.string.new_interface_text_scale_xlarge);

    /** Ключ значения. */
    public final String key;
    /** Множитель шрифта. */
    public final float scale;
    /** Строка названия. */
    public final int labelRes;

    /**
     * The scale multiplies the base font size. For example, a 20sp base gives 17sp for SMALL, 23sp
     * for LARGE and 26sp for XLARGE.
     */
    NewUiTextScale(String key, float scale, int labelRes) {
        this.key = key;
        this.scale = scale;
        this.labelRes = labelRes;
    }

    /** Значение по умолчанию. */
    public static final NewUiTextScale DEFAULT = NORMAL;
}
