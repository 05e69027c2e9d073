/*
 * Decides whether a server-reported version code should trigger an app update, and also holds an
 * OkHttp client and a Gson instance. isUpdateNeeded is static and depends only on its arguments
 * and the system clock. It rejects older or equal codes, then compares codes after dropping three
 * build digits from any code of 1000 or above. It skips differences under 10 and finally applies a
 * staged rollout check.
 */
package app.update2;

import logging.AppLogger;
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class UpdateChecker {

    public final OkHttpClient httpClient;

    public final Gson checkerJson;

    public UpdateChecker() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connect and read both time out after 30 seconds.
        builder.connectTimeout(30L, timeUnit);
        builder.readTimeout(30L, timeUnit);
        this.httpClient = builder.build();
        this.checkerJson = new Gson();
    }

    /**
     * updateInfo must be non-null, because its version code is read without a check.
     */
    public static boolean isUpdateNeeded(int currentVersion, UpdateInfo updateInfo) {
        AppLogger.log("UpdateChecker: Comparing versions - current: " + currentVersion + ", server: " + updateInfo.getVersionCode());
        // Raw codes are compared first. A build-format current code such as 45123 against a plain
        // server code 46 therefore returns false here, even though 46 is greater than 45.
        if (updateInfo.getVersionCode() < currentVersion) {
            AppLogger.log("UpdateChecker: ✅ Server version " + updateInfo.getVersionCode() + " < current " + currentVersion + " - local version is NEWER, no update needed");
            return false;
        }
        if (updateInfo.getVersionCode() == currentVersion) {
            AppLogger.log("UpdateChecker: ✅ Server version " + updateInfo.getVersionCode() + " == current " + currentVersion + " - same version, no update needed");
            return false;
        }
        int difference = updateInfo.getVersionCode() - currentVersion;
        AppLogger.log("UpdateChecker: Version difference: " + difference);
        // Codes of 1000 and above carry a build number in the last three digits
        int currentReal = currentVersion < 1000 ? currentVersion : currentVersion / 1000;
        // Example: current 45 and server 45012 both reduce to 45, so the check below returns
        // false; current 45123 and server 46001 reduce to 45 and 46, so the method continues.
        int serverReal = updateInfo.getVersionCode() < 1000 ? updateInfo.getVersionCode() : updateInfo.getVersionCode() / 1000;
        AppLogger.log("UpdateChecker: Real version comparison - current: " + currentReal + ", server: " + serverReal);
        if (serverReal <= currentReal) {
            AppLogger.log("UpdateChecker: ✅ Server real version " + serverReal + " <= current real version " + currentReal + " - NO UPDATE NEEDED");
            return false;
        }
        if (currentVersion < 1000) {
            int rangeStart = currentVersion * 1000;
            int rangeEnd = rangeStart + 999;
            if (updateInfo.getVersionCode() >= rangeStart && updateInfo.getVersionCode() <= rangeEnd) {
                AppLogger.log("UpdateChecker: ✅ Server version " + updateInfo.getVersionCode() + " is CI/CD build of current version " + currentVersion + " (range: " + rangeStart + "-" + rangeEnd + ") - NO UPDATE NEEDED");
                return false;
            }
        }
        if (currentVersion >= 10000 && updateInfo.getVersionCode() >= 10000) {
            int currentMajor = currentVersion / 1000;
            if (currentMajor == updateInfo.getVersionCode() / 1000) {
                AppLogger.log("UpdateChecker: ✅ Same major version (" + currentMajor + ") in CI/CD format - minor build difference, NO UPDATE NEEDED");
                return false;
            }
        }
        // Example: current 45 and server 52 pass the real-version check but differ by only 7, so
        // there is no update; server 60 differs by 15 and goes on to the rollout check.
        if (difference < 10) {
            AppLogger.log("UpdateChecker: Version difference too small (" + difference + ") - skipping");
            return false;
        }
        // Staged rollout: the server percentage is compared with a time-based bucket of 0-99
        int rolloutPercent = updateInfo.getRolloutPercent();
        long currentTimeMillis = System.currentTimeMillis();
        // The bucket is 0-99. A rolloutPercent of 30 passes for buckets 0-29, which is 30 of 100.
        // A value of 100 or more always passes, and 0 never passes.
        boolean shouldUpdate = rolloutPercent > (int) (currentTimeMillis % 100);
        AppLogger.log("UpdateChecker: Rollout check - server: " + updateInfo.getRolloutPercent() + "%, threshold: " + (int) (System.currentTimeMillis() % 100) + "%, should update: " + shouldUpdate);
        // Repeated calls with the same arguments can give different answers, because the bucket
        // changes every millisecond.
        return shouldUpdate;
    }
}
