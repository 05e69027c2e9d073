package textfocus

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row whose text changes colour with focus (FocusChangeDispatcher kind 5).
 */
abstract class TextFocusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val textView: TextView
}
