/*
 * Holds the personal account screen's state and fetches the account on the IO dispatcher on each
 * load() call. Every stage is published as a whole new state, and no fields carry over from the
 * one before. A load goes from loading to either the account or the error text, and the screen
 * only collects the state.
 */
package com.ixvoro.iptv.presentation.viewmodels.personal_account

import account.AccountRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.domain.model.dto.personal_accout.GetPersonalAccountInfoResponse
import com.ixvoro.iptv.framework.extensions.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.AppLogger

/**
 * What the personal account screen shows: loading, the account from the server, or the error.
 */
data class PersonalAccountInfoViewState(
    val loading: Boolean = true,
    val account: GetPersonalAccountInfoResponse? = null,
    val error: String? = null,
)

/**
 * Loads the logged-in user's personal account for the personal account screen.
 */
@HiltViewModel
class PersonalAccountInfoViewModel @Inject constructor(
    private val accountRepository: AccountRepository
) : ViewModel() {
    /**
     * Only this class writes the flow; the screen gets the read-only view below.
     */
    private val _state = MutableStateFlow(PersonalAccountInfoViewState())
    val state: StateFlow<PersonalAccountInfoViewState> = _state.asStateFlow()

    fun load() {
        // Resetting to a blank loading state first drops the account or error of an earlier load,
        // so a retry never shows stale data.
        _state.value = PersonalAccountInfoViewState(loading = true)
        viewModelScope.safeLaunch(
            context = Dispatchers.IO,
            onError = { error ->
                AppLogger.error("PersonalAccountInfoViewModel: load failed - ${error.message}")
                _state.value = PersonalAccountInfoViewState(loading = false, error = error.message ?: error.toString())
            }
        ) {
            // A thrown error skips the success state and ends in onError with loading false.
            val account = accountRepository.getPersonalAccountInfo()
            _state.value = PersonalAccountInfoViewState(loading = false, account = account)
        }
    }
}
