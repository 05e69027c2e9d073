package startupmenu;

import android.view.View;

import com.ixvoro.iptv.presentation.adapters.startup.StartupFragmentSubMenuAdapter;

/**
 * Marks the focused genre of a genre list as selected, so it is drawn highlighted.
 */
public final class MenuFocusListener implements View.OnFocusChangeListener {
    public final StartupFragmentSubMenuAdapter adapter;
    public final int position;

    public MenuFocusListener(StartupFragmentSubMenuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        view.setSelected(hasFocus);
    }
}
