/*
 * Runs as a WorkManager coroutine job that asks the broadcast manager for messages not yet shown,
 * using no user token, and re-announces each one as an app-internal Android broadcast whose extras
 * carry the message fields. doWork drives the check and hands each message to broadcastMessage,
 * and the companion constants define the action and extra keys a receiver must use to read them.
 */
package com.ixvoro.iptv.framework.util.broadcast

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO
import broadcast.BroadcastManagerProvider
import logging.AppLogger
/**
 * Worker that checks for new broadcast messages
 */
class BroadcastCheckWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        AppLogger.logInternal("BroadcastCheckWorker: Starting broadcast check...", "/internal/message", "INTERNAL")

        // Any exception, including one from obtaining the manager, ends in Result.retry so
        // WorkManager reschedules the run; an empty result still counts as success.
        try {
            val broadcastManager = BroadcastManagerProvider.get(applicationContext)

            // No token is passed, so only general messages are checked
            val unshownMessages = broadcastManager.getUnshownMessages(null)

            // This worker stores no shown IDs itself.
            if (unshownMessages.isNotEmpty()) {
                AppLogger.info("BroadcastCheckWorker: Found ${unshownMessages.size} new messages")

                // Broadcast each new message to the app
                unshownMessages.forEach { message ->
                    broadcastMessage(message)
                }
            } else {
                AppLogger.logInternal("BroadcastCheckWorker: No new messages", "/internal/message", "INTERNAL")
            }

            return Result.success()
        } catch (e: Exception) {
            AppLogger.info("BroadcastCheckWorker: Error checking messages - ${e.message}")
            return Result.retry()
        }
    }

    fun broadcastMessage(message: BroadcastMessageDTO) {
        AppLogger.info("BroadcastCheckWorker: Sending broadcast for message: ${message.id}")

        val intent = Intent(BROADCAST_ACTION).apply {
            // Limiting the intent to this app's package keeps receivers in other apps from getting
            // it.
            setPackage(applicationContext.packageName)
            putExtra(EXTRA_MESSAGE_ID, message.id)
            putExtra(EXTRA_MESSAGE_TITLE, message.title)
            putExtra(EXTRA_MESSAGE_TEXT, message.message)
            // Type and priority travel as their name strings, so a receiver has to map them back
            // by name.
            putExtra(EXTRA_MESSAGE_TYPE, message.type.name)
            putExtra(EXTRA_MESSAGE_PRIORITY, message.priority.name)
        }

        applicationContext.sendBroadcast(intent)
    }

    /**
     * A receiver must filter on BROADCAST_ACTION and read extras with these exact keys, so
     * renaming one breaks that contract.
     */
    companion object {
        const val BROADCAST_ACTION = "com.ixvoro.iptv.NEW_BROADCAST_MESSAGE"
        const val EXTRA_MESSAGE_ID = "message_id"
        const val EXTRA_MESSAGE_TITLE = "message_title"
        const val EXTRA_MESSAGE_TEXT = "message_text"
        const val EXTRA_MESSAGE_TYPE = "message_type"
        const val EXTRA_MESSAGE_PRIORITY = "message_priority"
    }
}
