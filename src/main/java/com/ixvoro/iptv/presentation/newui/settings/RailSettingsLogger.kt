/*
 * Rail item callback that ignores its item and only logs that Settings is already open, so nothing
 * changes on screen.
 */
package com.ixvoro.iptv.presentation.newui.settings

import logging.AppLogger
import kotlin.jvm.internal.Lambda
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem

internal object RailSettingsLogger : Lambda<Unit>(1), (NewUiRailItem) -> Unit {
    override fun invoke(it: NewUiRailItem) {
        AppLogger.log("NewUiSettings: OK по пункту «Настройки» — мы уже здесь, ничего не делаем")
    }
}
