package com.ixvoro.iptv.presentation.mobile

import androidx.activity.l_2
import androidx.activity.q_2
import androidx.fragment.app.v_2
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.u_2
import com.ixvoro.iptv.presentation.activities.MainActivity
import i4.GlobalKeyEvent

/** Поведение, общее для всех мобильных экранов приложения. */
internal class MobileScreenContract {
    /**
     * Пока экран на переднем плане, держит в MainActivity свой обработчик глобальных клавиш.
     *
     * Побочные эффекты: при возвращении экрана ставит свой обработчик в MainActivity.
     * При уходе экрана, если в MainActivity всё ещё его обработчик, заменяет его обработчиком,
     * принимающим любое событие.
     */
    private class GlobalKeysOwner(private val fragment: v_2) : DefaultLifecycleObserver {
        /**
         * Null while paused. It holds the instance installed in onResume, so onPause can compare
         * by identity.
         */
        private var handler: ((GlobalKeyEvent) -> Boolean)? = null

        override fun onPause(owner: u_2) {
            val activity = fragment.k() as? MainActivity
            // Identity check: the pause filter goes in only if the handler installed in
            // MainActivity is the same instance stored at resume.
            if (activity != null && activity.globalKeysHandler === handler) {
                activity.installGlobalKeysHandler(GlobalKeysOwnerPauseFilter)
            }
            // Cleared on every pause, even when the replacement was skipped.
            handler = null
        }

        override fun onResume(owner: u_2) {
            // Stored before it is installed, so onPause compares against exactly this instance.
            GlobalKeysOwnerResumeFilter.also { handler = it }
            (fragment.k() as? MainActivity)?.installGlobalKeysHandler(GlobalKeysOwnerResumeFilter)
        }
    }

    /**
     * Управляет кнопкой "Назад" на одном экране: добавляет обработчик при появлении экрана и убирает при уходе.
     *
     * Побочные эффекты: добавляет/убирает переданный обработчик кнопки "Назад" в очереди диспетчера.
     */
    class ResumedBackCallback(
        private val dispatcher: q_2,
        private val callback: l_2,
    ) : DefaultLifecycleObserver {
        override fun onPause(owner: u_2) {
            // Pairs with the add in onResume, so the callback is not kept in the queue while the
            // screen is paused.
            callback.b()
        }

        override fun onResume(owner: u_2) {
            // Re-added on every resume, which puts it after callbacks added earlier.
            dispatcher.b(callback)
        }
    }
}
