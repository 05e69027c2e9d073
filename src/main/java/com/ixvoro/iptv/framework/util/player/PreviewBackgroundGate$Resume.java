package com.ixvoro.iptv.framework.util.player;

/**
 * Действие на возврате в foreground.
 */
public enum PreviewBackgroundGate$Resume {
        /**
         * Two constants without fields; their declared order fixes their ordinals.
         */
        RESTART,

        REFRESH_THEN_RESTART,
    }
