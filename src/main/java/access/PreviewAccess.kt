package access

import channel.model.ChannelData
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore

/** An 18+ channel is not previewed while the adult session is closed. */
fun isPreviewLocked(info: ChannelData): Boolean = info.isAdultChannel && !AuthDataStore.adultSessionOpen()
