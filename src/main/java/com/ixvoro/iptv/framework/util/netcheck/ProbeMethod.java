/*
 * Plain two-constant enum with no fields or methods.
 */
package com.ixvoro.iptv.framework.util.netcheck;

public enum ProbeMethod { PING, TCP }
