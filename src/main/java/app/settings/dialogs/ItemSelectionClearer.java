/*
 * Spinner item-selected listener that clears the selected state on the item view the AdapterView
 * reports. The action number passed to the constructor picks a switch branch. Every branch,
 * including the default for values outside 0 to 11, runs the same clearing step, so all instances
 * behave alike.
 */
package app.settings.dialogs;

import android.view.View;
import android.widget.AdapterView;

public final class ItemSelectionClearer implements AdapterView.OnItemSelectedListener {
    /**
     * Used only to choose the switch branch, and it does not change the outcome because each
     * branch does the same work.
     */
    public final int action;

    public ItemSelectionClearer(int action) {
        this.action = action;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each case, 0 through 11, and the default all clear the same flag, so adding a new action
        // number needs no new case.
        switch (this.action) {
            case 0:
                // The view argument is checked for null before clearing, so a call without an item
                // view does nothing.
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 1:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 2:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 3:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 4:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 5:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 6:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 7:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 8:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 9:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 10:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            case 11:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
            default:
                if (view != null) {
                    view.setSelected(false);
                }
                break;
        }
    }

    /**
     * Nothing is cleared when the selection disappears, so this callback is left empty.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
