package playerviews

import androidx.media3.ui.PlayerView
import com.ixvoro.iptv.framework.util.player.PlayerScreen
import logging.AppLogger

/** Binding of the players' views: the preview surfaces of the channel screens. */
object PlayerUtils {

    /** Prepares [view] as the preview of [screen]; [muted] previews show no controls. */
    @JvmStatic
    fun bindPreview(view: PlayerView, screen: PlayerScreen, muted: Boolean): PlayerView {
        view.useController = !muted
        view.tag = screen
        AppLogger.log("PlayerUtils: превью ${screen.label} привязано")
        return view
    }

    /** After the screen comes back the surface is attached to its player again. */
    @JvmStatic
    fun reattach(view: PlayerView) {
        val player = view.player ?: return
        view.player = null
        view.player = player
    }
}
