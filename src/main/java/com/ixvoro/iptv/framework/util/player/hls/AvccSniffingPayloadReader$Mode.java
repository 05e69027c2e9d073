/*
 * A three-value mode with no fields or methods: UNDECIDED, STOCK or REPAIR.
 */
package com.ixvoro.iptv.framework.util.player.hls;

public enum AvccSniffingPayloadReader$Mode {
    UNDECIDED,
    STOCK,
    REPAIR
}
