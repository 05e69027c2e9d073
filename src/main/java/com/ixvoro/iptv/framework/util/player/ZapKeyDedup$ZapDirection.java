/*
 * Two directions, each with a short label; PREVIOUS is labelled prev, not previous, so matching on
 * the full name fails.
 */
package com.ixvoro.iptv.framework.util.player;

/** Направление переключения канала. */
    public enum ZapKeyDedup$ZapDirection {
        NEXT("next"),
        PREVIOUS("prev");

        public final String label;

        ZapKeyDedup$ZapDirection(String label) {
            this.label = label;
        }
    }
