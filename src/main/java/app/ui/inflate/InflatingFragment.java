package app.ui.inflate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.r_2;

import util.AppLogger;

public final class InflatingFragment extends r_2 {
    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        AppLogger.checkParameterNotNull(inflater, "inflater");

        int resId = 2131624155;

        // attachToRoot is false: the container only supplies layout parameters, and the caller
        // attaches the returned view.
        return inflater.inflate(resId, container, false);
    }
}
