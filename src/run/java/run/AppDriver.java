package run;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixvoro.iptv.framework.util.network.BackendOverride;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric as a person would: starts the backend stand-in (stubs/) and the
 * app's own MainActivity, feeds it inputs and reads what the screen shows.
 */
public final class AppDriver {
    private static Object backend;
    public static String backendUrl;

    private ActivityController<? extends FragmentActivity> controller;

    /** The app's launcher activity, as the manifest names it. */
    public static final String MAIN_ACTIVITY = "com.ixvoro.iptv.presentation.activities.MainActivity";

    /** Starts the stub server once per JVM and points the app's coded hosts at it. */
    public static synchronized String startBackend() throws Exception {
        if (backend == null) {
            Class<?> server = Class.forName("stubs.StubServer");
            backend = server.getMethod("start", int.class).invoke(null, 0);
            int port = (Integer) server.getMethod("port").invoke(backend);
            backendUrl = "http://127.0.0.1:" + port;
        }
        System.setProperty(BackendOverride.PROPERTY, backendUrl);
        return backendUrl;
    }

    /** Starts MainActivity as Android would and lets the first screens settle. */
    @SuppressWarnings("unchecked")
    public FragmentActivity launch() throws Exception {
        startBackend();
        controller = Robolectric.buildActivity((Class<? extends FragmentActivity>) Class.forName(MAIN_ACTIVITY)).setup();
        settle(1500);
        return controller.get();
    }

    public FragmentActivity activity() {
        return controller.get();
    }

    /** Runs the main looper while real time passes, so network answers and timers arrive. */
    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the screen shows the given text or the time runs out; returns whether it did. */
    public boolean waitForText(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (texts().stream().anyMatch(t -> t.contains(text))) return true;
            settle(100);
        }
        return texts().stream().anyMatch(t -> t.contains(text));
    }

    /** Waits until the given screen is on top or the time runs out; returns whether it is. */
    public boolean waitForScreen(String screen, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (screen.equals(topScreen())) return true;
            settle(100);
        }
        return screen.equals(topScreen());
    }

    /** One input: "key DPAD_DOWN", "long DPAD_CENTER", "type text", "click idOrText", "longclick idOrText", "wait ms". */
    public void input(String line) {
        String s = line.trim();
        int sp = s.indexOf(' ');
        String verb = sp < 0 ? s : s.substring(0, sp);
        String arg = sp < 0 ? "" : s.substring(sp + 1).trim();
        switch (verb) {
            case "key": key(arg, false); break;
            case "long": key(arg, true); break;
            case "type": type(arg); break;
            case "click": { View v = find(arg); if (v.isFocusable()) v.requestFocus(); v.performClick(); break; }
            case "longclick": find(arg).performLongClick(); break;
            case "wait": settle(Long.parseLong(arg)); return;
            default: throw new IllegalArgumentException("unknown input: " + line);
        }
        settle(1000);
    }

    public void key(String name, boolean longPress) {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key: " + name);
        long t = SystemClock.uptimeMillis();
        View root = topWindow();
        send(root, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        if (longPress) {
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
            long t2 = SystemClock.uptimeMillis();
            send(root, new KeyEvent(t, t2, KeyEvent.ACTION_DOWN, code, 1, 0, -1, 0, KeyEvent.FLAG_LONG_PRESS));
        }
        send(root, new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
    }

    /** Delivers a key as the window would: through its view root, which also moves focus on D-pad keys. */
    private static void send(View root, KeyEvent event) {
        android.view.ViewRootImpl viewRoot = root.getViewRootImpl();
        // The window manager gives the top window the focus again when a dialog above it closes;
        // without it the view root drops keys.
        if (viewRoot != null && !root.hasWindowFocus()) ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(viewRoot)).callWindowFocusChanged(true);
        if (viewRoot != null) viewRoot.dispatchInputEvent(event);
        else root.dispatchKeyEvent(event);
        ShadowLooper.idleMainLooper();
    }

    /** Types text into the focused field (or the first field on the top window). */
    public void type(String text) {
        View focused = topWindow().findFocus();
        EditText field = focused instanceof EditText ? (EditText) focused : first(topWindow(), EditText.class);
        if (field == null) throw new IllegalStateException("no text field on screen");
        field.requestFocus();
        field.setText(text);
        field.setSelection(text.length());
    }

    /** A view by its resource entry name (id) or by the text it shows, on the topmost window that has it. */
    public View find(String idOrText) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int id = root.getResources().getIdentifier(idOrText, "id", root.getContext().getPackageName());
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) v = byText(root, idOrText);
            if (v != null) return v;
        }
        throw new IllegalStateException("nothing on screen is " + idOrText);
    }

    /** The class of the screen on top: the topmost shown dialog fragment, else the visible fragment. */
    public String topScreen() {
        Fragment top = top(activity().getSupportFragmentManager());
        return top != null ? top.getClass().getSimpleName() : activity().getClass().getSimpleName();
    }

    private static Fragment top(FragmentManager fm) {
        Fragment found = null;
        for (Fragment f : fm.getFragments()) {
            if (f.isAdded() && !f.isHidden() && (f.getView() != null || f instanceof DialogFragment)) {
                Fragment child = top(f.getChildFragmentManager());
                found = child != null ? child : f;
            }
        }
        return found;
    }

    /** Every text shown on every window, top window last. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, out);
        return out;
    }

    public String describe() {
        return "[" + topScreen() + "] " + String.join(" | ", texts());
    }

    /** Draws the top window to a PNG; false where the graphics can't draw. */
    public boolean savePng(File file) {
        try {
            View root = topWindow();
            int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable t) {
            return false;
        }
    }

    public void finish() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() || v.getVisibility() == View.VISIBLE) shown.add(v);
        }
        return shown;
    }

    private View topWindow() {
        List<View> w = windows();
        return w.isEmpty() ? activity().getWindow().getDecorView() : w.get(w.size() - 1);
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = byText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T r = first(g.getChildAt(i), type);
                if (r != null) return r;
            }
        }
        return null;
    }
}
