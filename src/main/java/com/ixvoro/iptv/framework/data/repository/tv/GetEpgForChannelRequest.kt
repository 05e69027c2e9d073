/*
 * Fetches the EPG for one channel. Invoking the request stores a lambda in holder.client that logs
 * the query, calls getEpg and logs how many programs and items came back before returning the
 * NewEpgResponse.
 */
package com.ixvoro.iptv.framework.data.repository.tv

import com.ixvoro.iptv.framework.domain.model.dto.new_api.epg.NewEpgResponse
import com.ixvoro.iptv.framework.util.network.ApiClient
import logging.AppLogger
import app.network2.ClientHolder

internal class GetEpgForChannelRequest(
    private val channelId: String
) : (ClientHolder<NewEpgResponse>) -> Unit {

    /**
     * These query fields are fixed at null, so the log shows only the channelId line and getEpg
     * receives null for each of them.
     */
    private val timezone: String? = null
    private val mode: String? = null
    private val day: String? = null
    private val dates: String? = null
    private val from: String? = null
    private val to: String? = null
    private val limit: Int? = null

    override fun invoke(holder: ClientHolder<NewEpgResponse>) {
        val tag = "NewTvRepository: getEpgForChannel()"

        // The final null passed to getEpg is a ninth argument with no matching field. items may be
        // null and is then counted as 0, so 12 programs with null items log "programs count: 12,
        // items count: 0".
        holder.client = {
            AppLogger.log("$tag: ${
                buildString {
                    append("\n\tchannelId: $channelId")
                    if (timezone != null) append("\n\ttimezone: $timezone")
                    if (mode != null) append("\n\tmode: $mode")
                    if (day != null) append("\n\tday: $day")
                    if (dates != null) append("\n\tdates: $dates")
                    if (from != null) append("\n\tfrom: $from")
                    if (to != null) append("\n\tto: $to")
                    if (limit != null) append("\n\tlimit: $limit")
                }
            }")

            val result = ApiClient._epgRetrofitAPI.getEpg(
                channelId,
                timezone,
                mode,
                day,
                dates,
                from,
                to,
                limit,
                null
            )
            AppLogger.log("$tag: \n\tprograms count: ${result.epg_data.size}, items count: ${result.items?.size ?: 0}")

            result
        }
    }
}
