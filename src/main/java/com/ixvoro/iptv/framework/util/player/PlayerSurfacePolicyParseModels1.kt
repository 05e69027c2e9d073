/*
 * Splits text on commas and passes the resulting parts to d_2.K.
 */
package com.ixvoro.iptv.framework.util.player

private object PlayerSurfacePolicyParseModels1 : (String) -> Any? {

    override fun invoke(s: String): Any? = kotlin.collections.d_2.K(s.split(','))
}
