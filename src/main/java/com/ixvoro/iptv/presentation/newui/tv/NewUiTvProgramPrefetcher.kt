package com.ixvoro.iptv.presentation.newui.tv

import com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.AppLogger
import tvstate.CachedPrograms
import tvstate.ProgramRequest

/**
 * Fetches the now/next programmes of the channel cards, [MAX_IN_FLIGHT] at a time, one fetch per
 * guide key however many cards wait for it ([subscribers]). Results are cached until the current
 * programme ends (at most [MAX_AGE_MS]); a failure is cached for [FAILURE_AGE_MS].
 */
class NewUiTvProgramPrefetcher(
    val scope: CoroutineScope,
    private val fetch: suspend (Int, String) -> Any?,
    val onPrograms: (Int, CachedPrograms) -> Unit,
    val clock: () -> Long = { System.currentTimeMillis() },
) {
    val subscribers: MutableMap<String, LinkedHashSet<Int>> = LinkedHashMap()
    val inFlight: MutableSet<String> = HashSet()
    val queue: ArrayDeque<ProgramRequest> = ArrayDeque()
    val cache: MutableMap<String, CachedPrograms> = HashMap()

    fun processQueue() {
        while (inFlight.size < MAX_IN_FLIGHT) {
            val request = queue.removeFirstOrNull() ?: return
            inFlight.add(request.key)
            scope.launch {
                val programs = try {
                    @Suppress("UNCHECKED_CAST")
                    (fetch(request.channelId, request.epgId ?: request.key) as? List<TvShowDTO>).orEmpty()
                } catch (e: CancellationException) {
                    inFlight.remove(request.key)
                    throw e
                } catch (e: Exception) {
                    AppLogger.log("NewUiTv: программа канала ${request.channelId} не получена — ${e.message}")
                    null
                }
                val now = clock()
                val expiresAt = if (programs == null) {
                    now + FAILURE_AGE_MS
                } else {
                    val nowSec = now / 1000
                    val currentEnd = programs.firstOrNull { nowSec >= it.start && nowSec < it.end }?.end
                    // The entry lasts until the current programme ends, at most MAX_AGE_MS from now.
                    if (currentEnd != null) minOf(now + MAX_AGE_MS, currentEnd * 1000) else now + MAX_AGE_MS
                }
                val cached = CachedPrograms(programs.orEmpty(), expiresAt)
                cache[request.key] = cached
                inFlight.remove(request.key)
                subscribers.remove(request.key)?.forEach { channelId -> onPrograms(channelId, cached) }
                processQueue()
            }
        }
    }

    companion object {
        const val MAX_IN_FLIGHT = 4
        const val MAX_AGE_MS = 15L * 60 * 1000
        const val FAILURE_AGE_MS = 60L * 1000
    }
}
