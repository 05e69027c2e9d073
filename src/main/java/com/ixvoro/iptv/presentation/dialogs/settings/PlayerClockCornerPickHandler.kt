/*
 * Saves the clock corner chosen in PlayerClockDialogFragment, logs it, shows a toast and closes
 * the dialog. The picked PlayerClockCorner arrives as the untyped argument and the dialog as the
 * bound receiver. If either one has another type, the cast throws ClassCastException.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.widget.Toast
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.player.PlayerClockCorner
import settings.SettingsPrefs
import kotlin.jvm.internal.FunctionReferenceImpl
import logging.AppLogger

/**
 * Обработчик выбора угла часов в плеере: сохраняет метку угла, пишет лог,
 * показывает тост с выбранным углом и закрывает диалог.
 */
internal class PlayerClockCornerPickHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, 0), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val corner = p1 as PlayerClockCorner
        val fragment = this.receiver as PlayerClockDialogFragment
        val appContext = fragment.requireContext().applicationContext
        // The stored value is the corner's label string under player_clock_corner, while the toast
        // uses the separate titleResId. Readers of this setting must therefore match the label,
        // not the translated title.
        val cornerLabel = corner.label
        SettingsPrefs.putString(appContext, "player_clock_corner", cornerLabel)
        AppLogger.log("PlayerClockDialog: часы на экране = $cornerLabel")
        Toast.makeText(
            fragment.requireContext(),
            fragment.getString(
                R.string.msg_player_clock_corner_applied,
                fragment.getString(corner.titleResId),
            ),
            Toast.LENGTH_SHORT,
        ).show()
        fragment.dismiss()
        return Unit
    }
}
