package daterange

/** An inclusive range of whole days before today (0 = today). */
data class DayRange(@JvmField val minDays: Long, @JvmField val maxDays: Long)
