/*
 * Opens the "channel_cache_owner" preferences file on every call, through the application context
 * of the context given at construction.
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

import android.content.Context
import android.content.SharedPreferences
import kotlin.jvm.internal.Lambda

private class ChannelCacheOwnerStoreLambda(private val context: Context) : Lambda<SharedPreferences>(0), () -> SharedPreferences {

    /**
     * MODE_PRIVATE keeps this file readable only by this app.
     */
    override operator fun invoke(): SharedPreferences = context.applicationContext.getSharedPreferences(
        "channel_cache_owner", Context.MODE_PRIVATE
    )
}
