package app.alterex.showselect

import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.events.GridScrollEvent
import app.movie.list.MovieListAdapter
import com.ixvoro.iptv.presentation.fragments.alterex.select_show.AlterexShowSelectFragment

/**
 * Reports the grid's selected row to the view model (GridScrollEvent), which then shows that
 * show's poster and details.
 */
class ShowSelectViewHolderSelectedListener(
    private val adapter: MovieListAdapter,
    private val fragment: AlterexShowSelectFragment
) : OnChildViewHolderSelectedListener() {

    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        child: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        if (position < 0 || position >= adapter.itemCount) return
        fragment.getViewModel().onEvent(GridScrollEvent(position))
    }
}
