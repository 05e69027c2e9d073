package com.ixvoro.iptv.presentation.adapters.tv.select.live;

/** Плотность списка каналов. */
public enum ChannelListDensity {
    /**
     * Declaration order fixes ordinal() and the order values() returns.
     */
    COMPACT,
    LARGE
}
