package archiveui

import android.view.View
import android.view.ViewTreeObserver
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.presentation.newui.tv.archive.NewUiArchiveFragment
import uistate.ArchiveUiState

// The two columns of the new UI's archive picker: grid 0 holds the dates, grid 1 the programmes.

/**
 * Runs when a column's list is committed: the view model's selection is shown, the empty text
 * follows the list, and on the first filled date column the focus goes in.
 */
class ColumnCommitCallback(
    private val items: List<*>,
    private val fragment: NewUiArchiveFragment,
    private val state: ArchiveUiState,
    private val grid: Int,
) : Runnable {
    override fun run() {
        if (fragment.view == null) return
        if (grid == 0) {
            fragment.dateEmptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            val index = state.selectedDateIndex
            if (index in items.indices && fragment.dateGrid.selectedPosition != index) {
                fragment.lastDateIndex = index
                fragment.dateGrid.selectedPosition = index
            }
            if (items.isNotEmpty() && fragment.focusPending) {
                fragment.focusPending = false
                fragment.dateGrid.requestFocus()
            }
        } else {
            fragment.programEmptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            val index = state.selectedEpgIndex ?: -1
            if (index in items.indices && fragment.programGrid.selectedPosition != index) {
                fragment.lastProgramIndex = index
                fragment.programGrid.selectedPosition = index
            }
            fragment.description.text = state.epgForSelectedDate
        }
    }
}

/** A selection moved in a column: a new date loads its programmes, a programme is chosen. */
class SelectedListener(private val fragment: NewUiArchiveFragment, private val grid: Int) :
    OnChildViewHolderSelectedListener() {
    override fun onChildViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
        if (position < 0) return
        if (grid == 0) {
            if (position == fragment.lastDateIndex) return
            fragment.lastDateIndex = position
            fragment.viewModel.selectDate(position)
        } else {
            if (position == fragment.lastProgramIndex) return
            fragment.lastProgramIndex = position
            fragment.viewModel.setProgramIndex(position)
        }
    }
}

/** The column holding the focus is the active (opaque) one. */
class FocusChangeListener(private val fragment: NewUiArchiveFragment) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        if (newFocus == null || fragment.view == null) return
        when {
            isIn(newFocus, fragment.dateGrid) -> fragment.setDateColumnActive(true)
            isIn(newFocus, fragment.programGrid) -> fragment.setDateColumnActive(false)
        }
    }

    private fun isIn(view: View, ancestor: View): Boolean {
        var current: Any? = view
        while (current is View) {
            if (current === ancestor) return true
            current = current.parent
        }
        return false
    }
}
