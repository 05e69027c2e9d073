/*
 * Installation sources, one per constant. Each constant carries a lowercase text key, and UNKNOWN
 * covers an undetermined source.
 */
package com.ixvoro.iptv.framework.util.startup;

/** Откуда приложение установили. */
public enum AutostartPolicy$InstallSource {
    STORE("store"),
    LOCAL_FILE("local_file"),
    DOWNLOADED_FILE("downloaded_file"),
    OTHER("other"),
    UNKNOWN("unknown");

    public final String key;

    private AutostartPolicy$InstallSource(String key) {
        this.key = key;
    }
}
