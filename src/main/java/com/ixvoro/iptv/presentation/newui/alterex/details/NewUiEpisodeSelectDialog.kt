/*
 * Builds a plain item list from two arguments, the season number and a parcelable episode array,
 * and maps a tap back to that episode. The season is not taken from the episodes: the one read
 * from the arguments is passed with the tapped episode's number.
 */
package com.ixvoro.iptv.presentation.newui.alterex.details

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO

/**
 * The episode choice of one season (`newui_episode_select_season`, `newui_episode_select_episodes`);
 * the last watched one is marked. The pick (season, episode) goes to [onEpisodeSelected].
 */
class NewUiEpisodeSelectDialog : DialogFragment() {

    /**
     * Set by the host after creating the dialog; while it is null, a tap only closes the dialog.
     */
    var onEpisodeSelected: ((Int, Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val season = args.getInt("newui_episode_select_season")
        // A missing array becomes an empty list, so the dialog then shows a title and no items.
        val episodes = BundleCompat.getParcelableArray(args, "newui_episode_select_episodes", AlterexEpisodeDTO::class.java)
            .orEmpty().map { it as AlterexEpisodeDTO }
        val labels = episodes.map {
            // The watched episode gets a " •" suffix; for example, a chosen episode 3 reads as the
            // episode label for 3 followed by " •".
            getString(R.string.newui_details_episode, it.number) + if (it.isChosen) " •" else ""
        }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.newui_details_season, season))
            .setItems(labels) { _, which -> onEpisodeSelected?.invoke(season, episodes[which].number) }
            .create()
    }
}
