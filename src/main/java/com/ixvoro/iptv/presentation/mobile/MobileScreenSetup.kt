package com.ixvoro.iptv.presentation.mobile

import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/**
 * What every mobile screen does once its view exists: while it is started the display stays on.
 */
fun setupMobileScreen(fragment: Fragment) {
    fragment.viewLifecycleOwner.lifecycle.addObserver(MobileScreenContract.GlobalKeysOwner(fragment))
    ScreenOnController.register(fragment, MobileWindowController(fragment.requireActivity()).apply)
}

/**
 * Back on this screen runs [handler] first (e.g. to close an open panel); when it returns false
 * the press goes on to the activity's default (the previous screen).
 */
fun setOnBackPressedHandler(fragment: Fragment, handler: () -> Boolean) {
    val dispatcher = fragment.requireActivity().onBackPressedDispatcher
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (handler()) return
            isEnabled = false
            dispatcher.onBackPressed()
            isEnabled = true
        }
    }
    // Added while the view is started and removed when it stops, so the newest screen's comes first.
    dispatcher.addCallback(fragment.viewLifecycleOwner, callback)
}

/** [setupMobileScreen] as a screen calls it on itself. */
@JvmName("setupMobileScreenOf")
fun Fragment.setupMobileScreen() = setupMobileScreen(this)

/** [setOnBackPressedHandler] as a screen calls it on itself. */
fun Fragment.setBackHandler(handler: () -> Boolean) = setOnBackPressedHandler(this, handler)

/** Pads the screen's root view by the system bars, so nothing lies under them. */
fun setupInsets(fragment: Fragment) {
    val root = fragment.view ?: return
    val left = root.paddingLeft
    val top = root.paddingTop
    val right = root.paddingRight
    val bottom = root.paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(left + bars.left, top + bars.top, right + bars.right, bottom + bars.bottom)
        insets
    }
}
