/*
 * Menu dialog whose buttons each open another network dialog through a DialogLauncher. The action
 * number passed to each launcher picks the dialog, so these numbers must match the cases in
 * DialogLauncher.onClick.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.ixvoro.iptv.R;

public final class NetworkToolsDialog extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout is inflated with no parent, so the root's layout params from a container are
        // not applied.
        View view = inflater.inflate(R.layout.dialog_network_tools, (ViewGroup) null);
        ((Button) view.findViewById(R.id.ethbtnininator)).setOnClickListener(new DialogLauncher(this, 0));
        ((Button) view.findViewById(R.id.btnwifiki)).setOnClickListener(new DialogLauncher(this, 1));
        ((Button) view.findViewById(R.id.btnspedyyy)).setOnClickListener(new DialogLauncher(this, 2));
        ((Button) view.findViewById(R.id.btnconncheck)).setOnClickListener(new DialogLauncher(this, 3));
        // The close button closes the tools menu.
        ((Button) view.findViewById(R.id.closedialavbuttonendialeng)).setOnClickListener(v -> dismiss());
        return view;
    }
}
