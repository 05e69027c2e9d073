package com.ixvoro.iptv.presentation.mobile

import android.app.Activity

/** The window of the activity that shows a mobile screen; [apply] sets or clears keep-screen-on. */
internal class MobileWindowController(val activity: Activity) {
    val apply: (Boolean) -> Unit = KeepScreenOnFlagApplier(this)
}
