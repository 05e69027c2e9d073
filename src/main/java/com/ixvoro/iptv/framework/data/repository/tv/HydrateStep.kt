/*
 * Wraps the channels repository's hydrate call as a suspend step taking a reason and returning the
 * result's value.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.data.local_data.channels_data.ChannelsRepository

private class HydrateStep(
    private val hydrator: ChannelsRepository
) : suspend (reason: String) -> Any? {
    override suspend operator fun invoke(reason: String): Any? = hydrator.hydrate(reason).value
}
