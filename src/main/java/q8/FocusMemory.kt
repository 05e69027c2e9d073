package q8

/**
 * The position focused last on a screen of the new UI, per screen and per list [key] (a catalogue
 * with its genre and sort), so a screen that comes back puts the focus where it was.
 */
object FocusMemory {
    private val positions = HashMap<String, Int>()

    @JvmStatic
    @Synchronized
    fun remember(screen: Enum<*>, key: String, index: Int) {
        positions["${screen.name}|$key"] = index
    }

    /** The position remembered for [key] on [screen], or -1. */
    @JvmStatic
    @Synchronized
    fun recall(screen: Enum<*>, key: String): Int = positions["${screen.name}|$key"] ?: -1
}
