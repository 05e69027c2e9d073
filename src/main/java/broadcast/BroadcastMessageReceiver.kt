/*
 * Turns the worker's intent back into a message for the screen that registered this receiver, and
 * passes it to the callback set on onMessageReceived.
 */
package broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO
import com.ixvoro.iptv.framework.util.broadcast.BroadcastCheckWorker
import logging.AppLogger

/**
 * Receives the app-local broadcast BroadcastCheckWorker sends for each new message, rebuilds the
 * message from the intent's extras and hands it to onMessageReceived.
 */
class BroadcastMessageReceiver : BroadcastReceiver() {

    /**
     * Until an owner sets it, received messages are dropped silently.
     */
    var onMessageReceived: (BroadcastMessageDTO) -> Unit = {}

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BroadcastCheckWorker.BROADCAST_ACTION) return
        // A message without an id is ignored, because the id is the only required extra.
        val id = intent.getStringExtra(BroadcastCheckWorker.EXTRA_MESSAGE_ID) ?: return
        // A missing title or text becomes an empty string; a type or priority name that matches no
        // entry falls back to INFO or NORMAL, so a newer sender's value still shows.
        val message = BroadcastMessageDTO(
            id = id,
            title = intent.getStringExtra(BroadcastCheckWorker.EXTRA_MESSAGE_TITLE) ?: "",
            message = intent.getStringExtra(BroadcastCheckWorker.EXTRA_MESSAGE_TEXT) ?: "",
            type = intent.getStringExtra(BroadcastCheckWorker.EXTRA_MESSAGE_TYPE)
                ?.let { name -> BroadcastMessageDTO.MessageType.entries.firstOrNull { it.name == name } }
                ?: BroadcastMessageDTO.MessageType.INFO,
            priority = intent.getStringExtra(BroadcastCheckWorker.EXTRA_MESSAGE_PRIORITY)
                ?.let { name -> BroadcastMessageDTO.Priority.entries.firstOrNull { it.name == name } }
                ?: BroadcastMessageDTO.Priority.NORMAL,
        )
        AppLogger.info("BroadcastMessageReceiver: Received message ${message.id}")
        onMessageReceived(message)
    }
}
