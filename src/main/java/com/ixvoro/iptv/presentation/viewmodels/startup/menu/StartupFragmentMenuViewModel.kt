/*
 * Loads the TV genre list, the start genre list and the account name for the startup menu, and
 * keeps each result in one state flow that the screen observes. Both genre getters work the same
 * way: when the cached list is empty they fetch on the IO dispatcher, pass the response to the
 * caller and then store it; otherwise they answer straight from the cache. The username is only
 * written into the state and is never returned to a caller.
 */
package com.ixvoro.iptv.presentation.viewmodels.startup.menu

import account.AccountRepository
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse
import com.ixvoro.iptv.framework.extensions.safeLaunch
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import com.ixvoro.iptv.framework.data.repository.alterex_start.StartAlterexRepository
import state.GenresState
import com.ixvoro.iptv.framework.data.repository.alterex.AlterexRepository

/**
 * Hilt builds this view model; the application context is cast to Application so it can be passed
 * to AndroidViewModel.
 */
@HiltViewModel
class StartupFragmentMenuViewModel @Inject constructor(
    @ApplicationContext appContext: Context,
    private val alterexRepository: AlterexRepository,
    private val startAlterexRepository: StartAlterexRepository,
    private val accountRepository: AccountRepository
) : AndroidViewModel(appContext as Application) {

    // Cached genres, start genres and username; an empty genre list means "not loaded yet"
    private val genresState = MutableStateFlow(
        GenresState(
            GetTVGenreListResponse(emptyList(), null),
            GetTVGenreListResponse(emptyList(), null),
            null
        )
    )

    /** The menu's loaded state, for the screen to follow. */
    val startupEvents: StateFlow<GenresState> = genresState.asStateFlow()

    private val mutableGenres = MutableLiveData<GetTVGenreListResponse>()
    val genres: LiveData<GetTVGenreListResponse> = mutableGenres

    private val mutableStartGenres = MutableLiveData<GetTVGenreListResponse>()
    val startGenres: LiveData<GetTVGenreListResponse> = mutableStartGenres

    private val mutableUsername = MutableLiveData<String>()
    val username: LiveData<String> = mutableUsername

    private val mutableData = MutableLiveData<Any>()

    fun getGenres(onSuccess: (GetTVGenreListResponse) -> Unit, onError: (Throwable) -> Unit) {
        // The cache test checks the list contents, so a response whose data is empty never counts
        // as loaded, and each later call fetches again. Two calls made before the first fetch
        // finishes will both fetch.
        if (genresState.value.genres.data.isEmpty()) {
            viewModelScope.safeLaunch(
                onError = { onError(it) },
                context = Dispatchers.IO
            ) {
                val response = alterexRepository.getGenres()
                // onSuccess runs on an IO thread before the state is updated, so code in the
                // callback still sees the old cached value.
                onSuccess(response)
                genresState.update { it.copy(genres = response) }

            }
        } else {
            // The cached path calls back synchronously on the caller's thread, not in a coroutine
            // launched with Dispatchers.IO.
            onSuccess(genresState.value.genres)
        }
    }

    /**
     * Uses the same caching rules as getGenres, but reads and writes the startGenres slot and
     * fetches from the start repository.
     */
    fun getStartGenres(onSuccess: (GetTVGenreListResponse) -> Unit, onError: (Throwable) -> Unit) {
        if (genresState.value.startGenres.data.isEmpty()) {
            viewModelScope.safeLaunch(
                onError = { onError(it) },
                context = Dispatchers.IO
            ) {
                val response = startAlterexRepository.getGenres()
                onSuccess(response)
                genresState.update { it.copy(startGenres = response) }

            }
        } else {
            onSuccess(genresState.value.startGenres)
        }
    }

    fun getUsername() {
        viewModelScope.safeLaunch {
            // The personal account value is turned into text with toString and stored as the
            // username, so startupEvents collectors receive the new state.
            genresState.update { it.copy(username = accountRepository.getPersonalAccountInfo().personalAccount.toString()) }
        }
    }


}
