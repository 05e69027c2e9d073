/*
 * Keeps only non-empty strings; whitespace-only strings still pass.
 */
package com.ixvoro.iptv.framework.util.player

private object PlayerSurfacePolicyParseModels3 : (String) -> Boolean {

    override fun invoke(s: String): Boolean = s.length > 0
}
