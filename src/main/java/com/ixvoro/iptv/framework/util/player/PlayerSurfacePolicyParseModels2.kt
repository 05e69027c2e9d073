/*
 * Normalizes one string by delegating to EpgAdapter.normalize.
 */
package com.ixvoro.iptv.framework.util.player

private object PlayerSurfacePolicyParseModels2 : (String) -> String {

    override fun invoke(s: String): String = EpgAdapter.normalize(s)
}
