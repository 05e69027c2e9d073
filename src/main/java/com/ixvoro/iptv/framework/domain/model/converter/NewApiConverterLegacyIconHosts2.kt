/*
 * Builds a list of trimmed, lowercased, non-empty comma-separated entries and passes it to d_2.m0.
 */
package com.ixvoro.iptv.framework.domain.model.converter

object NewApiConverterLegacyIconHosts2 : () -> Any {

    override fun invoke(): Any {
        return kotlin.collections.d_2.m0(
            ""
                .split(',')
                .map { it.trim().lowercase() }
                .filter { it.isNotEmpty() }
        )
    }
}
