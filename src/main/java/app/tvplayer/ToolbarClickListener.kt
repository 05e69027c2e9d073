package app.tvplayer

import android.view.View
import com.ixvoro.iptv.presentation.fragments.tv.player.TvChannelShowLivePlayerFragment

/**
 * A tap on the live player's screen shows or hides its toolbar.
 */
class ToolbarClickListener(private val fragment: TvChannelShowLivePlayerFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.viewModel.toggleToolbar()
    }
}
