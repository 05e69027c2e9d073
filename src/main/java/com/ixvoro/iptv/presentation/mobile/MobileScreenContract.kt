package com.ixvoro.iptv.presentation.mobile

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.ixvoro.iptv.presentation.activities.MainActivity
import event.GlobalKeyEvent

/** Поведение, общее для всех мобильных экранов приложения. */
internal class MobileScreenContract {
    /**
     * Пока экран на переднем плане, держит в MainActivity свой обработчик глобальных клавиш.
     *
     * Побочные эффекты: при возвращении экрана ставит свой обработчик в MainActivity.
     * При уходе экрана, если в MainActivity всё ещё его обработчик, заменяет его обработчиком,
     * принимающим любое событие.
     */
    class GlobalKeysOwner(private val fragment: Fragment) : DefaultLifecycleObserver {
        /**
         * Null while paused. It holds the instance installed in onResume, so onPause can compare
         * by identity.
         */
        private var handler: ((GlobalKeyEvent) -> Boolean)? = null

        override fun onPause(owner: LifecycleOwner) {
            val activity = fragment.activity as? MainActivity
            // Identity check: the pause filter goes in only if the handler installed in
            // MainActivity is the same instance stored at resume.
            if (activity != null && activity.dialogEventHandler === handler) {
                activity.dialogEventHandler = GlobalKeysOwnerPauseFilter
            }
            // Cleared on every pause, even when the replacement was skipped.
            handler = null
        }

        override fun onResume(owner: LifecycleOwner) {
            // Stored before it is installed, so onPause compares against exactly this instance.
            GlobalKeysOwnerResumeFilter.also { handler = it }
            (fragment.activity as? MainActivity)?.dialogEventHandler = GlobalKeysOwnerResumeFilter
        }
    }

    /**
     * Управляет кнопкой "Назад" на одном экране: добавляет обработчик при появлении экрана и убирает при уходе.
     *
     * Побочные эффекты: добавляет/убирает переданный обработчик кнопки "Назад" в очереди диспетчера.
     */
    class ResumedBackCallback(
        private val dispatcher: OnBackPressedDispatcher,
        private val callback: OnBackPressedCallback,
    ) : DefaultLifecycleObserver {
        override fun onPause(owner: LifecycleOwner) {
            // Pairs with the add in onResume, so the callback is not kept in the queue while the
            // screen is paused.
            callback.remove()
        }

        override fun onResume(owner: LifecycleOwner) {
            // Re-added on every resume, which puts it after callbacks added earlier.
            dispatcher.addCallback(callback)
        }
    }
}
