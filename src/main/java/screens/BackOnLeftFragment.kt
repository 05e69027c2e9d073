package screens

import androidx.fragment.app.Fragment

/**
 * A screen that LEFT leaves (KeyListener kind 5 pops the back stack).
 */
abstract class BackOnLeftFragment : Fragment() {
    companion object {
        const val STABLE = 0
    }
}
