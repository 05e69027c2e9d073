/*
 * Switches the live channel to a typed number once digit entry has been quiet for 2.5 seconds. The
 * switch goes ahead only if no other digit changed the entered sequence in the meantime.
 */
package com.ixvoro.iptv.presentation.viewmodels.tv.player.live

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import logging.AppLogger
/**
 * Auto-switch channel using accumulated digits after 2.5s delay.
 */
internal suspend fun TvChannelShowLivePlayerViewModel.autoSwitchAfterDigitDelay(digitSequence: String) {
    delay(2500)
    // Only the call whose captured sequence still matches enteredDigits acts. For example, if "1"
    // then "12" are entered within 2.5s, the "1" call sees "12" and does nothing.
    if (_state.value.enteredDigits == digitSequence) {
        val channelNumber = digitSequence.toIntOrNull()
        // toIntOrNull returns null for non-numeric or overflowing text, and "0" or "00" parse to
        // 0, so all of these are rejected.
        if (channelNumber != null && channelNumber in 1..9999) {
            AppLogger.logInfo("🔢 Live TV: Auto-switching to channel $channelNumber after 2.5s delay")
            switchToChannel(channelNumber)
        } else {
            AppLogger.logInfo("❌ Live TV: Invalid channel number: $channelNumber (must be 1-9999)")
        }
        // The input is cleared on both valid and invalid numbers, but not when the sequence
        // changed.
        _state.update { it.copy(enteredDigits = "") }
        AppLogger.logMessage("🔢 Live TV: Digit input cleared", "/internal/message", "INTERNAL")
    } else {
        AppLogger.logMessage(
            "🔢 Live TV: Digit sequence changed during delay - not switching",
            "/internal/message",
            "INTERNAL"
        )
    }
}
