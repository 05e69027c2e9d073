package com.ixvoro.iptv.presentation.newui.tv

// Запись: сохранить избранное.
internal suspend fun channelLongClick2(fragment: NewUiTvFragment, streamId: Int, fav: Boolean) { fragment.getViewModel().setChannelFavourite(streamId, fav) }
