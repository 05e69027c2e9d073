package startupmenu;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

/**
 * Key listener of the main menu's views (kind tells which row or genre list it sits on): DPAD
 * down on a row whose genre list is shown moves the focus into that list; every other key goes on
 * to the default handling (left and right reach the menu's own scrolling).
 */
public final class MenuKeyListener implements View.OnKeyListener {
    public final int kind;

    public MenuKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN || !(view instanceof ViewGroup)) {
            return false;
        }
        VerticalGridView genres = findGenreList((ViewGroup) view);
        if (genres == null || genres.getVisibility() != View.VISIBLE || genres.getChildCount() == 0) {
            return false;
        }
        return genres.requestFocus();
    }

    private static VerticalGridView findGenreList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VerticalGridView) {
                return (VerticalGridView) child;
            }
            if (child instanceof ViewGroup) {
                VerticalGridView found = findGenreList((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
