/*
 * Supplies a new MobileAlterexShowSelectFragment on every invocation, as a Fragment factory.
 */
package com.ixvoro.iptv.presentation.mobile

import androidx.fragment.app.Fragment
import com.ixvoro.iptv.presentation.mobile.legacy.MobileAlterexShowSelectFragment

object ScreenAlterexSelectFactory : () -> Fragment {
    override operator fun invoke(): Fragment = MobileAlterexShowSelectFragment()
}
