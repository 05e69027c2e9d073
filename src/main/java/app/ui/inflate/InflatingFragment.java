/*
 * Fragment whose view is a single fixed layout resource. The layout is inflated against the
 * container for its layout params but not attached to it, which leaves attachment to the fragment
 * manager.
 */
package app.ui.inflate;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import android.os.Bundle;

public final class InflatingFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        int resId = 2131624155;

        return inflater.inflate(resId, container, false);
    }
}
