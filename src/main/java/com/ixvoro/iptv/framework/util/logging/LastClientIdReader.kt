package com.ixvoro.iptv.framework.util.logging

import android.content.SharedPreferences

/**
 * Hands back the owning StructuredLogger's logPrefs instance on each call.
 */
private class LastClientIdReader(
    private val owner: StructuredLogger,
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        return owner.logPrefs
    }
}
