/*
 * Callback that selects, through the model, the entry in a loaded channel list whose details id
 * equals channelId. A null channelId does nothing, and an id missing from the list is only logged.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import logging.AppLogger

/** Выбирает канал открытия [channelId] в загруженном списке, если он там есть. */
internal class ChannelLookupCallback(
    private val model: NewUiTvViewModel,
    private val channelId: Int?,
) : Function1<List<ChannelItem>, Unit> {
    override fun invoke(p1: List<ChannelItem>) {
                val id = channelId ?: return
                // find returns the first match, so duplicate ids select the earliest entry.
                val channelItem = p1.find { it.details.id == id }
                if (channelItem != null) {
                    model.selectChannel(channelItem)
                } else {
                    AppLogger.log("NewUiTv: канал $id не найден — деградация в состояние А")
                }
    }
}
