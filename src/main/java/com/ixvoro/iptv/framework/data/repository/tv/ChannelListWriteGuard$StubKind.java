package com.ixvoro.iptv.framework.data.repository.tv;

/**
 * Enumeration with a single constant, SUBSCRIPTION_EXPIRED.
 */
public enum ChannelListWriteGuard$StubKind {
    SUBSCRIPTION_EXPIRED
}
