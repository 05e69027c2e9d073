/*
 * Enumerates four layout constants: AS_INFLATED and three SURFACE_ variants.
 */
package com.ixvoro.iptv.framework.util.player

enum class PlayerSurfacePolicyVideoLayout {
    AS_INFLATED,
    SURFACE_LEGACY_THEME,
    SURFACE_NEWUI_THEME,
    SURFACE_NEWUI_PREVIEW,
}
