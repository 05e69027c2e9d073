package com.ixvoro.iptv.presentation.viewmodels.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvoro.iptv.framework.util.netcheck.ConnCheckProber
import com.ixvoro.iptv.framework.util.netcheck.ConnCheckSession
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import javax.inject.Inject

/** The connection check of the settings: one session, whose runs last as long as the screen. */
@HiltViewModel
class ConnCheckViewModel @Inject constructor() : ViewModel() {

    val session = ConnCheckSession(viewModelScope, ConnCheckProber.system())

    /** Starts and stops runs; [job] is the run going on, null before the first. */
    class Runner(private val session: ConnCheckSession) {
        var job: Job? = null
            private set

        val isRunning: Boolean get() = job?.isActive == true

        fun start() {
            job?.cancel()
            job = session.start()
        }
    }

    val runner = Runner(session)

    /** The same runner, under the name the new interface's dialog uses. */
    val connectionChecker: Runner get() = runner
}
