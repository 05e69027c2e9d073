package com.ixvoro.iptv.framework.domain.model.dto.tv.channel

/** The ordered channel under the name the new UI's screens import. */
typealias TvChannelsOrderedDTO = channel.model.TvChannelsOrderedDto
