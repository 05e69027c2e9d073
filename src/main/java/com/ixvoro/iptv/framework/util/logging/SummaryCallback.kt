/*
 * Captures one HTTP exchange's request and response details and, when invoked, forwards them with
 * the timing data to LoggingInterceptor.summary.
 */
package com.ixvoro.iptv.framework.util.logging

private class SummaryCallback(
    private val method: String,
    private val url: String,
    private val host: String,
    private val statusCode: Int,
    private val requestBytes: Long,
    private val responseBytes: Long,
    private val logger: LoggingInterceptor,
    private val tag: String,
    private val requestHeaders: String,
    private val responseHeaders: String,
) : (Any?, Any?) -> Unit {
    /**
     * Both arguments arrive untyped: durationMs may be any Number and is narrowed to Long, for
     * example 12.7 becomes 12, while truncated must be a Boolean; null or another type throws.
     */
    override fun invoke(durationMs: Any?, truncated: Any?) {
        LoggingInterceptor.summary(
            method,
            url,
            host,
            statusCode,
            requestBytes,
            responseBytes,
            logger,
            tag,
            requestHeaders,
            responseHeaders,
            (durationMs as Number).toLong(),
            truncated as Boolean,
        )
    }
}
