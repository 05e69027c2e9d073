package com.ixvoro.iptv.framework.util.image

// Passes a URL only the first time it is claimed; later claims are rejected.
internal val ClaimSeenFilter: (String) -> Boolean = { url -> ChannelLogoWarmupShared.taken.add(url) }
