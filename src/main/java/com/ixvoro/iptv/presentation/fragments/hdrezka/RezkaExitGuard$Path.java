/*
 * Two exit paths, each with a string key equal to its constant name in lower case.
 */
package com.ixvoro.iptv.presentation.fragments.hdrezka;

/** Путь выхода. */
public enum RezkaExitGuard$Path {
    LAMPA("lampa"),
    RAGE_BACK("rage_back");
    public final String key;

    RezkaExitGuard$Path(String key) {
        this.key = key;
    }
}
