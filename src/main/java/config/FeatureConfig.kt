package config

/**
 * Switches the remote configuration can change at run time.
 */
object FeatureConfig {
    class Flags {
        /**
         * Epoch of the software-video health observation: raising it clears a crash block stored
         * under an older epoch. 0 until the remote configuration sets it.
         */
        @Volatile
        var swVideoHealthEpoch: Long = 0L

        /** The page of the HDrezka screen; empty until the remote configuration sets it. */
        @Volatile
        var hdrezkaUrl: String = ""
    }

    @JvmField
    val flags = Flags()
}
