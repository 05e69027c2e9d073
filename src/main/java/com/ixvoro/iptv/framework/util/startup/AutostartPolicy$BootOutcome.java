/*
 * Boot autostart outcomes, one per constant. Each constant carries a fixed lowercase string in its
 * public key field, so it can be written out as text.
 */
package com.ixvoro.iptv.framework.util.startup;

/** Итог автозапуска на загрузке. */
public enum AutostartPolicy$BootOutcome {
    OPENED("opened"),
    HIDDEN("hidden"),
    NOT_ARRIVED("not_arrived"),
    SETTING_OFF("setting_off"),
    NO_PERMISSION("no_permission"),
    PERMISSION_LOST("permission_lost"),
    NO_SIGNAL("no_signal"),
    UNKNOWN("unknown");

    public final String key;

    private AutostartPolicy$BootOutcome(String key) {
        this.key = key;
    }
}
