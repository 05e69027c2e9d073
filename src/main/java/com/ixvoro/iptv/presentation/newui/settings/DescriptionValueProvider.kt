/*
 * Zero-argument function that returns describe() of the fragment's settings storage; the cast
 * throws unless that storage is an AuthDataStore.
 */
package com.ixvoro.iptv.presentation.newui.settings

import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import kotlin.jvm.internal.Lambda

internal class DescriptionValueProvider(private val fragment: NewUiSettingsFragment) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val storage = fragment.settingsStorage as AuthDataStore
        return storage.describe()
    }
}
