/*
 * Reads the parcelable season array from the arguments, labels each season by its number and
 * returns the tapped season object itself.
 */
package com.ixvoro.iptv.presentation.newui.alterex.details

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO

/** The season choice of a series (`newui_season_select_seasons`); the pick goes to [onSeasonSelected]. */
class NewUiSeasonSelectDialog : DialogFragment() {

    /**
     * Null until the host sets it; a pick then only closes the dialog.
     */
    var onSeasonSelected: ((AlterexSeasonDTO) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A missing array becomes an empty list, which leaves the dialog with only its title.
        val seasons = BundleCompat.getParcelableArray(requireArguments(), "newui_season_select_seasons", AlterexSeasonDTO::class.java)
            .orEmpty().map { it as AlterexSeasonDTO }
        val labels = seasons.map { getString(R.string.newui_details_season, it.number) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.newui_details_choose_season)
            .setItems(labels) { _, which -> onSeasonSelected?.invoke(seasons[which]) }
            .create()
    }
}
