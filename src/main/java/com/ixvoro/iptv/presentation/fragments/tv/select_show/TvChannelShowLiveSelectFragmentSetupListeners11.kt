/*
 * Accepts a watchlisted flag and does nothing with it.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

object TvChannelShowLiveSelectFragmentSetupListeners11 :
    (Boolean) -> Unit {
    override fun invoke(watchlisted: Boolean) {
    }
}
