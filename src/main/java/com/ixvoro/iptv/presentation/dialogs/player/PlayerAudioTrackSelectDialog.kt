/*
 * show asks the controller for its audio tracks, registers a result listener on the host's child
 * fragment manager and shows the dialog there. The dialog lists the tracks from its arguments,
 * marks the selected one and hands clicked positions to AudioTrackSelectListener; the registered
 * listener then passes the returned index to controller.selectAudioTrack. parcelableList reads the
 * list on every Android version.
 */
package com.ixvoro.iptv.presentation.dialogs.player

import android.os.Build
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
import com.ixvoro.iptv.framework.domain.model.dto.player.PlayerAudioTrackDTO
import logging.AppLogger
import playback.PlayerController

/**
 * Lists the stream's audio tracks; the chosen index goes back as the fragment result
 * "playerAudioTrackSelectDialog_Result" (AudioTrackSelectListener) and the dialog closes.
 */
class PlayerAudioTrackSelectDialog : DialogFragment() {

    /**
     * Reads the arguments on each access and throws when the fragment has none; onCreateView
     * copies the list once into items.
     */
    private val tracks: List<PlayerAudioTrackDTO>
        get() = requireArguments().parcelableList(ARG_TRACKS)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_player_track_select, container, false)
        view.findViewById<TextView>(R.id.player_track_title).setText(R.string.player_audio_track_title)
        val list = view.findViewById<ListView>(R.id.player_track_list)
        val items = tracks
        // A track without a language shows its title alone; title "Stereo" with language "en"
        // shows "Stereo (en)".
        val labels = items.map { track ->
            if (track.audioTrackLanguage.isNullOrEmpty()) track.audioTrackTitle else "${track.audioTrackTitle} (${track.audioTrackLanguage})"
        }
        list.adapter = ArrayAdapter(requireContext(), R.layout.item_player_track, labels)
        val selected = items.indexOfFirst { it.isAudioTrackSelected }
        // -1 means no track is flagged selected, and then nothing is checked.
        if (selected >= 0) {
            list.setItemChecked(selected, true)
            list.setSelection(selected)
        }
        // The clicked position is the index into tracks, because labels keep the tracks' order.
        val onPick = AudioTrackSelectListener(this)
        list.setOnItemClickListener { _, _, position, _ -> onPick(position) }
        list.requestFocus()
        return view
    }

    companion object {
        const val TAG = "PlayerAudioTrackSelectDialog"
        const val REQUEST_KEY = "playerAudioTrackSelectDialog_Result"
        const val RESULT_INDEX = "selectedAudioTrackIndex"
        private const val ARG_TRACKS = "audioTracks"

        @JvmStatic
        fun newInstance(tracks: ArrayList<PlayerAudioTrackDTO>) = PlayerAudioTrackSelectDialog().apply {
            arguments = bundleOf(ARG_TRACKS to tracks)
        }

        /**
         * Opens the dialog over [host] with [controller]'s audio tracks and has the controller
         * play the one chosen. Does nothing when the stream has no audio track to choose.
         */
        @JvmStatic
        fun show(host: Fragment, controller: PlayerController): Boolean {
            val tracks = controller.audioTracks()
            // Returns false without showing anything when there are no audio tracks.
            if (tracks.isEmpty()) {
                AppLogger.log("AudioTrackDialog: нет звуковых дорожек")
                return false
            }
            val fm = host.childFragmentManager
            // Registered before the dialog is shown and tied to the host's view lifecycle; a
            // result without the index key arrives as -1.
            fm.setFragmentResultListener(REQUEST_KEY, host.viewLifecycleOwner) { _, result ->
                controller.selectAudioTrack(result.getInt(RESULT_INDEX, -1))
            }
            newInstance(tracks).show(fm, TAG)
            return true
        }
    }
}

/**
 * Uses the typed getter from API 33 and the deprecated untyped one below it; a missing key gives
 * an empty list.
 */
@Suppress("DEPRECATION")
internal inline fun <reified T : android.os.Parcelable> Bundle.parcelableList(key: String): List<T> =
    if (Build.VERSION.SDK_INT >= 33) getParcelableArrayList(key, T::class.java) ?: emptyList()
    else getParcelableArrayList<T>(key) ?: emptyList()
