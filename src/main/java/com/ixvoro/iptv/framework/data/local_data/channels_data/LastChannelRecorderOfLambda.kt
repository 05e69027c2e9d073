package com.ixvoro.iptv.framework.data.local_data.channels_data

private class LastChannelRecorderOfLambda(private val store: ChannelCacheOwnerStore) : (String) -> String? {

    // Reads the stored value for the given id while holding the store's lock.
    override fun invoke(id: String): String? {
        val elementStore = store
        // Locking the store object itself orders this read against other blocks synchronized on
        // it.
        synchronized(elementStore) {
            val deviceSignal = elementStore.prefs.value.getString(ChannelCacheOwnerStore.keyOf(id), null)
            return deviceSignal
        }
    }
}
