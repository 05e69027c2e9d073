package screen

import androidx.fragment.app.Fragment

/** A stopped screen whose activity stays (not finishing, not recreated) went to the background. */
fun isScreenStillVisible(fragment: Fragment): Boolean {
    val activity = fragment.activity ?: return false
    return !activity.isFinishing && !activity.isChangingConfigurations
}
