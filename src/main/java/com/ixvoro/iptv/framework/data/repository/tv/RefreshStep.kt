/*
 * A suspend step that passes a reason on to the channel list refresher.
 */
package com.ixvoro.iptv.framework.data.repository.tv

private class RefreshStep(
    private val source: ChannelListRefresher
) : suspend (String) -> Any? {
    override suspend operator fun invoke(reason: String): Any? = source.refresh(reason)
}
