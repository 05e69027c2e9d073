package com.ixvoro.iptv.presentation.activities

/** An activity that applies the stored interface scale to what it shows (after a scale change). */
interface TextScaleHost {
    fun applyTextScale()
}
