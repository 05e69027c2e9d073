package com.ixvoro.iptv.framework.util.player

/**
 * Запускает задачу в отдельном daemon-потоке `decoder-inventory`
 * с обычным приоритетом.
 */
internal object DecoderInventoryThread : (Runnable) -> Unit {
    override fun invoke(runnable: Runnable) {
        Thread(runnable, "decoder-inventory").apply {
            // Daemon, so an unfinished inventory never keeps the process from exiting.
            isDaemon = true
            priority = Thread.NORM_PRIORITY
            start()
        }
    }
}
