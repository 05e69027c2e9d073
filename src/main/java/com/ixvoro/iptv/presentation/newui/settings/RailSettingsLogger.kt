package com.ixvoro.iptv.presentation.newui.settings

import logging.AppLogger
import kotlin.jvm.internal.Lambda
import railevents.RailItemSelected

/**
 * OK on the Settings item only logs, because this screen is already open.
 */
internal object RailSettingsLogger : Lambda<Unit>(1), (RailItemSelected) -> Unit {
    override fun invoke(it: RailItemSelected) {
        AppLogger.log("NewUiSettings: OK по пункту «Настройки» — мы уже здесь, ничего не делаем")
    }
}
