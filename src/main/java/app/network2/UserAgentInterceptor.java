/*
 * Sets the User-Agent header on every outgoing OkHttp request from UserAgentManager, and falls
 * back to a fixed string when the manager is not initialized.
 */
package app.network2;

import kotlin.jvm.internal.Intrinsics;

import useragent.UserAgentManager;

import logging.AppLogger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class UserAgentInterceptor implements Interceptor {
    // 📱 انترسبتر لإضافة User-Agent ديناميكي
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        String ua;
        if (!UserAgentManager.initialized) {
            AppLogger.logInternalMessage("⚠️ UserAgentManager: Not initialized! Using fallback UA", "/internal/message", "INTERNAL");
            ua = "BestIPTVPlayer/1.0.5";
        } else {
            ua = UserAgentManager.unifiedUserAgent;
            // If the manager is initialized but holds no value, the call throws before any request
            // is sent.
            if (ua == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_unifiedUserAgent");
                throw null;
            }
        }

        // header replaces any User-Agent the request already had, rather than adding a second one.
        request.header("User-Agent", ua);
        return chain.proceed(request.build());
    }
}
