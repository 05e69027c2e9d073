package com.ixvoro.iptv.framework.util.network

/**
 * The stream token of a channel link: the value of its `token` query parameter. A token may end
 * in a suffix ("~" and the rest) that the portal pins to the token; the token without it is the
 * token's base.
 */
object ChannelEntity {
    /** The suffix part at the end of a token value. */
    val tokenPattern = Regex("~[^~&#]*$")

    /** The link split into everything up to "token=" and the token value. */
    private val tokenParam = Regex("^(.*?[?&]token=)([^&#]*)")

    private fun tokenValue(link: String): String? =
        tokenParam.find(link)?.groupValues?.get(2)?.takeIf { it.isNotEmpty() }

    /** The token's base (without a suffix), or null when the link has no token. */
    fun tokenOf(link: String): String? =
        tokenValue(link)?.replace(tokenPattern, "")?.takeIf { it.isNotEmpty() }

    /** The token's suffix, or null when it has none. */
    fun suffixOf(link: String): String? =
        tokenValue(link)?.let { tokenPattern.find(it)?.value }

    /**
     * The link with [suffix] in place of the token's own suffix; a suffix that is not of the
     * "~…" form leaves the link unchanged.
     */
    fun withSuffix(link: String, suffix: String): String {
        if (!tokenPattern.matches(suffix)) return link
        return tokenParam.replace(link) { match ->
            match.groupValues[1] + tokenPattern.replace(match.groupValues[2], "") + suffix
        }
    }
}
