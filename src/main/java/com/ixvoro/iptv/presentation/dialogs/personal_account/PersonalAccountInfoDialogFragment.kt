/*
 * Inflates the layout, collects the view model's state into one TextView for as long as the view
 * lives, and asks the view model to load; describe turns every state into the displayed text.
 */
package com.ixvoro.iptv.presentation.dialogs.personal_account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.fragments.HiltFragmentBase
import com.ixvoro.iptv.R
import com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewModel
import com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewState
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * The personal account screen of the main menu: account number, balance, paid-up date, status,
 * additional accounts and tariff, as the server reports them.
 */
@AndroidEntryPoint
class PersonalAccountInfoDialogFragment : HiltFragmentBase() {
    private val viewModel: PersonalAccountInfoViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_personal_account_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val info = view.findViewById<TextView>(R.id.personalAccountInfoText)
        // Collection runs in the view's lifecycle scope, so it stops when the view is destroyed
        // and a recreated view collects again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { info.text = describe(it) }
        }
        // Runs on each onViewCreated, so the account is requested again whenever the view is
        // recreated.
        viewModel.load()
    }

    /**
     * Precedence: the loading text first, then the error message, then an error with an empty
     * argument when there is neither an error nor an account; only after that come the six account
     * lines.
     */
    private fun describe(state: PersonalAccountInfoViewState): String {
        if (state.loading) return getString(R.string.start_account_loading)
        state.error?.let { return getString(R.string.start_account_error, it) }
        val account = state.account ?: return getString(R.string.start_account_error, "")
        val tariff = account.tariff
        // Missing values show as "—", additional accounts as "0" and the period as empty; the
        // active label needs active == true, so null reads as inactive.
        return listOf(
            getString(R.string.start_account_number, account.personalAccount?.toString() ?: "—"),
            getString(R.string.start_account_balance, account.balance?.toString() ?: "—"),
            getString(R.string.start_account_expiry, account.expiryDate ?: "—"),
            getString(if (account.active == true) R.string.start_account_active else R.string.start_account_inactive),
            getString(R.string.start_account_additional, account.numberAdditionalAccounts?.toString() ?: "0"),
            getString(R.string.start_account_tariff, tariff?.name ?: "—", tariff?.fullPrice?.toString() ?: "—", tariff?.period ?: ""),
        ).joinToString("\n")
    }
}
