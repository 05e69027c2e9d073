/*
 * Three constants, each holding a lowercase label string given at construction.
 */
package com.ixvoro.iptv.framework.util.player;

public enum SourceSwitchKind {
    ATOMIC("atomic"),

    AFTER_STOP("after_stop"),

    RECREATE("recreate"),
    ;

    public final String label;

    SourceSwitchKind(String label) {
        this.label = label;
    }
}
