/*
 * Downloads an update APK into the app cache, reports progress, then checks its SHA-256 digest
 * before returning it. Older update_*.apk files are removed first, and the response is streamed
 * once into a new file named with the current timestamp. The finished file is read again to
 * compute the digest, and a mismatch deletes the file and throws.
 */
package app.update2

import logging.AppLogger
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Request
import com.ixvoro.iptv.framework.util.network.BackendOverride

suspend fun downloadApk(
    url: String,
    downloader: UpdateClientConfig,
    expectedSha256: String,
    onProgress: (Int) -> Unit
): File {
    AppLogger.log("UpdateDownloader: Starting download from $url")
    
    val request = Request.Builder().url(BackendOverride.url(url)).build()
    val response = downloader.httpClient.newCall(request).execute()
    
    if (!response.isSuccessful) {
        response.close()
        throw IOException("Failed to download APK: ${response.code}")
    }

    val updateDir = File(downloader.context.cacheDir, "UpdateApp")
    if (!updateDir.exists()) {
        updateDir.mkdirs()
    } else {
        // Only files matching the update_*.apk pattern are removed, so anything else in this
        // directory stays.
        updateDir.listFiles()?.forEach { file ->
            if (file.name.startsWith("update_") && file.name.endsWith(".apk")) {
                val deleted = file.delete()
                AppLogger.log("UpdateDownloader: Cleaned old APK: ${file.name} (deleted: $deleted)")
            }
        }
    }

    val timestamp = System.currentTimeMillis()
    val apkFile = File(updateDir, "update_$timestamp.apk")
    val body = response.body
    // -1 marks an unknown length, and in that case no progress callback is made below.
    val contentLength = body?.contentLength() ?: -1L
    
    var downloaded = 0L
    body?.byteStream()?.use { input ->
        apkFile.outputStream().use { output ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
                downloaded += bytesRead
                if (contentLength > 0) {
                    // This is the percent done from the bytes received so far, for example 4096 of
                    // 8192 bytes gives 100*4096/8192 = 50. Multiplying before dividing keeps the
                    // Long division from truncating to 0.
                    val progress = (100 * downloaded / contentLength).toInt()
                    onProgress(progress)
                }
            }
        }
    }

    AppLogger.log("UpdateDownloader: Downloaded ${apkFile.length()} bytes")

    // Verify SHA256 checksum
    val digest = MessageDigest.getInstance("SHA-256")
    apkFile.inputStream().use { fis ->
        val buffer = ByteArray(8192)
        var bytesRead: Int
        while (fis.read(buffer).also { bytesRead = it } != -1) {
            digest.update(buffer, 0, bytesRead)
        }
    }
    // Each byte becomes two lowercase hex digits, giving 64 characters, and the check below is an
    // exact string match against expectedSha256.
    val actualSha256 = digest.digest().joinToString("") { "%02x".format(it) }

    AppLogger.log("UpdateDownloader: Expected SHA256: $expectedSha256")
    AppLogger.log("UpdateDownloader: Actual SHA256: $actualSha256")

    if (actualSha256 != expectedSha256) {
        apkFile.delete()
        throw SecurityException("APK checksum mismatch! Expected: $expectedSha256, Got: $actualSha256")
    }

    AppLogger.logEvent("UpdateDownloader: SHA256 verification passed", "/internal/message", "INTERNAL")
    
    return apkFile
}
