/*
 * Origins of a channel-list write, each with a lowercase string value such as "splash".
 */
package com.ixvoro.iptv.framework.data.repository.tv;

public enum ChannelListWriteGuard$Origin {
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    SPLASH("splash");

    public final String value;

    ChannelListWriteGuard$Origin(String value) {
        this.value = value;
    }
}
