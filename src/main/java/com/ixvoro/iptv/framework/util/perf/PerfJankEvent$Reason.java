/*
 * Two constants, each pairing its name with a lowercase label string fixed at construction.
 */
package com.ixvoro.iptv.framework.util.perf;

public enum PerfJankEvent$Reason {
        PERIODIC("periodic"),

        BACKGROUND("background");

        public final String label;

        PerfJankEvent$Reason(String label) {
            this.label = label;
        }
    }
