package preview

/** The player of the TV screen's preview. */
typealias VideoPlayer = com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer
