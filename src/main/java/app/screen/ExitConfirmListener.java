package app.screen;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.security.crypto.EncryptedSharedPreferences;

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
        Intrinsics.checkNotNullParameter(activity, "this$0");
        u8.AppLogger.logMessage("✅ MainActivity: User confirmed exit - closing app completely", "/internal/message", "INTERNAL");
        // Any failure while clearing the session is logged and swallowed, so the exit below
        // happens either way.
        try {
            o3.MasterKeyBuilder mk1 = new o3.MasterKeyBuilder(activity);
            mk1.setDefaultKeyScheme();
            EncryptedSharedPreferences.create(activity, "secure_prefs", mk1.build());

            o3.MasterKeyBuilder mk2 = new o3.MasterKeyBuilder(activity);
            mk2.setDefaultKeyScheme();
            o3.EncryptedPrefsEditor editor =
                    (o3.EncryptedPrefsEditor) EncryptedSharedPreferences.create(activity, "sstorage", mk2.build()).edit();
            // Only the "adult_session_expiration" entry is removed from "sstorage". Other entries
            // stay.
            editor.remove("adult_session_expiration");
            editor.apply();
            u8.AppLogger.logMessage("🔐 Adult session cleared", "/internal/message", "INTERNAL");

            u8.AppLogger.logMessage("🔐 Adult session cleared on app exit", "/internal/message", "INTERNAL");
        } catch (Exception e) {
            j4.AppLog.error("❌ Error clearing adult session on exit: ", e.getMessage());
        }
        // The task is removed first so it does not remain in recents. Then the process is ended.
        activity.finishAndRemoveTask();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

}
