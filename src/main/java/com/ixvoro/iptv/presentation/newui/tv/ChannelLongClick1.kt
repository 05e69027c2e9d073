package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.data.repository.tv.TvRepositoryImpl

// Чтение: достать канал по id из репозитория.
internal suspend fun channelLongClick1(fragment: NewUiTvFragment, streamId: Int) = (fragment.getViewModel().repository as TvRepositoryImpl).getChannel(streamId)
