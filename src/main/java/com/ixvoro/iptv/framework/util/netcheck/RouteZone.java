/*
 * Four data-free constants; their ordinals follow declaration order.
 */
package com.ixvoro.iptv.framework.util.netcheck;

public enum RouteZone {
    HOME,
    PROVIDER,
    TRANSIT,
    SERVER
}
