/*
 * Wraps a value in single quotes, so abc becomes 'abc'; quotes already inside the value stay as
 * they are.
 */
package com.ixvoro.iptv.framework.domain.model.converter

object NewApiConverterConvertNewChannelsToOldChannels1_1 : (String) -> String {

    override fun invoke(value: String): String {
        return "\'$value\'"
    }
}
