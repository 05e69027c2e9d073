package app.ui.inflate;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.r_2;

public final class InflatingFragment extends r_2 {
    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        int resId = 2131624155;

        // attachToRoot is false: the container only supplies layout parameters, and the caller
        // attaches the returned view.
        return inflater.inflate(resId, container, false);
    }
}
