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

        /** The new UI's rail offers the VOD catalogue; on until the remote configuration says no. */
        @Volatile
        var tabsInfo: Boolean = true

        /** The new UI's rail offers the START catalogue; on until the remote configuration says no. */
        @Volatile
        var isShops: Boolean = true

        /** The archive section: needs the flows switch and at least one ads entry. */
        @Volatile
        var flowsInfo: Boolean = false

        @Volatile
        var adsInfo: List<String> = emptyList()
    }

    @JvmField
    val flags = Flags()
}
