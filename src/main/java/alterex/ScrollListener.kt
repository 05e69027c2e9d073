package alterex

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.presentation.mobile.legacy.`MobileStartEdgePaging$Turn`

/**
 * Turns the page of a paged list when a drag goes on past the list's edge: up past the end for the
 * next page, down past the start for the previous one. Shorter drags and drags inside the list
 * only scroll.
 */
class ScrollListener(
    private val slop: TouchSlopListener,
    private val onTurn: (`MobileStartEdgePaging$Turn`) -> Unit,
) : RecyclerView.OnItemTouchListener {
    private var downY = 0f
    private var atEndOnDown = false
    private var atStartOnDown = false

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = e.y
                atEndOnDown = !rv.canScrollVertically(1)
                atStartOnDown = !rv.canScrollVertically(-1)
            }
            MotionEvent.ACTION_UP -> {
                val dy = e.y - downY
                if (slop.exceeds(dy)) {
                    // A finger moving up (dy < 0) asks for what lies below the end.
                    if (dy < 0 && atEndOnDown && !rv.canScrollVertically(1)) onTurn(`MobileStartEdgePaging$Turn`.NEXT)
                    if (dy > 0 && atStartOnDown && !rv.canScrollVertically(-1)) onTurn(`MobileStartEdgePaging$Turn`.PREVIOUS)
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
}
