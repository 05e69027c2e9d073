package app.update2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import vc.x_2;
import vc.y_2;

public final class UpdateClientConfig {

    public final Context context;

    public final y_2 httpClient;

    /**
     * context must be non-null and is kept for the life of this object.
     */
    public UpdateClientConfig(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        x_2 builder = new x_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.a(30L, timeUnit);
        // This is 120 seconds here, against 30 in UpdateChecker.
        builder.b(120L, timeUnit);
        this.httpClient = new y_2(builder);
    }
}
