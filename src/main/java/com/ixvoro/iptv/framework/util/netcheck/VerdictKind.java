package com.ixvoro.iptv.framework.util.netcheck;

/** Категория приговора. */
public enum VerdictKind { OK, LOSS, HIGH_LATENCY, UNREACHABLE, DNS_FAILED, NO_TARGET, NOT_FINISHED }
