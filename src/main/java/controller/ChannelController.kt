package controller

/**
 * Shows a channel in a focusable channel control (FocusChangeDispatcher kind 12 redraws the
 * current one when the control's focus changes).
 */
interface ChannelController {
    fun currentChannel(): Any?
    fun showChannel(channel: Any?)
}
