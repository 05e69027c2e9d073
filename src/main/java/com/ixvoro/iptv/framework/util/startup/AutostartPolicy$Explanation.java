/*
 * Five explanations of autostart permission state, as plain constants behind a private
 * constructor.
 */
package com.ixvoro.iptv.framework.util.startup;

/** Пояснение к статусу автозапуска. */
public enum AutostartPolicy$Explanation {
    NO_PERMISSION_NEEDED,
    PERMISSION_GRANTED,
    PERMISSION_NEEDED,
    PERMISSION_NOT_GRANTED,
    UNAVAILABLE;

    private AutostartPolicy$Explanation() {
    }
}
