package events

import player2.PlayerEvent

/*
 * Screen and dialog events of the video library players (movie and series); the player view's
 * own key and button events are the player2 ones.
 */

/** The screen went to the background (onStop): pause and save the position. */
object AppHideEvent : PlayerEvent

/** The screen is shown again (onResume): resume playback and show the toolbar. */
object AppReentryEvent : PlayerEvent

/** Save the viewing position now. */
object SaveProgressEvent : PlayerEvent

/** The player's view is destroyed: save the viewing position. */
object ViewDestroyedEvent : PlayerEvent

/** The exit dialog was closed without leaving the player. */
object ExitDialogDismissedEvent : PlayerEvent

/** The user confirmed leaving the player: save the position; the screen then closes. */
object ExitConfirmEvent : PlayerEvent
