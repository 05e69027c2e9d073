package com.ixvoro.iptv.presentation.newui.home

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Where the home screen's film row starts in the newest films: seeded once a process. */
object AlterexRotation {
    val rotationSeed: StateFlow<Long> = MutableStateFlow(NewUiHomeRotationSeed())
}
