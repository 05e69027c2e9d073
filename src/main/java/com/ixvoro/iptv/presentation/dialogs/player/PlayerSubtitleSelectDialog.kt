/*
 * show registers a result listener on the host's child fragment manager and shows the dialog with
 * the controller's subtitle tracks. The dialog labels each track, checks the selected one and
 * hands clicked positions to SubtitleSelectListener; the registered listener passes the returned
 * index to controller.selectSubtitle. Unlike the audio dialog, show has no empty check and returns
 * true every time.
 */
package com.ixvoro.iptv.presentation.dialogs.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerSubtitleTrackDTO
import playback.PlayerController

/**
 * Lists "off" and the stream's subtitle tracks; the chosen index goes back as the fragment result
 * "playerSubtitleSelectDialog_Result" (SubtitleSelectListener) and the dialog closes.
 */
class PlayerSubtitleSelectDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_player_track_select, container, false)
        view.findViewById<TextView>(R.id.player_track_title).setText(R.string.player_subtitle_title)
        val list = view.findViewById<ListView>(R.id.player_track_list)
        val items = requireArguments().parcelableList<PlayerSubtitleTrackDTO>(ARG_TRACKS)
        // Cases are tried in order: an off entry gets the localized off text, then a language is
        // appended only when it is non-empty and differs from the title; title "English" with
        // language "English" shows just "English".
        val labels = items.map { track ->
            when {
                track.isOff -> getString(R.string.player_subtitle_off)
                track.language.isNotEmpty() && track.language != track.title -> "${track.title} (${track.language})"
                else -> track.title
            }
        }
        list.adapter = ArrayAdapter(requireContext(), R.layout.item_player_track, labels)
        // No flagged track gives -1 and leaves the list unchecked.
        val selected = items.indexOfFirst { it.isSelected }
        if (selected >= 0) {
            list.setItemChecked(selected, true)
            list.setSelection(selected)
        }
        val onPick = SubtitleSelectListener(this)
        // The position equals the index into items, since labels keep their order.
        list.setOnItemClickListener { _, _, position, _ -> onPick(position) }
        list.requestFocus()
        return view
    }

    companion object {
        const val TAG = "PlayerSubtitleSelectDialog"
        const val REQUEST_KEY = "playerSubtitleSelectDialog_Result"
        const val RESULT_INDEX = "selectedSubtitleIndex"
        private const val ARG_TRACKS = "subtitleTracks"

        @JvmStatic
        fun newInstance(tracks: ArrayList<PlayerSubtitleTrackDTO>) = PlayerSubtitleSelectDialog().apply {
            arguments = bundleOf(ARG_TRACKS to tracks)
        }

        /** Opens the dialog over [host] with [controller]'s subtitles and applies the choice. */
        @JvmStatic
        fun show(host: Fragment, controller: PlayerController): Boolean {
            // An empty list still opens the dialog, just with no rows.
            val tracks = controller.subtitleTracks()
            val fm = host.childFragmentManager
            // A result without the index key selects index 0.
            fm.setFragmentResultListener(REQUEST_KEY, host.viewLifecycleOwner) { _, result ->
                controller.selectSubtitle(result.getInt(RESULT_INDEX, 0))
            }
            newInstance(tracks).show(fm, TAG)
            return true
        }
    }
}
