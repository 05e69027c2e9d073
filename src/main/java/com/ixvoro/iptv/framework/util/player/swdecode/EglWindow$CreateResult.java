/*
 * Four possible results of a create attempt: CREATED, REFUSED, DEAD_SURFACE or NO_CONTEXT.
 */
package com.ixvoro.iptv.framework.util.player.swdecode;

public enum EglWindow$CreateResult {
    CREATED,
    REFUSED,
    DEAD_SURFACE,
    NO_CONTEXT
}
