package com.ixvoro.iptv.framework.util.device;

/**
 * Класс устройства.
 *
 * <ul>
 *   <li>{@link #TV} — ТВ</li>
 *   <li>{@link #TABLET} — планшет</li>
 *   <li>{@link #PHONE} — телефон</li>
 * </ul>
 */
public enum DeviceClass {
    TV("tv"),
    TABLET("tablet"),
    PHONE("phone");

    /** Короткий код класса устройства. */
    public final String code;

    /**
     * Codes are the lower-case constant names and, unlike ordinal(), do not change if constants
     * are reordered.
     */
    DeviceClass(String code) {
        this.code = code;
    }
}
