package com.ixvoro.iptv.framework.domain.model.dto.update

import androidx.annotation.Keep

/**
 * The server's update.json, read with Gson. Every field has a default, so a key missing from the
 * file keeps it instead of leaving a null in a non-null field.
 */
@Keep
data class UpdateInfo(
    val versionCode: Int = 0,
    val versionName: String = "",
    val apkUrl: String = "",
    val sha256: String = "",
    val sizeBytes: Long = 0L,
    val notes: String = "",
    val mandatory: Boolean = false,
    val rolloutPercent: Int = 0,
)
