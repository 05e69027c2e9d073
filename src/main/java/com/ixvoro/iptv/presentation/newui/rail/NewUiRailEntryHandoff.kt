package com.ixvoro.iptv.presentation.newui.rail

/**
 * Armed when a screen is opened from the rail: the new screen's rail then hands focus to its
 * content once, instead of keeping the menu open.
 */
class NewUiRailEntryHandoff(var armed: Boolean = false) {
    enum class Outcome {
        NOT_ARMED,
        EXPIRED,
        TAKEN,
        DEFERRED
    }
}
