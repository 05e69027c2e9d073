package com.ixvoro.iptv.presentation.dialogs.settings.scale

import android.content.Context
import com.ixvoro.iptv.presentation.newui.NewUiInterfaceScale
import com.bumptech.glide.e_2
import logging.AppLogger
internal class ApplyScaleAction(private val context: Context) : (NewUiInterfaceScale) -> Unit {
    override fun invoke(scale: NewUiInterfaceScale) {
        // Stores prefValue under the key newui_ui_scale, while the log line shows percent.
        e_2.P(context, "newui_ui_scale", scale.prefValue)
        AppLogger.o("InterfaceScaleDialog: масштаб интерфейса = ${scale.percent}% (старый UI)")
    }
}
