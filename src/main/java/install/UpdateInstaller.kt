package install

import android.content.Context

/**
 * Holds the context the update's install intent is started from (see downloadAndInstall).
 */
class UpdateInstaller(@JvmField val context: Context)
