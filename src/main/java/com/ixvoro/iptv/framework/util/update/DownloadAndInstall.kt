/*
 * Downloads an offered update and hands the APK to the system package installer. On the IO
 * dispatcher it first clears the manager's cached offer and check time. It then passes the URL,
 * clientConfig, expected sha256 and progress listener to downloadApk. It switches to the Main
 * dispatcher to turn the file into a FileProvider content URI and start an ACTION_VIEW install
 * intent. Unlike checkForUpdates, it does not swallow errors: any failure is logged, the cache is
 * reset again and the exception is rethrown to the caller. A normal return means only that the
 * installer screen was launched, not that the package was installed.
 */
package com.ixvoro.iptv.framework.util.update

import android.content.Intent
import androidx.core.content.FileProvider
import j4.AppLog
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.update2.downloadApk

/**
 * The function suspends until the download and the intent launch are done. progressListener goes
 * unchanged to downloadApk, so that function decides which thread calls it and what values it
 * receives.
 */
suspend fun UpdateManager.downloadAndInstall(
    info: UpdateInfo,
    progressListener: (progress: Int) -> Unit
) {
    withContext(Dispatchers.IO) {
        try {
            AppLogger.sendInternal(
                "UpdateManager: ======== STARTING UPDATE PROCESS ========",
                "/internal/message",
                "INTERNAL"
            )
            AppLogger.info("UpdateManager: Update version: ${info.versionName} (${info.versionCode})")
            AppLogger.sendInternal(
                "UpdateManager: Current version: 1.8 (18)",
                "/internal/message",
                "INTERNAL"
            )
            AppLogger.info("UpdateManager: Download URL: ${info.apkUrl}")
            AppLogger.info("UpdateManager: Expected size: ${info.sizeBytes / 1024 / 1024}MB")

            // Clear update cache before downloading/installing
            cachedUpdateInfo = null
            // With cachedUpdateInfo null and lastCheckTime 0, the next checkForUpdates always queries
            // the server instead of offering this version again.
            lastCheckTime = 0

            // Download APK
            val apkFile = downloadApk(info.apkUrl, clientConfig, info.sha256, progressListener)

            // Reaching this point means downloadApk returned a file. Any exception it throws skips
            // the install step and goes straight to the outer catch.
            AppLogger.sendInternal(
                "UpdateManager: ✅ APK downloaded successfully",
                "/internal/message",
                "INTERNAL"
            )
            AppLogger.info("UpdateManager:    File: ${apkFile.absolutePath}")
            // length() returns a Long, so the divisions truncate. A 5,767,168-byte file logs as
            // 5MB, and any file under 1,048,576 bytes logs as 0MB.
            AppLogger.info("UpdateManager:    Size: ${apkFile.length() / 1024 / 1024}MB")

            // Check for installer permission
            if (!installer.context.packageManager.canRequestPackageInstalls()) {
                // The permission result only chooses which messages are logged. The process
                // continues to the install step whether or not the permission is granted.
                AppLogger.sendInternal(
                    "UpdateManager: ⚠️ WARNING - No permission to install APKs",
                    "/internal/message",
                    "INTERNAL"
                )
                AppLogger.sendInternal(
                    "UpdateManager: This may cause 'package conflicts' or installation failures",
                    "/internal/message",
                    "INTERNAL"
                )
                AppLogger.sendInternal(
                    "UpdateManager: User may need to enable 'Install unknown apps' in settings",
                    "/internal/message",
                    "INTERNAL"
                )
            } else {
                AppLogger.sendInternal(
                    "UpdateManager: ✅ App has permission to install APKs",
                    "/internal/message",
                    "INTERNAL"
                )
            }

            // Install APK on Main thread with detailed logging
            withContext(Dispatchers.Main) {
                // The inner catch only logs details and rethrows. The outer catch then also runs,
                // so every install failure resets the cache as well.
                try {
                    val context = installer.context

                    // Log current app info
                    AppLogger.sendInternal(
                        "UpdateInstaller: ======== INSTALLATION DEBUG ========",
                        "/internal/message",
                        "INTERNAL"
                    )
                    AppLogger.info("UpdateInstaller: APK file: ${apkFile.absolutePath}")
                    AppLogger.info("UpdateInstaller: APK size: ${apkFile.length() / 1024 / 1024}MB")
                    AppLogger.info("UpdateInstaller: APK exists: ${apkFile.exists()}")
                    AppLogger.info("UpdateInstaller: Current package: ${context.packageName}")

                    // Check if we can install packages
                    if (!installer.context.packageManager.canRequestPackageInstalls()) {
                        AppLogger.sendInternal(
                            "UpdateInstaller: ❌ WARNING - No permission to install packages!",
                            "/internal/message",
                            "INTERNAL"
                        )
                        AppLogger.sendInternal(
                            "UpdateInstaller: User needs to enable 'Install unknown apps' in settings",
                            "/internal/message",
                            "INTERNAL"
                        )
                    }

                    // This authority must match the authority of a FileProvider declared for the
                    // app. For package p it is p.provider. getUriForFile throws when the file is
                    // not under a path that the provider is configured to share.
                    val authority = "${context.packageName}.provider"
                    AppLogger.info("UpdateInstaller: FileProvider authority: $authority")

                    val uri = try {
                        FileProvider.getUriForFile(
                            context,
                            authority,
                            apkFile
                        )
                    } catch (e: Exception) {
                        // The error is rethrown after logging so that it reaches both enclosing
                        // catch blocks.
                        AppLogger.info("UpdateInstaller: ❌ FileProvider error - ${e.message}")
                        throw e
                    }

                    AppLogger.info("UpdateInstaller: APK URI: $uri")

                    // A content URI with a read grant lets the installer open the app's private
                    // file without exposing a file path. FLAG_ACTIVITY_NEW_TASK is required for
                    // startActivity when context is not an Activity.
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        // Assigning flags replaces any flags already set. addFlags must therefore
                        // come after this assignment, or the persistable grant would be lost.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                        addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                    }

                    // Check if there's an activity that can handle this intent
                    val activities =
                        context.packageManager.queryIntentActivities(
                            intent,
                            0
                        )
                    AppLogger.info("UpdateInstaller: Found ${activities.size} activities that can handle install intent")

                    // With no matching activity, startActivity would throw
                    // ActivityNotFoundException. Checking first produces a clearer message, and
                    // the thrown Exception follows the same catch path.
                    if (activities.isEmpty()) {
                        AppLogger.sendInternal(
                            "UpdateInstaller: ❌ No activities found to handle APK installation",
                            "/internal/message",
                            "INTERNAL"
                        )
                        throw Exception("No package installer found on device")
                    }

                    // startActivity returns once the intent is dispatched. The user still has to
                    // confirm in the installer, so nothing after this line shows whether
                    // installation succeeded.
                    context.startActivity(intent)

                    AppLogger.sendInternal(
                        "UpdateInstaller: ✅ Installation intent started successfully",
                        "/internal/message",
                        "INTERNAL"
                    )
                    AppLogger.sendInternal(
                        "UpdateInstaller: ======== END INSTALLATION DEBUG ========",
                        "/internal/message",
                        "INTERNAL"
                    )

                } catch (e: Exception) {
                    AppLogger.sendInternal(
                        "UpdateInstaller: ❌ CRITICAL ERROR during installation:",
                        "/internal/message",
                        "INTERNAL"
                    )
                    AppLogger.info("UpdateInstaller:    Error type: ${e.javaClass.simpleName}")
                    AppLogger.info("UpdateInstaller:    Error message: ${e.message}")
                    AppLogger.info("UpdateInstaller:    Stack trace: ${e.stackTraceToString()}")
                    AppLogger.sendInternal(
                        "UpdateInstaller: ======== END ERROR DEBUG ========",
                        "/internal/message",
                        "INTERNAL"
                    )
                    throw e
                }
            }

            AppLogger.sendInternal(
                "UpdateManager: ✅ Installation intent launched successfully",
                "/internal/message",
                "INTERNAL"
            )
            AppLogger.sendInternal(
                "UpdateManager: ======== UPDATE PROCESS COMPLETED ========",
                "/internal/message",
                "INTERNAL"
            )

        } catch (e: Exception) {
            AppLogger.sendInternal(
                "UpdateManager: ❌ CRITICAL ERROR during update process:",
                "/internal/message",
                "INTERNAL"
            )
            AppLogger.info("UpdateManager:    Error: ${e.javaClass.simpleName}")
            AppLogger.info("UpdateManager:    Message: ${e.message}")

            // Clear cached update info on error
            AppLogger.sendInternal(
                "UpdateManager:    Clearing cached update info due to error",
                "/internal/message",
                "INTERNAL"
            )
            AppLogger.sendInternal(
                "UpdateManager: ======== UPDATE PROCESS FAILED ========",
                "/internal/message",
                "INTERNAL"
            )

            // This repeats the reset done before the download. A failed attempt then leaves no
            // stale offer, and the next checkForUpdates must query the server. Rethrowing lets the
            // caller report the failure.
            cachedUpdateInfo = null
            lastCheckTime = 0
            throw e
        }
    }
}
