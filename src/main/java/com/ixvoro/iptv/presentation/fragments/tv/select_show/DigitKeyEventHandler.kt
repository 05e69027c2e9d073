/*
 * Turns remote digit presses into a channel number typed by the user. Each digit, up to four of
 * them, is added to the fragment's searchQuery and shown in the indicator. A new digitPressTimeout
 * coroutine is then started in epgUpdateJob. The timeout later reads the query and clears it. Only
 * DigitInputEvent returns true, so every other event is left for other handlers.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.view.View
import androidx.lifecycle.lifecycleScope
import events.DigitInputEvent
import events.RemoteInputEvent
import kotlinx.coroutines.launch
import logging.AppLogger

// Обработчик событий нажатия цифр
class DigitKeyEventHandler(private val fragment: TvChannelShowLiveSelectFragment) : (RemoteInputEvent) -> Boolean {
    override fun invoke(event: RemoteInputEvent): Boolean {
        var return_true = false

        when (event) {
            is DigitInputEvent -> {
                val digit = event.digit
                // A fifth digit is not added and starts no timer, but the event is still consumed.
                if (fragment.searchQuery.length < 4) { // Limit to 4 digits
                    fragment.searchQuery += digit
                    AppLogger.log("🔢 Channel Select: Entered digits: '${fragment.searchQuery}'")

                    // Update digitIndicatorTextView to show digits
                    fragment.digitIndicatorTextView.text = fragment.searchQuery
                    fragment.digitIndicatorTextView.visibility = View.VISIBLE

                    // Cancelling the earlier timer means only the last digit's timeout acts.
                    // Pressing 1 then 2 quickly leaves a single job for "12".
                    fragment.epgUpdateJob?.cancel()

                    // This snapshot lets the timeout tell whether more digits arrived after it
                    // started.
                    val digits = fragment.searchQuery
                    fragment.epgUpdateJob = fragment.lifecycleScope.launch {
                            digitPressTimeout(fragment, digits)
                        }
                }
                // Логируем цифру независимо от длины ввода
                AppLogger.log("🔢 Channel Select: Digit $digit from MainActivity")

                return_true = true
            }
        }

        return return_true

    }
}
