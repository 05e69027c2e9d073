/*
 * Callback run with the channel list of a newly applied category. If the channel in
 * selectedChannel is missing from that list, the model previews the list's first channel instead.
 * One log line then records the category, the channel and row counts, the first row's name, and
 * the focused channel marked as switched or kept.
 */
package com.ixvoro.iptv.presentation.newui.tv

import channels.ChannelItem
import logging.AppLogger

/** Колбэк подгрузки списка при смене категории. */
internal class ApplyCategoryCallback(
    private val model: NewUiTvViewModel,
    private val genreId: Int,
    private val genreName: String,
) : Function1<List<ChannelItem>, Unit> {
    override fun invoke(p1: List<ChannelItem>) {
                // Если канала фокуса нет в новом списке, превью переключается на первый канал списка.
                val fresh = model.epgState.value.groups
                val focusId = model.selectedChannel.value?.details?.id
                // A null focus id never counts as gone, so nothing selected means no preview
                // starts. A present focus with an empty list counts as gone, but firstOrNull gives
                // nothing to preview.
                val focusGone =
                    focusId != null && p1.none { it.details.id == focusId }
                if (focusGone) {
                    p1.firstOrNull()?.let { model.previewChannel(it) }
                }
                // Read again after the possible switch so the log names whatever is in focus now.
                val focus = model.selectedChannel.value
                // Example: focus id 7 missing from a 12-channel list logs channels=12 and
                // "switched"; with an empty list it logs "kept".
                AppLogger.log(
                    "NewUiTv: категория «$genreName» (id=$genreId) применена — канало" +
                        "в=${p1.size}, рядов=${fresh.size}, поднят ряд «${fresh.firstOrNull()?.name ?: "—"}»" +
                        ", эфир=«${focus?.details?.name ?: "—"}» (${
                            when {
                                focusGone && p1.isNotEmpty() -> "переключен"
                                else -> "сохранён"
                            }
                        })"
                )
    }
}
