package app.network2;

import kotlin.jvm.internal.Intrinsics;

import ad.f_2;

import useragent.TimeFormatter;

import logging.AppLogger;
import vc.d0_2;
import vc.s_2;
import vc.z_2;

public final class UserAgentInterceptor implements s_2 {
    // 📱 انترسبتر لإضافة User-Agent ديناميكي
    @Override
    public final d0_2 a(f_2 chain) {
        z_2 request = chain.e.f();
        String ua;
        // Before initialization, a fixed fallback UA is sent and a message is logged. Once
        // initialized, a null unifiedUserAgent is an error rather than a fallback.
        if (!TimeFormatter.isInitialized) {
            AppLogger.logInternalMessage("⚠️ UserAgentManager: Not initialized! Using fallback UA", "/internal/message", "INTERNAL");
            ua = "BestIPTVPlayer/1.0.5";
        } else {
            ua = TimeFormatter.unifiedUserAgent;
            if (ua == null) {
                Intrinsics.throwUninitializedPropertyAccessException("_unifiedUserAgent");
                throw null;
            }
        }

        request.b("User-Agent", ua);
        return chain.b(request.a());
    }
}
