/*
 * Sets Json builder options: unknown keys ignored, null values not written, lenient parsing
 * allowed.
 */
package com.ixvoro.iptv.framework.util.network

import kotlinx.serialization.json.JsonBuilder

object JsonConfig : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.explicitNulls = false
        builder.isLenient = true
    }
}
