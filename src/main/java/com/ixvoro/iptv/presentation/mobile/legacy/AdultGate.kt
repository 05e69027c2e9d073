package com.ixvoro.iptv.presentation.mobile.legacy

import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexShowDTO_Num1
import filters.VideotekaFilter

/**
 * The 18+ gate in front of a film: an adult film (flagged adult, rated 18+ or in an adult genre)
 * opens only while the adult session is valid, otherwise after the right password.
 */
internal class AdultGate(
    private val isSessionValid: () -> Boolean,
    private val askPassword: ((Boolean) -> Unit) -> Unit,
) {
    /** Opens [video] through [open] once the gate lets it through. */
    fun check(video: AlterexShowDTO_Num1, open: (AlterexShowDTO_Num1) -> Unit, forceOpen: Boolean) {
        start(video, { allowed -> if (allowed) open(video) }, forceOpen)
    }

    /** Tells [callback] true when [video] may open; [forceOpen] after the password was accepted. */
    fun start(video: AlterexShowDTO_Num1, callback: (Boolean) -> Unit, forceOpen: Boolean) {
        if (forceOpen || !isAdult(video) || isSessionValid()) {
            callback(true)
        } else {
            askPassword(AdultGatePasswordRetry(this, video, callback))
        }
    }

    private fun isAdult(video: AlterexShowDTO_Num1): Boolean =
        video.adult == 1 || video.age.contains("18+") ||
            video.genres.orEmpty().any { VideotekaFilter.isAdultGenre(it.title) }
}
