package d;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.screen.BaseComponentActivity;
import app.screen.MainActivityEntryPoint;

/**
 * Injects the activity once, as soon as it has a context (before onCreate); the component is
 * built then.
 */
public final class ContextAvailableCallback implements OnContextAvailableListener {
    private final BaseComponentActivity activity;
    private final int kind;

    public ContextAvailableCallback(BaseComponentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onContextAvailable(Context context) {
        if (!activity.injected) {
            activity.injected = true;
            MainActivityEntryPoint entryPoint = (MainActivityEntryPoint) activity.generatedComponent();
        }
    }
}
