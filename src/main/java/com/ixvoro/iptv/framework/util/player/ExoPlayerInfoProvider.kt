package com.ixvoro.iptv.framework.util.player

import com.ixvoro.iptv.framework.util.player.exoPlayer.ExoPreviewPlayer
import kotlin.jvm.internal.Ref
import model.PlayerInfo

/**
 * Собирает [PlayerInfo] из [ExoPreviewPlayer], лежащего в ref.
 * Если плеера нет, id и title равны null.
 */
internal class ExoPlayerInfoProvider(
    private val ref: Ref.ObjectRef<ExoPreviewPlayer?>,
) : () -> PlayerInfo {

    override fun invoke(): PlayerInfo {
        // Read ref once, so id and title always come from the same player snapshot.
        val player = ref.element
        return PlayerInfo(
            player?.id,
            player?.title,
        )
    }
}
