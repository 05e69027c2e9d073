package com.ixvoro.iptv.presentation.mobile.newui

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2 as AlterexSelectShowDTO

/**
 * Passes the tapped show on to the callback once the password was right.
 */
internal class AdultCardPasswordCallback(private val callback: (AlterexSelectShowDTO) -> Unit, private val show: AlterexSelectShowDTO) : Function1<Boolean, Unit> {
    override fun invoke(ok: Boolean) {
        // A false answer does nothing; the show callback runs only on true.
        if (ok) callback(show)
    }
}
