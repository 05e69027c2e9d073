/*
 * Lists every VideoSaturation value with its label resource. The marked row is the one whose label
 * string is stored under "video_saturation" in the VideoPlayerPrefs file.
 * VideoSaturationPickHandler writes that same file and key.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.Context
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.player.VideoSaturation

/** Colour saturation of the player's picture; stored as the label in VideoPlayerPrefs. */
class VideoSaturationDialogFragment : SettingsOptionDialogFragment<VideoSaturation>() {

    override val titleRes: Int get() = R.string.video_saturation_subtitle

    override fun options(context: Context): List<Pair<VideoSaturation, String>> =
        VideoSaturation.values().map { it to context.getString(it.labelResId) }

    override fun current(context: Context): VideoSaturation {
        val stored = context.getSharedPreferences("VideoPlayerPrefs", Context.MODE_PRIVATE).getString("video_saturation", null)
        // A missing or unrecognised stored label marks NORMAL, so one row is always checked.
        return VideoSaturation.values().firstOrNull { it.label == stored } ?: VideoSaturation.NORMAL
    }

    override val onPick: (Any?) -> Any? =
        VideoSaturationPickHandler(1, this, VideoSaturationDialogFragment::class.java, "onSaturationPicked", "onSaturationPicked(Lcom/ixvoro/iptv/framework/util/player/VideoSaturation;)V")
}
