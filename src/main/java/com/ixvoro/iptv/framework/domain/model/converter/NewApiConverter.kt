package com.ixvoro.iptv.framework.domain.model.converter

import com.ixvoro.iptv.framework.domain.model.dto.new_api.channels.NewChannelResponse
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A genre of the legacy channel list: id, title and the number of its channels. */
data class LegacyGenreDTO(val id: Int, val title: String, val count: Int)

/**
 * A channel in the legacy shape the channel cache is built from. archive is a JSON object with
 * min_timeshift, max_timeshift (seconds) and url (the catch-up template), or JSON null.
 */
data class LegacyChannelDTO(
    val id: Int,
    val number: Int,
    val title: String,
    val description: String,
    val logo: String,
    val age: String,
    val adult: Int,
    val url: String,
    val genres: List<LegacyGenreDTO?>?,
    val archive: JsonElement,
)

data class LegacyChannelListDTO(val data: List<LegacyChannelDTO>)

/**
 * Turns the login answer's channels into the legacy channel list: numbers follow the list order
 * from 1, each channel group becomes a genre (ids from 1 in order of first appearance), and a
 * channel with DVR gets its catch-up window and template as archive.
 */
object NewApiConverter {
    private const val SECONDS_PER_DAY = 86_400L

    fun convertNewChannelsToOldChannels(response: NewChannelResponse): LegacyChannelListDTO {
        val channels = response.channels
        val groupIds = LinkedHashMap<String, Int>()
        channels.forEach { groupIds.getOrPut(it.group) { groupIds.size + 1 } }
        val groupCounts = channels.groupingBy { it.group }.eachCount()
        val data = channels.mapIndexed { index, channel ->
            val catchup = channel.catchup
            val archive: JsonElement = if (channel.dvr_enabled && catchup != null && catchup.catchup_source.isNotEmpty()) {
                val days = catchup.catchup_days.toLongOrNull() ?: channel.dvr_days.toLongOrNull() ?: 0L
                buildJsonObject {
                    put("min_timeshift", 0L)
                    put("max_timeshift", days * SECONDS_PER_DAY)
                    put("url", catchup.catchup_source)
                }
            } else {
                JsonNull
            }
            LegacyChannelDTO(
                id = channel.id.toIntOrNull() ?: (index + 1),
                number = index + 1,
                title = channel.name,
                description = "",
                logo = channel.logo,
                age = channel.age_restriction,
                adult = if (channel.age_restriction.contains("18")) 1 else 0,
                url = channel.stream_url,
                genres = if (channel.group.isEmpty()) emptyList() else listOf(
                    LegacyGenreDTO(groupIds.getValue(channel.group), channel.group, groupCounts[channel.group] ?: 0)
                ),
                archive = archive,
            )
        }
        return LegacyChannelListDTO(data)
    }
}
