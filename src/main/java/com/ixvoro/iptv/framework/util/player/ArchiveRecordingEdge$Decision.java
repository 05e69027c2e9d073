/*
 * Six decisions, each with a label and a terminal flag; STAY and NEXT_WINDOW are the only
 * non-terminal ones.
 */
package com.ixvoro.iptv.framework.util.player;

public enum ArchiveRecordingEdge$Decision {
        STAY("stay", false),

        END_OF_RECORDING("ENDED", true),

        AT_PLAYLIST_END("edge", true),

        AT_LIVE_EDGE("now", true),

        STALLED_AT_EDGE("stall", true),

        NEXT_WINDOW("next_window", false);

        public final boolean terminal;
        public final String label;

        /**
         * The arguments come as label, then terminal, which is the reverse of the field
         * declaration order.
         */
        ArchiveRecordingEdge$Decision(String label, boolean terminal) {
            this.terminal = terminal;
            this.label = label;
        }
    }
