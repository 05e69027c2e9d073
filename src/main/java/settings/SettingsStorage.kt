package settings

/**
 * The app's stored user settings, as the screens and dialogs read and write them (the auth data
 * store implements it).
 */
interface SettingsStorage {
    /** Seek step of the player, in seconds. */
    fun getSeekStep(): Int

    fun setSeekStep(seconds: Int)
}
