/*
 * Three data-free constants with no methods; their ordinals follow declaration order.
 */
package com.ixvoro.iptv.framework.util.player;

public enum VideoFrameProgressPolicy$Verdict {
        WATCHING,

        STALLED,

        FINISHED,
    }
