package input;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

/**
 * Key listener of a dialog fragment; mode 0 (the broadcast history dialog) closes it on BACK.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final DialogFragment owner;
    public final int mode;

    public DialogKeyListener(DialogFragment owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (mode != 0 || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        owner.dismiss();
        return true;
    }
}
