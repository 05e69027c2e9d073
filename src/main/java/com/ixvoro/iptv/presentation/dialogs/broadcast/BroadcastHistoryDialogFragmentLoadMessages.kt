/*
 * Loads the broadcast history in a coroutine tied to the fragment's lifecycle, then switches the
 * fragment's progress bar, empty text and grid to match the result. Messages are shown newest
 * first, and focus moves to the first grid cell once the grid has laid out. On failure the empty
 * text is reused to show an error.
 */
package com.ixvoro.iptv.presentation.dialogs.broadcast

import android.view.View
import androidx.lifecycle.lifecycleScope
import j4.AppLog
import kotlinx.coroutines.launch
import broadcast.BroadcastManagerProvider

internal fun BroadcastHistoryDialogFragment.loadMessages() {
    lifecycleScope.launch {
        try {
            // Загружаем историю рассылок
            val history = BroadcastManagerProvider.get(requireContext()).fetchBroadcastMessages(null)

            progressBar.visibility = View.GONE

            if (history.isEmpty()) {
                emptyTextView.visibility = View.VISIBLE
                gridView.visibility = View.GONE
            } else {
                emptyTextView.visibility = View.GONE
                gridView.visibility = View.VISIBLE

                // Обновляем адаптер
                adapter.items.clear()
                // Sorting by createdAt in descending order puts the newest message first. For
                // example, times 300, 100, 200 become 300, 200, 100.
                adapter.items.addAll(history.sortedByDescending { it.createdAt })
                adapter.notifyDataSetChanged()

                // Даем фокус первому элементу после загрузки
                gridView.post {
                    if ((gridView.adapter?.itemCount ?: 0) > 0) {
                        val firstView = gridView.getChildAt(0)
                        firstView?.requestFocus()
                    }
                }
            }
        } catch (e: Exception) {
            AppLog.error("BroadcastHistoryDialog: Error loading messages - ", e.message)
            progressBar.visibility = View.GONE
            emptyTextView.visibility = View.VISIBLE
            emptyTextView.text = "Ошибка загрузки"
        }
    }
}
