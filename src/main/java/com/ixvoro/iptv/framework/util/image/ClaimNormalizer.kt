/*
 * Trims a possibly null URL, turning null into an empty string.
 */
package com.ixvoro.iptv.framework.util.image

internal val ClaimNormalizer: (String?) -> String = { url ->
    url?.trim().orEmpty()
}
