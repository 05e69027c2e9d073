package com.ixvoro.iptv.presentation.newui.tv

import java.util.concurrent.CancellationException

import scheduling.awaitTurn
import tvdata.CachedShow
import tvdata.PrefetchTarget

/** Загружает программу одного канала, кэширует её и публикует результат. */
internal suspend fun pumpTarget(prefetcher: NewUiTvProgramPrefetcher, target: PrefetchTarget) {
    val key = target.key
    // Waits for its turn before fetching, so fetches run in order.
    awaitTurn()
    val show = try {
        prefetcher.fetchShow(target.channelId, target.date)
    } catch (ce: CancellationException) {
        // Cancellation is rethrown so it is not cached as a failure.
        throw ce
    } catch (ex: Throwable) {
        // Неудача кэшируется на минуту.
        prefetcher.cache[key] = CachedShow(null, prefetcher.clock() + 60000L)
        prefetcher.publish(key, null)
        // Returning here keeps the failure entry from being overwritten.
        return
    }
    // Запись действительна до ближайшего из моментов: через 15 минут или через длительность передачи.
    val expiresAt = if (show != null) {
        prefetcher.clock() + minOf(900000L, show.durationSec * 1000L)
    } else 900000L + prefetcher.clock()
    prefetcher.cache[key] = CachedShow(show, expiresAt)
    prefetcher.publish(key, show)
}
