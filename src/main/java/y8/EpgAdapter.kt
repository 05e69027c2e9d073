package y8

/** Log lines of the new UI's focus handling. */
object EpgAdapter {
    /** "[what]: focus on the screen" or "[what]: no focus on the screen". */
    @JvmStatic
    fun describeFocus(what: String, hasFocus: Boolean): String =
        if (hasFocus) "$what: фокус на экране" else "$what: фокуса на экране нет"
}
