package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem

// После подтверждения: остановить текущее и запустить канал из карточки ряда.
internal class RowsCardOk1(private val fragment: NewUiTvFragment, private val channel: ChannelItem, private val groupId: Int?
):(Boolean) -> Unit {
    /**
     * A false result leaves playback untouched. On true, playback is reset before the card's
     * channel starts.
     */
    override fun invoke(p1: Boolean): Unit = p1.let { if (it) {fragment.getViewModel().stopAndReset();fragment.playChannel(channel = channel,categoryId = groupId,persistCategory = true)} }}
