/*
 * A three-value verdict with no fields or methods: UNDECIDED, STOCK or REPAIR.
 */
package com.ixvoro.iptv.framework.util.player.hls;

public enum AvccDetector$Verdict {
    UNDECIDED,
    STOCK,
    REPAIR
}
