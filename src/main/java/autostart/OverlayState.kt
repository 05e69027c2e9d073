package autostart

/**
 * What the boot receiver learnt about the last boot: whether the overlay permission was ever seen
 * granted, whether the last shutdown was recorded, and how long ago the permission was first seen.
 */
data class OverlayState(
    @JvmField val overlaySeen: Boolean,
    @JvmField val shutdownRecorded: Boolean,
    @JvmField val overlayAgeSeconds: Long?,
)
