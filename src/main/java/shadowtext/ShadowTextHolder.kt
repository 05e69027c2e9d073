package shadowtext

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row whose text gets a coloured shadow while focused (FocusChangeDispatcher kind 3).
 */
abstract class ShadowTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val shadowText: TextView
}
