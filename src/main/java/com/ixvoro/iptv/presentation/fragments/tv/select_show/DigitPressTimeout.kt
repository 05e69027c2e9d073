/*
 * After a debounce pause, switches to the channel whose number was typed, but only if no further
 * digit changed the query in the meantime. It finds the number in the view model's channel list
 * and saves the list position, channel id, genre and sort type to SharedPreferences. It then
 * selects the channel, scrolls to it and posts a focus restore. Whether a channel matched or not,
 * the query is cleared and the indicator hidden.
 */
package com.ixvoro.iptv.presentation.fragments.tv.select_show

import android.view.View
import app.tvfocus.FocusRestoreTask
import com.ixvoro.iptv.framework.data.enums.TvSortType
import kotlinx.coroutines.delay
import logging.AppLogger

suspend fun digitPressTimeout(fragment: TvChannelShowLiveSelectFragment, digits: String) {
    // This delay can be cancelled. A newer digit cancels this job here, so none of the code below
    // runs for the older input.
    delay(fragment.DEBOUNCE_DELAY_MS)

    // Проверяем что digits не изменились во время timeout
    if (fragment.searchQuery == digits) {
        // Leading zeros are dropped, so "007" becomes 7. "0" or "00" gives 0, which is rejected
        // below but still clears the input.
        val channelNumber = fragment.searchQuery.toIntOrNull()
                if (channelNumber != null && channelNumber >= 1) {
                    AppLogger.log("🔢 Channel Select: Auto-switching to channel $channelNumber after timeout")

                    // Поиск канала по номеру в списке каналов
                    val channels = fragment.viewModel.channels.value ?: emptyList()
                    // Matches on the channel's own number, not its list position. The first match
                    // wins, and the index is a position in the list as it is currently ordered.
                    val channelIndex = channels.indexOfFirst { it.entity.number == channelNumber }

                    if (channelIndex >= 0) {
                        AppLogger.log("✅ Channel Select: Found channel at index $channelIndex for number $channelNumber")

                        // Сохраняем канал и сортировку в SharedPreferences при переключении по номеру
                        val channel = channels[channelIndex]
                        // With no genre argument, the saved keys use genre 0.
                        val genreId = fragment.arguments?.getInt("EXTRA_TV_GENRE_ID", 0) ?: 0
                        val sortType = fragment.viewModel.sortType.value ?: TvSortType.NUMBER
                        val prefs = fragment.requireContext().getSharedPreferences("TvChannelSelectPrefs", android.content.Context.MODE_PRIVATE)
                        prefs.edit().apply {
                            // The key includes the genre, so each genre keeps its own saved
                            // position.
                            putInt("saved_channel_index_genre_$genreId", channelIndex)
                            // A channel with no id is stored as -1.
                            putInt("saved_channel_id", channel.entity.id ?: -1)
                            putInt("current_genre_id", genreId)
                            // The enum ordinal is stored, so reordering TvSortType changes what
                            // saved values mean.
                            putInt("current_sort_value", sortType.ordinal)
                            apply()
                        }
                        AppLogger.log("💾 ИСПРАВЛЕНО ПРОБЛЕМА №2: Saved channel index $channelIndex for genre $genreId (channel ID: ${channel.entity.id}), sort: $sortType when switching by number")

                        // Выбираем канал
                        fragment.viewModel.selectChannel(channelIndex)

                        // Прокручиваем к каналу и устанавливаем фокус
                        fragment.channelsRecyclerView.scrollToPosition(channelIndex)

                        // Posting lets the focus change run after the scroll has been queued on
                        // the view's message loop.
                        fragment.channelsRecyclerView.post(FocusRestoreTask(fragment, channelIndex, 0))
                    } else {
                        AppLogger.log("⚠️ Channel Select: Channel number $channelNumber not found")
                    }
                } else {
                    AppLogger.log("❌ Channel Select: Invalid channel number: $channelNumber")
                }

                // Очищаем ввод
                fragment.searchQuery = ""
                fragment.digitIndicatorTextView.visibility = View.GONE
                AppLogger.logEvent("🔢 Channel Select: Digit input cleared after timeout", "/internal/message", "INTERNAL")
    } else {
        // The query is left as it is, so the newer coroutine that owns the newer digits can handle
        // it.
        AppLogger.logEvent("🔢 Channel Select: Digit sequence changed during delay - not switching", "/internal/message", "INTERNAL")
    }
}
