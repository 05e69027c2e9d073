package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.os.Looper

// Проверяет, выполняется ли код на главном потоке.
internal object MainThreadChecker : () -> Boolean {
    /**
     * A null main Looper compares unequal to the current thread, giving false.
     */
    override fun invoke() = Looper.getMainLooper()?.thread == java.lang.Thread.currentThread()
}
