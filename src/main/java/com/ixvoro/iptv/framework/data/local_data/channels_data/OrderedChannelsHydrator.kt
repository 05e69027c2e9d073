/*
 * Lists the possible hydration outcomes; each carries a fixed lowercase string, e.g. ROOM holds
 * "room".
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

class OrderedChannelsHydrator {
    enum class Outcome(val value: String) {

        MEMORY("memory"),

        ROOM("room"),

        NO_TOKEN("no_token"),

        EMPTY_ROOM("empty_room"),

        FOREIGN_OWNER("foreign_owner"),

        OWNER_UNKNOWN("owner_unknown")
    }
}
