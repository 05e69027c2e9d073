/*
 * Three data-free constants; their ordinals follow declaration order.
 */
package com.ixvoro.iptv.framework.util.player;

public enum Ac3SoftwareDecodeScope {
    OFF,
    ALTEREX,
    ALL,
}
