/*
 * Supplies the private shared preferences named vod_progress_owner, taken from the application
 * context.
 */
package com.ixvoro.iptv.framework.data.repository.alterex

import android.content.Context

private class VodPrefsProvider(private val context: Context) : () -> Any? {
    override fun invoke(): Any? = context.applicationContext.getSharedPreferences("vod_progress_owner", Context.MODE_PRIVATE)
}
