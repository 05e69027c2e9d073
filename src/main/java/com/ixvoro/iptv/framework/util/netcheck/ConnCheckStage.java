/*
 * Five data-free constants; their ordinals follow declaration order.
 */
package com.ixvoro.iptv.framework.util.netcheck;

public enum ConnCheckStage { RESOLVING, TRACING, MEASURING, TCP, TCP_HOPS }
