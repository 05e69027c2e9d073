package app.movie.start

import app.movie.list.MovieListAdapter
import android.view.View
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.h_2
import com.ixvoro.iptv.presentation.fragments.alterex_start.StartAlterexShowSelectFragment
import kotlin.jvm.internal.Ref
import recycler.ItemViewHolder
import startstate.ItemSelectedEvent
import startstate.LoadNextPageEvent
import startstate.StartShowSelectState
import logging.AppLogger
/**
 * Forwards each selected position to the view model and asks for the next page when the last item
 * is selected.
 */
class StartShowItemListener(
    private val adapterHolder: MovieListAdapter,
    private val fragment: StartAlterexShowSelectFragment,
    private val loadingFlag: Ref.BooleanRef,
    private val loadingView: View?
) : OnChildViewHolderSelectedListener() {

    override fun a(
        parent: h_2,
        viewHolder: ItemViewHolder?,
        position: Int
    ) {
        // -1 means no position, so no event is sent.
        if (position != -1) {
            val itemCount = adapterHolder.itemCount

            AppLogger.log("START Fragment: Item selected at position $position/$itemCount")

            val defaultIndex = StartAlterexShowSelectFragment.defaultIndex

            fragment.viewModel
                .onEvent(ItemSelectedEvent(position))

            // Next page access
            if (position == itemCount - 1) {
                val isLoading = loadingFlag.element
                // Either the local flag or the store's loading state blocks a duplicate request.
                if (isLoading || (fragment.viewModel.store.state.value as StartShowSelectState).isLoading) {
                    return
                }

                loadingFlag.element = true
                AppLogger.logMessage(
                    "START Fragment: At end of list - loading next page",
                    "/internal/message",
                    "INTERNAL"
                )

                fragment.viewModel.onEvent(LoadNextPageEvent)

                // The flag clears 1000 ms after the request. If loadingView is null, nothing is
                // posted and the flag stays true.
                loadingView?.postDelayed({ loadingFlag.element = false }, 1000)
            }
        }
    }

}
