package com.ixvoro.iptv.presentation.newui.alterex

import chips.VideotekaChipsAdapter

/** Switches the active genre and rebinds only the chips whose selection state changed. */
fun VideotekaChipsAdapter.setActiveGenreId(value: Int) {
            if (value == activeGenreId) return
            val oldId = activeGenreId
            // Set before notifying, so rebound chips already read the new active id.
            activeGenreId = value
            // A negative position means that genre has no chip and is skipped.
            val refresh = {
                val oldPos = positionOf(oldId)
                val newPos = positionOf(value)
                if (oldPos >= 0) notifyItemChanged(oldPos, VideotekaChipsAdapter.selectionPayload)
                if (newPos >= 0) notifyItemChanged(newPos, VideotekaChipsAdapter.selectionPayload)
            }
            refresh()
        }
