/*
 * Returns MobileSpecs.specAt for the given integer, always as a non-null layout spec.
 */
package com.ixvoro.iptv.presentation.newui.player

import com.ixvoro.iptv.presentation.mobile.MobileSpecs

private class NewUiPlayerLayoutSpecFor1 : (Int) -> LayoutSpec? {
    override fun invoke(param: Int): LayoutSpec = MobileSpecs.specAt(param)
}
