package com.ixvoro.iptv.presentation.mobile

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * При каждом старте экрана снимает и заново добавляет его обработчик кнопки "Назад",
 * чтобы он оказался последним в очереди диспетчера.
 */
internal class MoveToTopObserver(private val backOrder: MobileScreenContract.ActivityBackOrder) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        // Removal comes first so that re-adding places the callback last instead of adding it
        // twice.
        backOrder.backCallback.remove()
        backOrder.dispatcher.addCallback(backOrder.backCallback)
    }
}
