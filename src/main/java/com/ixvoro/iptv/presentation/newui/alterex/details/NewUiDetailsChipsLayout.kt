package com.ixvoro.iptv.presentation.newui.alterex.details

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The genre chips of the details screen, side by side. */
class NewUiDetailsChipsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
    }
}
