/*
 * Supplies today's date in the system default time zone as a count of days since the epoch.
 */
package com.ixvoro.iptv.framework.data.repository.alterex_start

import java.time.LocalDate

object StartSeenRegistry1 : () -> Long {

    override fun invoke(): Long {
        return LocalDate.now().toEpochDay()
    }
}
