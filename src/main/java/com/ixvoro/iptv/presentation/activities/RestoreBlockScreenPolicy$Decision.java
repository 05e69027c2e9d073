/*
 * Four outcomes of a request: one that shows the screen and three that skip it, each with a fixed
 * Russian text.
 */
package com.ixvoro.iptv.presentation.activities;

/** Итог запроса с текстовым описанием. */
public enum RestoreBlockScreenPolicy$Decision {

    SHOW("показан"),
    SKIP_ALREADY_SHOWN("пропущен: экран блокировки уже показан"),
    SKIP_SPLASH("пропущен: идёт сплеш"),
    SKIP_AUTHORIZATION("пропущен: экран входа");

    /**
     * Set once per constant at declaration and never null for any of the four.
     */
    public final String label;

    RestoreBlockScreenPolicy$Decision(String label) {
        this.label = label;
    }
}
