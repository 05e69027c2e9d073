/*
 * Passes the collection id and page unchanged to reloadCollection.
 */
package com.ixvoro.iptv.presentation.newui.alterex

internal suspend fun NewUiAlterexViewModel.resetAndLoadCollection(collectionId: String, page: Int) {
    reloadCollection(collectionId, page)
}
