/*
 * Builds replacement text from a match: element 1 of match.a(), then element 2 with every
 * ChannelEntity.tokenPattern hit removed, then the suffix.
 */
package com.ixvoro.iptv.framework.util.network

import re.d_2

private class StreamTokenSuffixPolicyApplySuffix1(private val suffix: String) : (d_2) -> String {

    override fun invoke(match: d_2): String {
        val cleanId = ChannelEntity.tokenPattern.replace(match.a()[2], "")
        return match.a()[1] + cleanId + suffix
    }
}
