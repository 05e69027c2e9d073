/*
 * Runs the sign-in screen. It loads the saved authorization type and stored credentials into the
 * inputs, and shows either the login/password fields or the token field. It passes what the user
 * typed to the view model. On a successful result it checks for an app update before swapping
 * itself for the startup screen. The type in `selectedAuthType` can be changed from three places:
 * the restore step, the view model's live data and the spinner. Each change ends in
 * `updateUIForAuthType`, which needs every input and label field to be assigned first. An update
 * that fails to download or install is reported inside the update dialog.
 */
package com.ixvoro.iptv.presentation.fragments.authorization

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import base.BaseFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.AuthorizationType
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo
import logging.AppLogger
import com.ixvoro.iptv.framework.util.update.UpdateManager
import com.ixvoro.iptv.presentation.dialogs.update.UpdateAvailableDialogFragment
import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment
import com.ixvoro.iptv.presentation.viewmodels.authorization.NewAuthorizationViewModel

import dagger.hilt.android.AndroidEntryPoint

import settings.AuthTokenProvider

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class NewAuthorizationFragment : BaseFragment() {

    /**
     * Scoped to this fragment, so the view model lives as long as the fragment, not the activity.
     */
    private val viewModel: NewAuthorizationViewModel by viewModels()
    
    @Inject
    lateinit var updateManager: UpdateManager

    /**
     * Root of the inflated layout; every `findViewById` below goes through it, so it must be
     * assigned in `onCreateView` before `onViewCreated` runs.
     */
    lateinit var myView: View
    lateinit var loginInput: EditText
    lateinit var passwordInput: EditText
    lateinit var tokenInput: EditText
    private lateinit var loginButton: AppCompatButton
    /**
     * Nullable because the layout may not contain a spinner; `setupAuthTypeSpinner` has a separate
     * branch for that case.
     */
    private var authTypeSpinner: Spinner? = null
    private lateinit var loginLabel: TextView
    private lateinit var passwordLabel: TextView
    private lateinit var tokenLabel: TextView
    /**
     * Decides which fields are visible and which type is passed to `doAuth`.
     */
    private var selectedAuthType: AuthorizationType = AuthorizationType.LOGIN_PASSWORD

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        myView = inflater.inflate(
            R.layout.fragment_new_authorization,
            container,
            false
        )

        return myView
    }

    override fun onResume() {
        // Sets the host activity's window so the soft keyboard overlays the layout without
        // resizing or panning it; nothing here restores the previous mode when the fragment
        // leaves.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        super.onResume()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        
        // Обработка кнопки "Назад" - выходим из приложения
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                requireActivity().finishAffinity()
            }
        }
        // Registered with this fragment as owner, so Back closes this activity and the ones below
        // it in the task only while this screen is active.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Восстанавливаем сохраненный выбор или используем дефолтный
        val savedAuthType = (viewModel.settingsStorage as AuthTokenProvider).preferences.getString("auth_type", null)
        // Only the exact string "TOKEN" selects token mode; null (nothing saved yet) or any other
        // value falls back to login/password.
        selectedAuthType = if (savedAuthType == "TOKEN") {
            AuthorizationType.TOKEN
        } else {
            AuthorizationType.LOGIN_PASSWORD // дефолтное значение
        }
        
        // Обновляем ViewModel с восстановленным типом
        viewModel.setAuthorizationType(selectedAuthType)
        
        AppLogger.i("✅ Auth: Restored saved auth type: $selectedAuthType")

        // LiveData delivers only once the view lifecycle is started, so this and the next observer
        // run after all view fields below are assigned.
        viewModel.authResultLiveData.observe(viewLifecycleOwner) { success ->
            if (success) {
                // Проверяем обновления после успешной авторизации
                checkForUpdatesAndProceed()
            } else {

                // Показываем сообщение об ошибке
                Toast.makeText(
                    requireContext(),
                    "Ошибка авторизации. Проверьте данные",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Keeps the screen in step with the type held by the view model, including the value set
        // just above.
        viewModel.authorizationTypeLiveData.observe(viewLifecycleOwner) { authType ->
            selectedAuthType = authType
            updateUIForAuthType()
        }

        loginButton = myView.findViewById(R.id.buttonLogin)
        // All three fields are always sent whatever the type; the view model receives the type to
        // choose between them.
        loginButton.setOnClickListener {
            hideKeyboard()
            viewModel.doAuth(
                selectedAuthType,
                loginInput.text.toString(),
                passwordInput.text.toString(),
                tokenInput.text.toString()
            )
        }
        
        val buttonSettings = myView.findViewById<AppCompatButton>(R.id.buttonSettings)
        buttonSettings.setOnClickListener {
            // Opens the system settings screen, outside the app.
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }

        // The username comes from `credentials.preferences`, a different store from the one read
        // for "auth_type"; a missing entry becomes an empty field. The cast to `AuthTokenProvider`
        // throws if the storage is another type.
        loginInput = myView.findViewById(R.id.login)
        loginInput.setText(
            (viewModel.settingsStorage as AuthTokenProvider).credentials.preferences
                .getString("username", null) ?: ""
        )
        
        passwordInput = myView.findViewById(R.id.password)
        passwordInput.setText(
            (viewModel.settingsStorage as AuthTokenProvider).credentials.preferences
                .getString("password", null) ?: ""
        )
        
        tokenInput = myView.findViewById(R.id.token)
        tokenInput.setText(viewModel.settingsStorage.getToken())
        AppLogger.service("🚀 TOKEN FIX: Token input field connected from layout")
        
        // Initialize labels
        loginLabel = myView.findViewById(R.id.loginLabel) ?: TextView(requireContext())
        // If an id is not found, a detached `TextView` stands in, so visibility changes on labels
        // never hit an unassigned lateinit field.
        passwordLabel = myView.findViewById(R.id.passwordLabel) ?: TextView(requireContext())
        tokenLabel = myView.findViewById(R.id.tokenLabel) ?: TextView(requireContext())
        // serverAddressLabel не сохраняется в поле
        myView.findViewById<TextView>(R.id.serverAddressLabel) ?: TextView(requireContext())

        // Must run after the inputs and labels are assigned, because its branch for a missing
        // spinner calls `updateUIForAuthType` at once.
        setupAuthTypeSpinner()
        
        AppLogger.service("🚀 TOKEN FIX: Token label connected from layout")
        
        // Set initial UI state based on restored auth type
        updateUIForAuthType()
        
        // A stored username moves focus to the button even in token mode. For example, with
        // username "abc" and type TOKEN, the button gets focus, not the token field.
        if (loginInput.text.isNotEmpty()) {
            loginButton.requestFocus()
        } else {
            when (selectedAuthType) {
                AuthorizationType.LOGIN_PASSWORD -> {
                    loginInput.requestFocus()
                    AppLogger.service("🚀 TOKEN FIX: Focus set to login input")
                }
                AuthorizationType.TOKEN -> {
                    tokenInput.requestFocus()
                    AppLogger.service("🚀 TOKEN FIX: Focus set to token input")
                }
            }
        }

        // Any editor action from the login field moves focus on to the password field; returning
        // true marks the action as handled.
        loginInput.setOnEditorActionListener { _, _, _ ->
            passwordInput.requestFocus()
            true
        }
        passwordInput.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            loginButton.requestFocus()
            true
        }
        // The token field finishes input the same way the password field does.
        tokenInput.setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            loginButton.requestFocus()
            true
        }
    }
    
    /**
     * Binds the two-item spinner to `selectedAuthType` and pushes every choice to the view model,
     * so the spinner and the live-data observer stay in agreement.
     */
    private fun setupAuthTypeSpinner() {
        authTypeSpinner = myView.findViewById(R.id.authTypeSpinner)
        
        // Если Spinner отсутствует, устанавливаем тип вручную
        authTypeSpinner?.let { spinner ->
            val authTypes = arrayOf("Логин и пароль", "Токен")
            // Item order is fixed: position 0 is login/password and 1 is token, matching both
            // `when` mappings below.
            val adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, authTypes)

            spinner.adapter = adapter
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                    // The `else` branch can't be reached with two items, but it would map to
                    // login/password.
                    selectedAuthType = when (position) {
                        0 -> AuthorizationType.LOGIN_PASSWORD
                        1 -> AuthorizationType.TOKEN
                        else -> AuthorizationType.LOGIN_PASSWORD
                    }
                    viewModel.setAuthorizationType(selectedAuthType)
                    updateUIForAuthType()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

            // Устанавливаем сохраненный тип авторизации
            val position = when (selectedAuthType) {
                AuthorizationType.LOGIN_PASSWORD -> 0
                AuthorizationType.TOKEN -> 1
            }
            // The listener is set before this call, so the restored position also passes through
            // `onItemSelected` and is sent to the view model again.
            spinner.setSelection(position)

            // Focusing the spinner hides any keyboard left open from a text field.
            spinner.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    hideKeyboard()
                }
            }
        } ?: run {
            // Если Spinner отсутствует, устанавливаем стандартный тип авторизации
            selectedAuthType = AuthorizationType.LOGIN_PASSWORD
            // With no spinner there is no way to pick token mode, so the screen is fixed to
            // login/password.
            viewModel.setAuthorizationType(selectedAuthType)
            updateUIForAuthType()
        }
    }
    
    /**
     * Toggles the three inputs and their labels as pairs. GONE rather than INVISIBLE lets the
     * visible fields take up the freed space.
     */
    fun updateUIForAuthType() {
        AppLogger.i("🚀 TOKEN FIX: updateUIForAuthType called, selectedAuthType = $selectedAuthType")
        when (selectedAuthType) {
            AuthorizationType.LOGIN_PASSWORD -> {
                // Показываем только поля логина и пароля
                loginInput.visibility = View.VISIBLE
                passwordInput.visibility = View.VISIBLE
                tokenInput.visibility = View.GONE
                
                // Обновляем лейблы
                loginLabel.visibility = View.VISIBLE
                passwordLabel.visibility = View.VISIBLE
                tokenLabel.visibility = View.GONE
                AppLogger.service("🚀 TOKEN FIX: UI set to LOGIN_PASSWORD mode")
            }
            // In token mode the login label is hidden together with the login input.
            AuthorizationType.TOKEN -> {
                // Скрываем поля логина и пароля, показываем только токен
                loginInput.visibility = View.GONE
                passwordInput.visibility = View.GONE
                tokenInput.visibility = View.VISIBLE
                
                // Обновляем лейблы
                loginLabel.visibility = View.GONE
                passwordLabel.visibility = View.GONE
                tokenLabel.visibility = View.VISIBLE
                AppLogger.service("🚀 TOKEN FIX: UI set to TOKEN mode - token field should be VISIBLE")
            }
        }
    }
    
    fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the fragment root's window token. `requireContext` throws if the fragment is no
        // longer attached.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun checkForUpdatesAndProceed() {
        // Runs in the view lifecycle scope, so the check is cancelled if the view is destroyed
        // before it finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                AppLogger.service("UpdateCheck: Checking for updates after login")
                // Принудительно очищаем кэш
                AppLogger.service("UpdateManager: Clearing update cache...")
                // The manager's cached result and last-check time are cleared before every
                // post-login check.
                updateManager.cachedUpdateInfo = null
                updateManager.lastCheckTime = 0L
                val updateInfo = updateManager.checkForUpdates()

                if (updateInfo != null) {
                    AppLogger.i("UpdateCheck: Update available - version ${updateInfo.versionName} (${updateInfo.versionCode})")
                    showUpdateDialog(updateInfo)
                } else {
                    AppLogger.service("UpdateCheck: No updates available")
                    navigateToStartup()
                }
            } catch (e: Exception) {
                AppLogger.i("UpdateCheck: Error checking updates - ${e.message}")
                // Any failure of the check still moves on to the startup screen, so update
                // problems never block a successful login.
                navigateToStartup()
            }
        }
    }

    /**
     * The update button starts the download. Cancel moves on only for optional updates; for a
     * mandatory one, cancelling leaves the user on this screen.
     */
    private fun showUpdateDialog(updateInfo: UpdateInfo) {
        val dialog = UpdateAvailableDialogFragment()
        dialog.updateInfo = updateInfo
        dialog.updateCallback = {
            startUpdateProcess(updateInfo, dialog)
        }
        dialog.cancelCallback = {
            if (!updateInfo.mandatory) {
                navigateToStartup()
            }
        }
        dialog.show(parentFragmentManager, "UpdateAvailableDialog")
    }

    private fun startUpdateProcess(updateInfo: UpdateInfo, dialog: UpdateAvailableDialogFragment) {
        // Uses the fragment's own lifecycle scope rather than the view's, unlike the check above.
        lifecycleScope.launch {
            try {
                updateManager.downloadAndInstall(updateInfo) { progress ->
                    CoroutineScope(Dispatchers.Main).launch {
                        dialog.showDownloadProgress(progress)
                    }
                }
            } catch (e: Exception) {
                AppLogger.service("UpdateCheck: ❌ CRITICAL ERROR during update process")
                AppLogger.i("UpdateCheck: Error type: ${e::class.java.simpleName}")
                AppLogger.i("UpdateCheck: Error message: ${e.message}")

                // Очищаем кэш UpdateManager при любой ошибке
                AppLogger.service("UpdateManager: Clearing update cache...")
                updateManager.cachedUpdateInfo = null
                updateManager.lastCheckTime = 0L

                // The first match wins. A message such as "INSTALL_FAILED_INSUFFICIENT_STORAGE"
                // gets the generic install text, while one that also contains "conflicts with an
                // existing package" gets the conflict steps.
                val errorMessage = when {
                    e.message?.contains("conflicts with an existing package") == true ->
                        "Конфликт установки. Попробуйте:\n1. Удалить старую версию\n2. Перезагрузить устройство\n3. Скачать APK заново"
                    e.message?.contains("INSTALL_FAILED") == true ->
                        "Ошибка установки Android. Проверьте разрешения и место на диске"
                    else -> e.message ?: "Неизвестная ошибка обновления"
                }

                // Re-enables both buttons and hides the progress bar, so the user can retry or
                // cancel from the same dialog.
                dialog.updateButton.isEnabled = true
                dialog.cancelButton.isEnabled = true
                dialog.progressBar.visibility = View.GONE
                dialog.linkValueTextView.text = "Ошибка: $errorMessage"

                // The "continue with current version" toast appears only when the update is
                // optional.
                if (!updateInfo.mandatory) {
                    Toast.makeText(
                        requireContext(),
                        "Ошибка обновления. Вы можете продолжить работу с текущей версией",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    private fun navigateToStartup() {
        val fragment = StartupFragment()
        val fragmentTransaction = parentFragmentManager.beginTransaction()
        // Replaced without `addToBackStack`, so Back from the startup screen does not return to
        // sign-in.
        fragmentTransaction.replace(R.id.flRootContainer, fragment)
        fragmentTransaction.commit()
    }
}
