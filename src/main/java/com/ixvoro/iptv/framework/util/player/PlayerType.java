/*
 * Two data-free constants; their ordinals follow declaration order.
 */
package com.ixvoro.iptv.framework.util.player;

public enum PlayerType {
    UNDEFINED_PLAYER,
    EXO_PLAYER,
}
