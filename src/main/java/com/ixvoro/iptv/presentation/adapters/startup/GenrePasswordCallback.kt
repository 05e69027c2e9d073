/*
 * Handles the password dialog's result: only when it reports true does it ask the parent adapter's
 * navigationCallback to open AlterexMovieSelect for the stored genre.
 */
package com.ixvoro.iptv.presentation.adapters.startup

import app.screen.AlterexMovieSelect

class GenrePasswordCallback(
    private val navigator: StartupFragmentMenuAdapter,
    private val genreId: Int,
    private val genreName: String
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        if (result as Boolean) {
            navigator.navigationCallback.invoke(AlterexMovieSelect(genreName, genreId))
        }
    }
}
