package homemodel

import com.ixvoro.iptv.presentation.newui.home.NewUiHomeCard
import com.ixvoro.iptv.presentation.newui.home.NewUiHomeSection

/** What a home row reports about its cards. */
interface SectionCallbacks {
    fun onCardClick(section: NewUiHomeSection, card: NewUiHomeCard)

    fun onCardFocus(section: NewUiHomeSection, card: NewUiHomeCard)
}
