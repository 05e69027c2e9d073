/*
 * Passes each message to AppLogger together with the fixed arguments "/internal/channels_hydrate"
 * and "SYSTEM".
 */
package com.ixvoro.iptv.framework.data.local_data.channels_data

import kotlin.jvm.internal.Lambda
import logging.AppLogger

private object OrderedChannelsHydratorLogLambda : Lambda<Unit>(1), (String) -> Unit {

    override operator fun invoke(p1: String) {
        AppLogger.log(
            p1, "/internal/channels_hydrate", "SYSTEM"
        )
    }
}
