/*
 * Four autostart statuses. Each constant has a text key, which the boot receiver passes to boot
 * diagnostics, for example "needs_permission".
 */
package com.ixvoro.iptv.framework.util.startup;

/** Статус автозапуска при загрузке. */
public enum AutostartPolicy$Status {
    OFF("off"),
    WORKS("works"),
    NEEDS_PERMISSION("needs_permission"),
    UNAVAILABLE("unavailable");

    public final String key;

    private AutostartPolicy$Status(String key) {
        this.key = key;
    }
}
