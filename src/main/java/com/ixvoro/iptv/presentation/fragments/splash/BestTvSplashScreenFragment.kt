/*
 * Shows the splash layout, starts the view model and reacts to each navigation state it emits. An
 * update offer opens an update dialog at most once per view creation, and a navigation target
 * replaces the current fragment through MainActivity. Confirming the dialog downloads and installs
 * the update with progress shown, falling back to the main menu fragment if that fails. Cancelling
 * leaves the splash only for non-mandatory updates. The collector is launched before initialize()
 * is called.
 */
package com.ixvoro.iptv.presentation.fragments.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.update.UpdateManager
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.dialogs.update.UpdateAvailableDialogFragment
import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment
import com.ixvoro.iptv.presentation.viewmodels.splash.BestTvSplashScreenViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import logging.AppLogger
import base.BaseFragment

@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint
class BestTvSplashScreenFragment : BaseFragment() {
    private val viewModel: BestTvSplashScreenViewModel by viewModels()

    @Inject
    lateinit var updateManager: UpdateManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Local to this onViewCreated call, so later states carrying update info don't open more
        // dialogs, but a recreated view can show the dialog again.
        var updateDialogShown = false

        lifecycleScope.launch {
            viewModel.navigationState.collect { state ->
                // handle navigation/dialog
                state.updateInfo?.let { updateInfo ->
                    if (!updateDialogShown) {
                        updateDialogShown = true
                        val updateDialog = UpdateAvailableDialogFragment().apply {
                            this.updateInfo = updateInfo
                            this.updateCallback = {
                                // Runs in the splash fragment's scope, not the dialog's
                                this@BestTvSplashScreenFragment.lifecycleScope.launch {
                                    try {
                                        AppLogger.log("SplashScreen: Starting update process", "/internal/message", "INTERNAL")
                                        // Each progress value reported during the download is
                                        // passed on to showDownloadProgress.
                                        updateManager.downloadAndInstall(updateInfo) { progress ->
                                            showDownloadProgress(progress)
                                        }
                                        AppLogger.log("SplashScreen: Update process completed", "/internal/message", "INTERNAL")
                                    } catch (e: CancellationException) {
                                        // Rethrown so that cancelling the scope isn't caught by
                                        // the generic handler below and logged as a failed update.
                                        throw e
                                    } catch (e: Exception) {
                                        AppLogger.logError("SplashScreen: Update process failed - ${e.message}")
                                        // Called with both flags false before leaving the splash
                                        // for the main menu fragment.
                                        setButtonsEnabled(enabled = false, showDownloadProgress = false)
                                        // Fallback to startup fragment on error
                                        (this@BestTvSplashScreenFragment.requireActivity() as MainActivity).replaceFragment(viewModel.mainMenuFragment())
                                    }
                                }
                            }
                            // For a mandatory update this does nothing, so the app stays on the
                            // splash screen.
                            this.cancelCallback = {
                                if (!updateInfo.mandatory) {
                                    (this@BestTvSplashScreenFragment.requireActivity() as MainActivity).replaceFragment(viewModel.mainMenuFragment())
                                }
                            }
                        }
                        // Shown through the parent fragment manager under a fixed tag.
                        updateDialog.show(parentFragmentManager, "UpdateAvailableDialog")
                    }
                }

                // Checked independently of the update branch, so a state carrying both update info
                // and a target shows the dialog and also navigates.
                state.navigateTo?.let { fragment ->
                    (requireActivity() as MainActivity).replaceFragment(fragment)
                }
            }
        }

        // Called after the collector is launched, so the states it produces reach the code above.
        viewModel.initialize()
    }
}
