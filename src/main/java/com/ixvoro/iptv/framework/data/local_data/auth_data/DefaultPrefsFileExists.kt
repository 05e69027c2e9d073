package com.ixvoro.iptv.framework.data.local_data.auth_data

import android.content.Context
import java.io.File

/** Checks whether the shared preferences file `name` (or its `.bak` backup) exists on disk. */
internal object DefaultPrefsFileExists : (Context, String) -> Boolean {
    override fun invoke(ctx: Context, name: String): Boolean {
        val dir = File(ctx.applicationInfo.dataDir, "shared_prefs")
        // A leftover .bak counts too, since Android restores it when the main file is missing.
        return File(dir, "$name.xml").exists() || File(dir, "$name.xml.bak").exists()
    }
}
