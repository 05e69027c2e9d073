package com.ixvoro.iptv.framework.util.image

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** Launches two workers that take queued logo URLs and fetch them through
 *  Glide. */
internal val ChannelLogoWarmupWorkers: () -> List<kotlinx.coroutines.Job> = {
    val scope = ChannelLogoWarmupShared.scope

    List(2) { index ->
        scope.launch {
            while (true) {
                // While the flag is set only the first worker may go on, otherwise both.
                ChannelLogoWarmupShared.readyFlow.first { flag -> index < if (flag) 1 else 2 }

                // The flag is checked before waiting, so a flag change only takes effect on the
                // next loop.
                val (context, url) = ChannelLogoWarmupShared.queue.receive()

                // Fetch errors are swallowed so one bad URL does not end the worker loop.
                try {
                    context
                        .let(com.bumptech.glide.Glide::with)
                        .asFile()
                        .load(url)
                        .submit()
                        .get()
                } catch (e: Exception) {
                }
            }
        }
    }
}
