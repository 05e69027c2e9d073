package com.ixvoro.iptv.framework.data.local_data.auth_data

// Запускает задачу хранилища в отдельном daemon-потоке.
internal object DefaultBackgroundRunner : (Runnable) -> Unit {
    override fun invoke(v: Runnable) {
        val t = Thread(v, "settings-storage")
        // Daemon, so a pending storage task never keeps the JVM alive at exit.
        t.isDaemon = true
        t.start()
    }
}
