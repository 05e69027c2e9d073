/*
 * Holds the given Android Context and an OkHttp client built once per instance, with a 30-second
 * connect timeout and a 120-second read timeout.
 */
package app.update2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class UpdateClientConfig {

    public final Context context;

    public final OkHttpClient httpClient;

    public UpdateClientConfig(Context context) {
        // A null context throws here through Kotlin's parameter check, before any field is set.
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, timeUnit);
        builder.readTimeout(120L, timeUnit);
        this.httpClient = builder.build();
    }
}
