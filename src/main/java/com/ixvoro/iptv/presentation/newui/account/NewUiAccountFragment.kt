/*
 * Shows the profile screen: a navigation rail plus a list of account rows filled from
 * PersonalAccountInfoViewModel. onViewCreated binds the views, makes rail items open other screens
 * through the activity, links focus between rail and content, adds a back callback, then starts
 * collecting view model state before calling load. Every state emission rebuilds the rows through
 * renderState, which goes through addRowFromResource to addRow. onResume installs a key handler on
 * MainActivity that reports every global key as handled, and onDestroyView removes it only if the
 * activity still holds that same handler.
 */
package com.ixvoro.iptv.presentation.newui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.fragment.app.Fragment
import com.ixvoro.iptv.BuildConfig
import com.ixvoro.iptv.presentation.newui.alterex.ViewModelFactoryProvider
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.activities.ArchiveHost
import com.ixvoro.iptv.presentation.activities.MainActivity
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailView
import com.ixvoro.iptv.presentation.newui.search.NewUiSearchFragment
import com.ixvoro.iptv.presentation.newui.settings.NewUiSettingsFragment
import com.ixvoro.iptv.presentation.newui.tv.NewUiTvFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexFragment
import com.ixvoro.iptv.presentation.newui.alterex.NewUiAlterexSource
import com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewModel
import com.ixvoro.iptv.presentation.viewmodels.personal_account.PersonalAccountInfoViewState
import dagger.hilt.android.AndroidEntryPoint
import event.GlobalKeyEvent
import kotlinx.coroutines.launch
import logging.AppLogger
import screens.NewUiScreen

/**
 * Экран «Профиль» (PersonalAccount): рельс навигации и строки с данными аккаунта.
 */
@AndroidEntryPoint
class NewUiAccountFragment : Fragment(), NewUiScreen {

    // The view model comes from the app's Hilt factory (the activity's), kept in this screen's store.
    private val viewModel: PersonalAccountInfoViewModel by viewModels(factoryProducer = ViewModelFactoryProvider(this, lazy { requireActivity() }))

    /**
     * The handler this screen last gave the activity as dialogEventHandler, kept so onDestroyView
     * can tell whether the activity still holds it.
     */
    private var globalKeysHandler: ((GlobalKeyEvent) -> Boolean)? = null
    private lateinit var rowsContainer: LinearLayout
    private lateinit var rail: NewUiRailView
    private lateinit var contentView: NewUiAccountContentView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(
        R.layout.newui_account_fragment,
        container,
        false
    )

    override fun onDestroyView() {
        val activity = activity as? MainActivity
        // The check uses identity (===), so a handler that another screen has installed since is
        // left alone; only this screen's own handler is replaced, with one that also returns true
        // for every event.
        if (activity != null && activity.dialogEventHandler === globalKeysHandler) {
            activity.dialogEventHandler = { true }
        }
        globalKeysHandler = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The when has only an else branch, so every global key event returns true. A new lambda
        // is made on each resume, and the field is set to it so the identity check in
        // onDestroyView matches the current one.
        val keysHandler: (GlobalKeyEvent) -> Boolean = { keyEvent ->
            when (keyEvent) {
                else -> true
            }
        }
        globalKeysHandler = keysHandler
        (activity as? MainActivity)?.dialogEventHandler = keysHandler
        rail.refreshLayout()
        // Фокус в контент, пока он его ни разу не принял.
        if (needsInitialFocus) {
            // requestFocus can return false; the flag then stays true and the next onResume tries
            // again.
            if (contentView.requestFocus()) {
                needsInitialFocus = false
            }
        }
    }

    /**
     * Starts true for each fragment instance; once the content has taken focus, later resumes
     * leave focus where the user put it.
     */
    private var needsInitialFocus = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rail = view.findViewById(R.id.newuiRail)
        contentView = view.findViewById(R.id.newui_account_scroll)
        rowsContainer = view.findViewById(R.id.newui_account_rows)

        // Подсвечиваем «Профиль» в рельсе — это текущий экран.
        rail.activeType = StartupMenuItemType.PERSONAL_ACCOUNT
        // Each screen item is opened with addToBackStack = true, so back returns here. Archive
        // goes through ArchiveHost instead. If the activity is not of the needed type, the safe
        // cast gives null and the selection does nothing.
        rail.onItemSelected = { item ->
            when (item.type) {
                StartupMenuItemType.TV -> {
                    (activity as? MainActivity)?.openScreen(NewUiTvFragment.newInstance(), addToBackStack = true)
                }
                StartupMenuItemType.ALTEREX -> {
                    (activity as? MainActivity)?.openScreen(
                        NewUiAlterexFragment.newInstance(NewUiAlterexSource.VOD),
                        addToBackStack = true,
                    )
                }
                StartupMenuItemType.ALTEREX_START -> {
                    (activity as? MainActivity)?.openScreen(
                        NewUiAlterexFragment.newInstance(NewUiAlterexSource.START),
                        addToBackStack = true,
                    )
                }
                StartupMenuItemType.SEARCH -> {
                    (activity as? MainActivity)?.openScreen(
                        NewUiSearchFragment(),
                        addToBackStack = true,
                    )
                }
                StartupMenuItemType.SETTINGS -> {
                    (activity as? MainActivity)?.openScreen(
                        NewUiSettingsFragment(),
                        addToBackStack = true,
                    )
                }
                StartupMenuItemType.ARCHIVE -> {
                    (activity as? ArchiveHost)?.openArchive()
                }
                StartupMenuItemType.PERSONAL_ACCOUNT -> {
                    AppLogger.log("NewUiAccount: уже на экране «Профиль»")
                }
                else -> {
                    AppLogger.log("NewUiAccount: пункт рельса ${item.type} пока не имеет экрана")
                }
            }
        }
        // OK на активном пункте: мы уже на нём — переход не нужен, только
        // короткий лог.
        rail.onItemReselected = {
            AppLogger.log("NewUiAccount: OK по пункту «Профиль» — мы уже здесь, ничего не делаем")
        }

        // RIGHT из рельса → content.
        rail.focusRightResolver = {
            contentView
        }
        // LEFT из content → возврат в рельс.
        contentView.setOnExitLeft {
            // The view returned here gets focus when LEFT leaves the content; it may be null if
            // the rail has no Profile item.
            rail.getViewFor(StartupMenuItemType.PERSONAL_ACCOUNT)
        }

        // Обработка системной «назад».
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : androidx.activity.OnBackPressedCallback(true) {
                // A back press first moves focus to the Profile rail item. If that item is null or
                // refuses focus, the callback disables itself and dispatches back again, so the
                // next enabled callback or the default handling acts. Nothing here enables it
                // again, so it stays disabled for this view's lifetime.
                override fun handleOnBackPressed() {
                    // Вернуть фокус на пункт «Профиль» в рельсе.
                    val first = rail.getViewFor(StartupMenuItemType.PERSONAL_ACCOUNT)
                    if (first == null || !first.requestFocus()) {
                        // Иначе — стандартная обработка «назад».
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }
            },
        )

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // renderState never touches rowsContainer from a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { renderState(it) }
        }
        viewModel.load()
    }

    /**
     * Each call redraws the rows in this fixed order. A null field adds no row.
     */
    private fun renderState(state: PersonalAccountInfoViewState) {
        // Rows are rebuilt from scratch, so repeated emissions never pile up duplicate rows.
        rowsContainer.removeAllViews()
        addRowFromResource(R.string.newui_account_version, BuildConfig.VERSION_NAME)
        // While loading, error and account are ignored. For example, loading = true with an error
        // set still gives just two rows: version and the loading status.
        if (state.loading) {
            addRowFromResource(R.string.newui_account_status, getString(R.string.newui_account_loading))
            return
        }
        // The status label can appear twice, once for the error and once for the active flag, when
        // both are set.
        state.error?.let { addRowFromResource(R.string.newui_account_status, it) }
        // With no account, the list ends after the version row and the error row, if there is one.
        val account = state.account ?: return
        account.personalAccount?.let { addRowFromResource(R.string.newui_account_number, it.toString()) }
        account.balance?.let { addRowFromResource(R.string.newui_account_balance, it.toString()) }
        account.expiryDate?.let { addRowFromResource(R.string.newui_account_expiry, it) }
        account.active?.let {
            addRowFromResource(R.string.newui_account_status, getString(if (it) R.string.newui_account_active else R.string.newui_account_inactive))
        }
        account.numberAdditionalAccounts?.let { addRowFromResource(R.string.newui_account_additional, it.toString()) }
        // Both tariff and its name may be null; either one skips this row.
        account.tariff?.name?.let { addRowFromResource(R.string.newui_account_tariff, it) }
    }

    fun addRowFromResource(labelRes: Int, value: String) {
        addRow(getString(labelRes), value)
    }

    /**
     * The row is inflated with rowsContainer as parent but attachToRoot = false, so it gets the
     * container's layout params without being attached. It is then added explicitly, which keeps
     * the rows in call order.
     */
    fun addRow(title: String, value: String) {
        val rowView = layoutInflater.inflate(
            R.layout.fragment_newui_account_row,
            rowsContainer,
            false,
        )
        rowView.findViewById<TextView>(R.id.account_row_title).text = title
        rowView.findViewById<TextView>(R.id.account_row_value).text = value
        rowsContainer.addView(rowView)
    }

    companion object
}
