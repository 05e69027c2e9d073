package common

/** The seek steps the settings offer, in seconds. */
object SeekSteps {
    val values: List<Int> = listOf(5, 10, 15, 30, 60, 120, 300)

    const val DEFAULT = 60

    /** A stored value that is not offered is shown as the default step. */
    fun coerce(seconds: Int): Int = if (seconds in values) seconds else DEFAULT
}
