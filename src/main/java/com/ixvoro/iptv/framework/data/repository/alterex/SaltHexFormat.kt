/*
 * Turns a byte into two lowercase hex digits; -1 yields ff.
 */
package com.ixvoro.iptv.framework.data.repository.alterex

private object SaltHexFormat : (Byte) -> String {
    override fun invoke(value: Byte): String = "%02x".format(value)
}
