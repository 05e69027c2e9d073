/*
 * Formats one byte as two lowercase hex digits; 10 becomes 0a.
 */
package com.ixvoro.iptv.framework.data.repository.alterex

private object OwnerHexFormat : (Byte) -> String {
    override fun invoke(value: Byte): String = "%02x".format(value)
}
