/*
 * One-method key callback taking a key code and its KeyEvent and returning a boolean.
 */
package startup;

import android.view.KeyEvent;

public interface KeyHandler {
    boolean onKey(int keyCode, KeyEvent event);
}
