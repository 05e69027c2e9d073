/*
 * Lists the interface scale steps, each tying a percent to a theme style and the string stored in
 * settings.
 */
package com.ixvoro.iptv.presentation.newui

import androidx.annotation.StyleRes
import com.ixvoro.iptv.R

enum class NewUiInterfaceScale(val percent: Int, @param:StyleRes val styleResId: Int, val prefValue: String) {
    P80(80, R.style.Theme_BestIPTV_NewUi_Scale80, "80"),
    P90(90, R.style.Theme_BestIPTV_NewUi_Scale90, "90"),
    P100(100, R.style.Theme_BestIPTV_NewUi_Scale100, "100"),
    P115(115, R.style.Theme_BestIPTV_NewUi_Scale115, "115");

    companion object {
        /**
         * Used as the fallback when no stored value matches.
         */
        val DEFAULT = P100
    }
}
