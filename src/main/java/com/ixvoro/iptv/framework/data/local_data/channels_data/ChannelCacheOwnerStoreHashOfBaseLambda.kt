/*
 * Turns one byte into two lowercase hex digits; 10 gives "0a", -1 gives "ff".
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

import kotlin.jvm.internal.Lambda

private object ChannelCacheOwnerStoreHashOfBaseLambda : Lambda<String>(1), (Byte) -> String {

    override operator fun invoke(p1: Byte): String = "%02x".format(p1)
}
