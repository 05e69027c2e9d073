/*
 * Reads the favourite state first, then shows the card menu dialog only if the host fragment is
 * still added, its state is not saved and no menu with the same tag is already open. A picked
 * action goes back through a callback: archive calls onArchiveOpen, and any other action starts
 * onFavourite in the host's lifecycle scope. A host observer silently dismisses the dialog when
 * the host is destroyed, and the dialog's own destroy removes that observer.
 */
package com.ixvoro.iptv.presentation.newui.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.framework.extensions.safeLaunch
import logging.AppLogger

internal suspend fun openCardMenu(
    fragment: Fragment,
    fragmentManager: FragmentManager,
    hostOwner: LifecycleOwner,
    readFavouriteState: suspend () -> Boolean,
    title: String,
    archiveEnabled: Boolean,
    onArchiveOpen: (() -> Unit)?,
    onFavourite: suspend (isFavourite: Boolean) -> Unit,
) {
    val isFavourite = readFavouriteState()
    // Checked after the suspend read, because the fragment can detach or save its state while
    // waiting, and a commit after the state is saved throws.
    if (!fragment.isAdded || fragmentManager.isStateSaved) return
    // Keeps at most one menu under this tag, so a second open request while one is showing does
    // nothing.
    if (fragmentManager.findFragmentByTag("NewUiCardMenuDialog") != null) return

    val hostMenuSelect: (NewUiCardMenu.Action) -> Unit = { action ->
        if (fragment.view != null && hostOwner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            // Every other action counts as a favourite change, passing true only for
            // FAVOURITE_ADD.
            if (action == NewUiCardMenu.Action.ARCHIVE_OPEN) {
                onArchiveOpen?.invoke()
            } else {
                hostOwner.lifecycleScope.safeLaunch(
                    onError = { AppLogger.warn("NewUiCardMenu: отметка «избранное» не сохранена") },
                    block = { onFavourite(action == NewUiCardMenu.Action.FAVOURITE_ADD) },
                )
            }
        } else {
            AppLogger.warn("NewUiCardMenu: пункт выбран после ухода экрана — проигнорирован")
        }
    }
    val dialog: NewUiCardMenuDialogFragment = NewUiCardMenuDialogFragment()
    val args = Bundle()
    args.putString("newui_card_menu_title", title)
    args.putBoolean("newui_card_menu_favourite", isFavourite)
    args.putBoolean("newui_card_menu_archive", archiveEnabled)
    dialog.arguments = args
    // The callback is set on the instance because it cannot go into the Bundle.
    dialog.onSelected = hostMenuSelect
    dialog.show(fragmentManager, "NewUiCardMenuDialog")

    val hostViewObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            dialog.dismissSilently()
        }
    }
    hostOwner.lifecycle.addObserver(hostViewObserver)
    // Removing the host observer when the dialog is destroyed stops the host lifecycle from
    // holding on to a dialog that is already gone.
    dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            hostOwner.lifecycle.removeObserver(hostViewObserver)
        }
    })
}
