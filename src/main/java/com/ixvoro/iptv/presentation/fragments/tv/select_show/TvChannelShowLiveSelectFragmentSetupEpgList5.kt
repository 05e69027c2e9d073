/*
 * Opens the TV guide through the fragment's openTvGuide, after a log line, and does nothing else.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import logging.AppLogger
class TvChannelShowLiveSelectFragmentSetupEpgList5(private val fragment: TvChannelShowLiveSelectFragment) :
    () -> Unit {
    override fun invoke() {
        AppLogger.log("🎯 Live TV: onDpadRight triggered - opening TV Guide automatically", "/internal/message", "INTERNAL")
        fragment.openTvGuide()
    }
}
