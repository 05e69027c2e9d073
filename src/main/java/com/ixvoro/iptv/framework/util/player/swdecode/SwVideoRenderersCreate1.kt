/*
 * Hands out the SwVideoHealthStore for the context given at construction, fetching it from
 * SwVideoHealthStore.get on each call.
 */
package com.ixvoro.iptv.framework.util.player.swdecode

import android.content.Context
import support.SwVideoHealthStore

internal class SwVideoRenderersHealthProvider(val app: Context) : () -> SwVideoHealthStore {
    override fun invoke(): SwVideoHealthStore = SwVideoHealthStore.get(app)
}
