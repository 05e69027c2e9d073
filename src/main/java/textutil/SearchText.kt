package textutil

import java.util.Locale

/** The text as search compares it: trimmed, lower case, «ё» as «е». */
fun String.normalizeForSearch(): String = trim().lowercase(Locale.ROOT).replace('ё', 'е')
