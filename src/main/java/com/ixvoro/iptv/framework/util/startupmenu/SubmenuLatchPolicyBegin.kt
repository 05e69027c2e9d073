package com.ixvoro.iptv.framework.util.startupmenu

import logging.AppLogger

/**
 * Тайм-аут защёлки подменю, поставленный в begin(attempt). Срабатывает, только если попытка
 * всё ещё текущая и защёлка взведена: снимает блок меню и отдаёт фрагменту отложенный item
 * вместе с причиной снятия.
 */
private class SubmenuLatchPolicyBegin(
    private val latch: LatchState,
    private val attempt: Int,
) : () -> Unit {

    override fun invoke() {
        val fragment = latch.fragmentRef.fragment
        // Устаревший по attempt колбэк — игнорируем.
        if (attempt != latch.attemptCounter || !latch.armed) return
        // Once the timeout has fired, its handle is dropped so the latch no longer records a
        // pending timeout.
        latch.pendingTimeout = null
        // Снимаем блок один раз.
        latch.armed = false
        // The release request is read and cleared in one step, so a single request is applied at
        // most once.
        val pendingRelease = latch.pendingRelease
        latch.pendingRelease = false
        // menuReleased stops a second lift of the block if the menu was already released.
        if (pendingRelease && !latch.menuReleased) {
            latch.menuReleased = true
            // If the view is gone, the UI work is skipped, but the release flag is still set and
            // the timeout is still logged.
            if (fragment.isAdded && fragment.view != null) {
                fragment.liftMenuBlockAndUnlock(fragment.menuCarousel.currentSelection())
            }
            // Диагностика таймаута latch'а во внутренний канал.
            AppLogger.d(
                "StartupFragment: защёлка подменю снята по тайм-ауту 1500 мс, попытка=$attempt, released_by=timeout",
                channel = "/internal/submenu_latch",
            )
        }
        // Отложенный item отдаём фрагменту вместе с причиной снятия защёлки.
        val snapFocusedItemId = latch.pendingItem
        // The pending item is cleared even when the fragment is detached, so it is never handed
        // over twice.
        if (snapFocusedItemId != null) {
            latch.pendingItem = null
            val released = if (latch.releasedOk) "ok" else "timeout"
            if (fragment.isAdded && fragment.view != null) {
                fragment.runLatchAdvance(
                    snapFocusedItemId,
                    fragment.requireView().isInTouchMode,
                    fragment.horizontalGridView.hasFocus(),
                    released,
                )
            }
        }
    }
}
