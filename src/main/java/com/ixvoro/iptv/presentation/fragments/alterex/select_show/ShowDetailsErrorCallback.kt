/*
 * Error handler for show-detail loads that discards the error without logging it.
 */
package com.ixvoro.iptv.presentation.fragments.alterex.select_show

object ShowDetailsErrorCallback : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {}
}
