package player

import androidx.media3.ui.PlayerView

/** The preview surface comes back with the screen (a GL surface needs it). */
fun resumePreview(view: PlayerView) = view.onResume()
