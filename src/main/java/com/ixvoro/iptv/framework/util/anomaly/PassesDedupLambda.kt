package com.ixvoro.iptv.framework.util.anomaly

import kotlin.jvm.internal.Ref

/** Stores [timestampMillis] for a key unless it was seen less than a minute ago; sets [changed] when it stores. */
internal class PassesDedupLambda(
    private val timestampMillis: Long,
    private val changed: Ref.BooleanRef,
) : (String, Long?) -> Long? {
    override fun invoke(key: String, last: Long?): Long? {
        // A key with no stored time always passes; e.g. last 10_000 holds at 69_999 and is
        // replaced at 70_000.
        return if (last == null || timestampMillis - last >= 60_000L) {
            changed.element = true; timestampMillis
        } else last
    }
}
