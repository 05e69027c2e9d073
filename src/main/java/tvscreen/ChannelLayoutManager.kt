package tvscreen

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The touch channel list's layout: as many columns as cards of [minCardWidth] fit; [onSpanChanged]
 * runs when the column count changes, so the cards rebind.
 */
class ChannelLayoutManager(
    context: Context,
    private val minCardWidth: Int,
    private val onSpanChanged: () -> Unit,
) : GridLayoutManager(context, 1) {

    private val handler = Handler(Looper.getMainLooper())

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val available = width - paddingLeft - paddingRight
        if (available > 0 && minCardWidth > 0) {
            val span = (available / minCardWidth).coerceAtLeast(1)
            if (span != spanCount) {
                spanCount = span
                // The cards rebind after this layout pass, not inside it.
                handler.post(onSpanChanged)
            }
        }
        super.onLayoutChildren(recycler, state)
    }
}
