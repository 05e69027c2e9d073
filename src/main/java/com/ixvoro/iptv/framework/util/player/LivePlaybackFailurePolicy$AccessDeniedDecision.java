/*
 * Three data-free constants; their ordinals follow declaration order.
 */
package com.ixvoro.iptv.framework.util.player;

/**
 * Решение по ошибке «403/Forbidden».
 */
public enum LivePlaybackFailurePolicy$AccessDeniedDecision {
        NOT_ACCESS_DENIED,

        RETRY,

        TERMINAL,
    }
