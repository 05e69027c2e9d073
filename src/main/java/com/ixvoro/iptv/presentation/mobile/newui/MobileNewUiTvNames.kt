/*
 * Thin aliases that give the touch TV screen's calls the names it uses, each forwarding straight
 * to a member of a model, adapter, store, dialog or activity. The adult-session helpers read the
 * session from the store when it is an AuthDataStore and otherwise from AuthDataStore's shared
 * state, so any SettingsStorage can be asked.
 */
package com.ixvoro.iptv.presentation.mobile.newui

import android.content.Context
import androidx.recyclerview.widget.ListAdapter
import archive.ArchiveInfo
import app.screen.TvChannelShowArchiveSelect
import channel.model.ChannelData
import com.ixvoro.iptv.framework.data.enums.TvSortType
import com.ixvoro.iptv.framework.data.local_data.auth_data.AuthDataStore
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.activities.PlaybackTarget
import com.ixvoro.iptv.presentation.newui.settings.dialogs.NewUiAdultPasswordDialogFragment
import settings.SettingsStorage
import tvstate.ChannelEpg

// The names the touch TV screen (MobileNewUiTvFragment) calls, over the classes that hold the jobs.

internal val ChannelData.archiveInfo: ArchiveInfo? get() = archive
internal val ArchiveInfo.urlEpg: String get() = url
internal val ChannelData.displayNumber: Int? get() = number

internal val ChannelEpg.shows: List<com.ixvoro.iptv.framework.domain.model.dto.tv.channel.TvShowDTO>? get() = programs

internal fun GenreDTO.getId(): Int = id
internal fun GenreDTO.getTitle(): String = title

internal fun TvSortType.getTitle(context: Context): String = label

/**
 * onCommitted runs once the new list has been diffed and applied, so code that looks up positions
 * in the new list belongs there.
 */
internal fun <T> ListAdapter<T, *>.submitItems(list: List<T>, onCommitted: Runnable) = submitList(list, onCommitted)

/** A locked 18+ channel needs the password while no adult session is open. */
internal fun isAdultLocked(channel: ChannelData, adultSessionActive: Boolean): Boolean =
    adult.isAdultChannel(channel) && !adultSessionActive

internal fun SettingsStorage.isAdultSessionActive(): Boolean =
    (this as? AuthDataStore)?.isAdultUnlocked() ?: AuthDataStore.adultSessionOpen()

/**
 * On a store that is not an AuthDataStore the call has no effect and no session is started.
 */
internal fun SettingsStorage.startAdultSession() {
    (this as? AuthDataStore)?.markAdultUnlocked()
}

/**
 * Any store other than an AuthDataStore yields default.
 */
internal fun SettingsStorage.getBoolean(key: String, default: Boolean): Boolean =
    (this as? AuthDataStore)?.getFlag(key, default) ?: default

/**
 * Reads and writes the dialog's onPasswordValidated, so setting this replaces that callback.
 */
internal var NewUiAdultPasswordDialogFragment.onPasswordAccepted: (Boolean) -> Unit
    get() = onPasswordValidated
    set(value) { onPasswordValidated = value }

/**
 * Starts playback of target through the host's playChannel.
 */
internal fun ArchiveHost.openPlayer(target: PlaybackTarget) = playChannel(target)

/** The channel's archive: its programmes are chosen on the archive screen. */
internal fun MainActivity.playUrl(target: TvChannelShowArchiveSelect, addToBackStack: Boolean) = navigateToArchiveSelect(target)
