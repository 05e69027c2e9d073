/*
 * Four report steps as plain constants: NONE, WAIT, SKIP or SEND.
 */
package com.ixvoro.iptv.framework.util.startup;

public enum AutostartPolicy$ReportStep {
    NONE,
    WAIT,
    SKIP,
    SEND
    ;

    private AutostartPolicy$ReportStep() {
    }
}
