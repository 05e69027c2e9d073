/*
 * Handles the password dialog's result: only when it reports true does it open
 * AlterexStartGenreSelect for the stored genre through the parent adapter's navigationCallback;
 * the result must be a Boolean.
 */
package com.ixvoro.iptv.presentation.adapters.startup

import app.screen.AlterexStartGenreSelect

class StartGenrePasswordCallback(
    private val navigator: StartupFragmentMenuAdapter,
    private val genreId: Int,
    private val genreName: String
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (result as Boolean) {
            navigator.navigationCallback.invoke(AlterexStartGenreSelect(genreName, genreId))
        }
    }
}
