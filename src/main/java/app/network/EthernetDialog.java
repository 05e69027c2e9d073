/*
 * Shows the state and hardware address of the eth0 interface, read once when the view is built,
 * with a close button that dismisses the dialog.
 */
package app.network;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvoro.iptv.R;
import com.ixvoro.iptv.framework.util.network.NetworkDiagnosticsRead1Kt;

import java.net.NetworkInterface;

public final class EthernetDialog extends DialogFragment {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.dialog_ethernet, (ViewGroup) null);
        ((Button) view.findViewById(R.id.closedialavbuttonendialeng)).setOnClickListener(v -> dismiss());
        // The wired interface's state and hardware address, read once when the panel opens.
        String state = "DOWN";
        // The state stays DOWN if the interface is missing or not up, or if looking it up or
        // querying it throws.
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            if (eth != null && eth.isUp()) state = "UP";
        } catch (Exception ignored) {
        }
        ((TextView) view.findViewById(R.id.eth_state)).setText(state);
        String mac = NetworkDiagnosticsRead1Kt.readMacAddress("eth0");
        ((TextView) view.findViewById(R.id.eth_mac)).setText(mac != null ? mac : "—");
        Dialog dialog = getDialog();
        Window window;
        // getDialog or its window can be null. When both exist, the window background is set to
        // color 0, which is fully transparent, so only the inflated layout is drawn.
        if (dialog != null && (window = dialog.getWindow()) != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        return view;
    }
}
