package com.ixvoro.iptv.presentation.activities

import android.view.View
import android.widget.TextView
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiConnCheckDialogFragment
import f6.ProbeState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects a state into its [target]; [kind] tells which: 1 a banner text (shown while not null),
 * 12 the new UI's connection-check dialog.
 */
class StateCollector(private val kind: Int, private val target: Any) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> {
                val view = target as TextView
                view.text = value as String?
                view.visibility = if (value == null) View.GONE else View.VISIBLE
            }
            12 -> (target as NewUiConnCheckDialogFragment).render(value as ProbeState)
        }
    }
}
