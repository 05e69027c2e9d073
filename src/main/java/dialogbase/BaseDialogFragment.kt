package dialogbase

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Base of the settings dialogs: a dialog without a title bar whose window draws no frame of its
 * own, so only the layout's background shows.
 */
open class BaseDialogFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, theme)
    }
}
