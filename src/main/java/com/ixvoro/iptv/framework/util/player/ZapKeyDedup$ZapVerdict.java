/*
 * Four verdicts, each pairing a label with an accepted flag: ACCEPT and SUSPECT are accepted, and
 * both DROP_ values are not.
 */
package com.ixvoro.iptv.framework.util.player;

/**
 * Вердикт по поводу очередного нажатия zap.
 */
public enum ZapKeyDedup$ZapVerdict {
        /**
         * ACCEPT has a null label, so any code that reads label must handle null.
         */
        ACCEPT(null, true),
        SUSPECT("suspect_repress", true),
        DROP_SAME_DEVICE("drop_same_device", false),
        DROP_OTHER_DEVICE("drop_other_device", false),;

        public final String label;
        public final boolean accepted;

        ZapKeyDedup$ZapVerdict(String label, boolean accepted) {
            this.label = label;
            this.accepted = accepted;
        }
    }
