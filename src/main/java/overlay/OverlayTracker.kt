package overlay

/** Where the overlay permission stands relative to the current boot. */
object OverlayTracker {
    /** "never" (not seen granted), "this_boot" or "earlier_boot". */
    fun evaluate(seenBoot: Int?, currentBoot: Int): String = when {
        seenBoot == null -> "never"
        currentBoot < 0 || seenBoot == currentBoot -> "this_boot"
        else -> "earlier_boot"
    }
}
