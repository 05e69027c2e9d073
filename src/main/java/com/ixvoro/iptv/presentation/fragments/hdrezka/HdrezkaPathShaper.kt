package com.ixvoro.iptv.presentation.fragments.hdrezka

/** Преобразует каждую часть пути запроса через [HdrezkaPathSegment.shape]. */
internal object HdrezkaPathShaper : (String) -> Any? {
    /**
     * The result type is Any?, so callers must handle null and non-string results.
     */
    override fun invoke(value: String): Any? = HdrezkaPathSegment.shape(value)
}
