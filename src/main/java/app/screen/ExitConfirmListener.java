/*
 * Dialog button handler that confirms leaving MainActivity. It removes the
 * adult_session_expiration entry from the encrypted "sstorage" preferences, then removes the
 * activity's task and kills the app's own process.
 */
package app.screen;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.ixvoro.iptv.presentation.activities.MainActivity;

public final class ExitConfirmListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int zeroValue = MainActivity.ZERO_VALUE;
        Activity activity = this.activity;
        // Throws if the held activity is null, before anything is logged or cleared.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        logging.AppLogger.logMessage("✅ MainActivity: User confirmed exit - closing app completely", "/internal/message", "INTERNAL");
        try {
            // Each encrypted store is opened with an AES-256-GCM master key. Any failure while
            // building keys or opening stores goes to the catch below.
            MasterKey.Builder mk1 = new MasterKey.Builder(activity);
            mk1.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            EncryptedSharedPreferences.create(activity, "secure_prefs", mk1.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

            MasterKey.Builder mk2 = new MasterKey.Builder(activity);
            mk2.setKeyScheme(MasterKey.KeyScheme.AES256_GCM);
            SharedPreferences.Editor editor =
                    EncryptedSharedPreferences.create(activity, "sstorage", mk2.build(), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM).edit();
            editor.remove("adult_session_expiration");
            // commit writes synchronously, so the removal reaches storage before the process is
            // killed a few lines later. An asynchronous apply could be lost.
            editor.commit();
            logging.AppLogger.logMessage("🔐 Adult session cleared", "/internal/message", "INTERNAL");

            logging.AppLogger.logMessage("🔐 Adult session cleared on app exit", "/internal/message", "INTERNAL");
        } catch (Exception e) {
            j4.AppLog.error("❌ Error clearing adult session on exit: ", e.getMessage());
        }
        // The whole task is finished and removed from recents first, then the process is killed by
        // its own pid.
        activity.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
