package time

/** Time texts of the player toolbars. */
object TimeFormatter {

    /** Seconds as "M:SS", or "H:MM:SS" from one hour on; negative values count as 0. */
    @JvmStatic
    fun formatSeconds(seconds: Long): String {
        val total = seconds.coerceAtLeast(0)
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
    }

    /** An epoch time in seconds as the local "HH:mm". */
    @JvmStatic
    fun formatTime(epochSeconds: Long): String =
        java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date(epochSeconds * 1000))

    /** The same text as [formatSeconds]. */
    @JvmStatic
    fun formatDuration(seconds: Long): String = formatSeconds(seconds)
}
