package navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixvoro.iptv.presentation.newui.tv.archive.NewUiArchiveFragment

/** The new UI's archive screen for one channel. */
object ArchiveRequest {
    /** The archive of channel [channelId] titled [title]; [url] is its catch-up template. */
    @JvmStatic
    fun create(title: String, channelId: Int, url: String?): Fragment = NewUiArchiveFragment().apply {
        arguments = Bundle().apply {
            putInt(NewUiArchiveFragment.ARG_CHANNEL_ID, channelId)
            putString(NewUiArchiveFragment.ARG_CHANNEL_NAME, title)
            putString(NewUiArchiveFragment.ARG_CHANNEL_URL, url)
        }
    }
}
