/*
 * Handles item selection in the start screen's movie grid and drives paging. Every real selection
 * is forwarded to the view model as SelectMovie. Selecting the last item requests the next page,
 * unless loading is already in progress. The shared loadingFlag blocks duplicate requests, and it
 * is cleared one second later by a delayed post on loadingView.
 */
package app.movie.start

import app.movie.list.MovieListAdapter
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment
import kotlin.jvm.internal.Ref
import showselect.LoadNextPage
import showselect.SelectMovie
import logging.AppLogger
class StartShowItemListener(
    private val adapterHolder: MovieListAdapter,
    private val fragment: StartAlterexShowSelectFragment,
    private val loadingFlag: Ref.BooleanRef,
    private val loadingView: View?
) : OnChildViewHolderSelectedListener() {

    override fun onChildViewHolderSelected(
        parent: RecyclerView,
        viewHolder: RecyclerView.ViewHolder?,
        position: Int,
        subposition: Int
    ) {
        // A position of -1 means nothing is selected, so no event is sent.
        if (position != -1) {
            val itemCount = adapterHolder.itemCount

            AppLogger.log("START Fragment: Item selected at position $position/$itemCount")

            fragment.viewModel
                .onEvent(SelectMovie(position))

            // Next page access
            if (position == itemCount - 1) {
                val isLoading = loadingFlag.element
                // Both the local flag and the view model's isLoading must be false before another
                // page is requested.
                if (isLoading || fragment.viewModel.state.value.isLoading) {
                    return
                }

                loadingFlag.element = true
                AppLogger.logMessage(
                    "START Fragment: At end of list - loading next page",
                    "/internal/message",
                    "INTERNAL"
                )

                fragment.viewModel.onEvent(LoadNextPage)

                // If loadingView is null, no reset is posted and the flag stays true.
                loadingView?.postDelayed({ loadingFlag.element = false }, 1000)
            }
        }
    }

}
