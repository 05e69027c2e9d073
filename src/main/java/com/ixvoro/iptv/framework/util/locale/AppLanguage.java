package com.ixvoro.iptv.framework.util.locale;

import java.util.Locale;

/**
 * Поддерживаемые языки UI приложения; по умолчанию {@link #DEFAULT}.
 */
public enum AppLanguage {
    RU("ru"),
    EN("en"),
    HE("he");

    /**
     * DEFAULT is an alias of RU, not a separate constant, so it compares equal to RU.
     */
    public static final AppLanguage DEFAULT = RU;

    /** IETF BCP 47 тег языка. */
    public final String tag;

    AppLanguage(String tag) {
        this.tag = tag;
    }

    /** Соответствующий {@link Locale}. */
    public Locale toLocale() {
        return Locale.forLanguageTag(tag);
    }
}
