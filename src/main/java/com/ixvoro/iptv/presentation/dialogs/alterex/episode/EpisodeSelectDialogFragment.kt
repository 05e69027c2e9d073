/*
 * Reads one season's episodes from the arguments, shows them in a leanback grid and posts a
 * fragment result: the episode number from a click, or -1 from onDismiss when nothing was clicked.
 * The chosen flag joins the two paths; a click sets it before calling dismiss, so the onDismiss
 * that follows skips the -1.
 */
package com.ixvoro.iptv.presentation.dialogs.alterex.episode

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexEpisodeDTO
import logging.AppLogger

/**
 * Episode picker of one season. The season number and the episodes come from the arguments
 * (episodeSelectDialog_SeasonNumber, episodeSelectDialog_List); the chosen episode number, or -1
 * when the dialog is closed without a choice, goes back as the fragment result
 * [RESULT_KEY] / [RESULT_EPISODE] on the fragment manager that shows the dialog.
 */
class EpisodeSelectDialogFragment : DialogFragment() {

    /**
     * Set by a click and checked in onDismiss; without it a -1 would follow every chosen episode.
     */
    private var chosen = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_episode_select, container, false)
        // Falls back to 1 both when the key is absent and when there are no arguments at all.
        val seasonNumber = arguments?.getInt("episodeSelectDialog_SeasonNumber", 1) ?: 1
        val episodes = readEpisodes()
        // Reset on each view creation, so a recreated view starts with no choice.
        chosen = false

        view.findViewById<TextView>(R.id.episodeDialogTitle).text = "$seasonNumber СЕЗОН"
        val grid = view.findViewById<VerticalGridView>(R.id.gvEpisodes)
        grid.adapter = EpisodeAdapter(episodes) { episode ->
            AppLogger.log("EpisodeSelectDialogFragment: episode ${episode.number} of season $seasonNumber chosen")
            chosen = true
            // Sent on parentFragmentManager, where the host listens under RESULT_KEY; the value is
            // episode.number, not the grid position.
            parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_EPISODE to episode.number))
            dismiss()
        }
        // The episode watched last is preselected, else the first one.
        val current = episodes.indexOfFirst { it.isChosen }
        // indexOfFirst gives -1 when no episode is marked, and the grid's position is then left
        // unchanged.
        if (current >= 0) grid.selectedPosition = current
        grid.requestFocus()
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        // isAdded guards parentFragmentManager, which throws when the fragment is no longer
        // attached to a manager.
        if (!chosen && isAdded) {
            parentFragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_EPISODE to -1))
        }
        super.onDismiss(dialog)
    }

    /**
     * Returns an empty list when there are no arguments or no array under the key;
     * filterIsInstance drops elements of any other type.
     */
    private fun readEpisodes(): List<AlterexEpisodeDTO> {
        val args = arguments ?: return emptyList()
        return if (Build.VERSION.SDK_INT >= 33) {
            BundleCompat.getParcelableArray(args, "episodeSelectDialog_List", AlterexEpisodeDTO::class.java)
                ?.filterIsInstance<AlterexEpisodeDTO>() ?: emptyList()
        } else {
            @Suppress("DEPRECATION")
            args.getParcelableArray("episodeSelectDialog_List")?.filterIsInstance<AlterexEpisodeDTO>() ?: emptyList()
        }
    }

    private class EpisodeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.episodeNumber)
    }

    private class EpisodeAdapter(
        private val episodes: List<AlterexEpisodeDTO>,
        private val onClick: (AlterexEpisodeDTO) -> Unit
    ) : RecyclerView.Adapter<EpisodeHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EpisodeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_episode, parent, false))

        override fun getItemCount() = episodes.size

        override fun onBindViewHolder(holder: EpisodeHolder, position: Int) {
            val episode = episodes[position]
            holder.number.text = "${episode.number} серия"
            // The episode flagged isChosen is drawn in the activated state, whatever the grid's
            // focus.
            holder.itemView.isActivated = episode.isChosen
            // The listener captures the episode bound here, so a rebind replaces it with the new
            // row's episode.
            holder.itemView.setOnClickListener { onClick(episode) }
        }
    }

    companion object {
        const val RESULT_KEY = "episodeSelectDialog_Result"
        const val RESULT_EPISODE = "episodeSelectDialog_Episode"
    }
}
