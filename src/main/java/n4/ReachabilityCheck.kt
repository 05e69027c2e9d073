package n4

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The subscription notice the screens show over their content: null while none is due, else the
 * text to show (the subscription has run out).
 */
object ReachabilityCheck {
    val flow = MutableStateFlow<String?>(null)

    fun isSubscriptionExpired(): Boolean = flow.value != null
}
