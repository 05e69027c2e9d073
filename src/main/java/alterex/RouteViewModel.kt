package alterex

import androidx.lifecycle.ViewModel

/** Remembers, for as long as the screen's view model lives, that its arguments' route was applied. */
class RouteViewModel : ViewModel() {
    var routed: Boolean = false
}
