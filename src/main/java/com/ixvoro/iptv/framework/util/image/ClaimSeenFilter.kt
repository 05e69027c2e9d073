package com.ixvoro.iptv.framework.util.image

internal val ClaimHttpFilter: (String) -> Boolean = { url -> url.startsWith("http://") || url.startsWith("https://") }
