/*
 * Reasons autostart is unavailable, each with a text key; NONE means there is none.
 */
package com.ixvoro.iptv.framework.util.startup;

public enum AutostartPolicy$Unavailable {
    NONE("none"),
    LOW_RAM("low_ram"),
    NO_SCREEN("no_screen");

    public final String key;

    private AutostartPolicy$Unavailable(String key) {
        this.key = key;
    }
}
