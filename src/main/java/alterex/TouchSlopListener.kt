package alterex

/** The vertical drag, in pixels, beyond which a drag past a list's edge turns the page. */
class TouchSlopListener(val threshold: Int) {
    /** True when a drag of [dy] pixels is long enough. */
    fun exceeds(dy: Float): Boolean = kotlin.math.abs(dy) > threshold
}
