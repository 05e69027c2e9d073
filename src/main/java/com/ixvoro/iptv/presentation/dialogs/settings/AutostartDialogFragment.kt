/*
 * Shows the autostart state and lets the user switch autostart off or on, or open the system
 * overlay-permission screen. Each refresh goes through updateState, which reads an
 * AutostartController snapshot to build the option rows and the summary text; it runs when the
 * view is created, on every resume and after each choice. onChosen writes the choice through
 * SettingsPrefs or launches the overlay screen and sets awaitingOverlayResult, and onResume uses
 * that field to handle the return. Flags in the "autostart_state" preferences file are written
 * here and read back when the summary is built.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.edit
import android.graphics.drawable.ColorDrawable
import androidx.fragment.app.DialogFragment
import androidx.leanback.widget.VerticalGridView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.util.diagnostics.Diagnostics
import com.ixvoro.iptv.framework.util.logging.AppLogLevel
import com.ixvoro.iptv.framework.util.startup.AutostartController
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$BootOutcome` as BootOutcome
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$Explanation` as Explanation
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$Status` as Status
import com.ixvoro.iptv.framework.util.startup.`AutostartPolicy$Unavailable` as Unavailable
import settings.SettingsPrefs
import logging.AppLogger
import overlay.OverlayTracker
import texts.AutostartTexts

/**
 * Диалог «Автозапуск»: показывает текущее состояние автозапуска и даёт выбрать
 * режим — Выкл / Вкл, а на Android 10+ без разрешения ещё и открыть экран
 * «Поверх других приложений».
 *
 * При закрытии отправляет событие `autostart_changed` в родительский FragmentManager.
 */
class AutostartDialogFragment : DialogFragment() {
    /**
     * Set in onCreateView; updateState returns early while optionsList is still null, so a refresh
     * before the view exists does nothing.
     */
    private var summaryView: TextView? = null
    private var optionsList: VerticalGridView? = null

    /**
     * PERMISSION is a row action, never a stored mode; it is listed only on SDK 29+ while overlay
     * permission is missing and nothing marks the feature unavailable.
     */
    enum class Option { OFF, ON, PERMISSION }

    /**
     * Set only after a settings screen actually launched, so that onResume() can tell a return from it
     * apart from any other resume.
     */
    private var awaitingOverlayResult = false

    // Один адаптер на всю жизнь диалога; клик по строке вызывает onChosen.
    private val adapter = OptionAdapter(::onChosen)

    /**
     * Sets up the views and runs the first refresh with initial = true, so the list takes focus
     * and the selection lands on the stored mode rather than on ON.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.autostart_dialog_fragment, null)

        view.findViewById<TextView?>(R.id.title)?.setText(R.string.autostart_title)

        summaryView = view.findViewById(R.id.summary)
        optionsList = view.findViewById(R.id.options_list)

        updateState(initial = true, focusList = false)

        logStatus("open")

        // A fully transparent window background leaves only the layout's own background visible.
        dialog?.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(0x00000000))
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Any resume that does not follow a successful launch of the overlay screen only refreshes
        // the rows and summary.
        if (!awaitingOverlayResult) {
            updateState(initial = false, focusList = false)
            return
        }
        // Cleared before anything else, so a later resume is treated as an ordinary one even if a
        // step below fails.
        awaitingOverlayResult = false
        val ctx: Context = requireContext()

        // Вернулись с системного экрана: если разрешения всё ещё нет — запоминаем,
        // что его уже спрашивали.
        val canDraw = Settings.canDrawOverlays(ctx)
        // Stored as !canDraw: true when the user came back without granting, false when granted. A
        // write failure is swallowed so the controller is still told the result.
        try {
            ctx
                .getSharedPreferences(
                    "autostart_state",
                    Context.MODE_PRIVATE,
                ).edit {
                    putBoolean("overlay_permission_asked", !canDraw)
                }
        } catch (e: Throwable) {}
        AutostartController.onOverlayPermissionResult(ctx, canDraw)
        logStatus(trigger = "return")

        // Автозапуск работает — закрываем диалог как успех.
        val p = AutostartController.snapshot(ctx)
        // On success the dialog closes, and onDismiss then posts autostart_changed to the parent.
        if (p.status == Status.WORKS) {
            Toast.makeText(ctx, R.string.autostart_success, Toast.LENGTH_LONG).show()
            dismiss()
            return
        }

        // Разрешение выдано, но режим выключен — ставим выбор на «Вкл».
        updateState(initial = false, focusList = p.overlayGranted && !p.autostartEnabled)
    }

    /**
     * Rebuilds the rows and summary from one snapshot. Example: SDK 30, overlay not granted,
     * nothing unavailable, autostart off gives rows [OFF, ON, PERMISSION] with OFF selected at
     * index 0. When focusList is true, the selection is placed on ON at index 1 even though the
     * stored mode is still OFF.
     */
    private fun updateState(
        initial: Boolean,
        focusList: Boolean,
    ) {
        val context = this.context ?: return
        val list: VerticalGridView = optionsList ?: return
        val p = AutostartController.snapshot(context)
        val pv = p.permissionAsked
        val overlay = p.overlayGranted
        val locked = p.unavailable

        // Разрешение уже выдано — флаг «уже спрашивали» больше не нужен.
        if (overlay && pv) {
            try {
                context
                    .getSharedPreferences(
                        "autostart_state",
                        Context.MODE_PRIVATE,
                    ).edit {
                        putBoolean("overlay_permission_asked", false)
                    }
            } catch (e: Throwable) {}
        }
        val options =
            buildList {
                add(Option.OFF)
                add(Option.ON)
                // Rows are added in a fixed order, so OFF is always index 0 and ON is always index
                // 1; PERMISSION, when present, is last.
                if (p.sdk >= 29 && !overlay && locked == Unavailable.NONE) {
                    add(Option.PERMISSION)
                }
            }

        // Only ON or OFF can be marked as the current choice; PERMISSION never is.
        val currentOption: Option =
            when {
                p.autostartEnabled -> Option.ON
                else -> Option.OFF
            }

        // After an earlier refusal, the permission row uses the retry label instead of the
        // first-time label.
        val successLabel =
            if (pv) {
                R.string.autostart_retry_grant
            } else {
                R.string.autostart_grant
            }
        // Identity check keeps the single adapter attached; reassigning it on every refresh would
        // rebind the whole list.
        if (list.adapter !== adapter) {
            list.adapter = adapter
        }
        // indexOf never returns -1 here, because both OFF and ON are always in the list.
        list.setSelectedPosition(options.indexOf(if (focusList) Option.ON else currentOption))

        // Обновляем строки адаптера по месту, без пересоздания списка.
        val oldSize = adapter.items.size
        adapter.items = options
        adapter.selected = currentOption
        adapter.actionLabel = successLabel
        // Notifications are computed from the size change. Example: going from 3 rows to 2 marks
        // rows 0–1 as changed and removes 1 row at position 2; going from 2 to 3 marks 0–1 as
        // changed and inserts 1 row at position 2.
        val common = Math.min(oldSize, options.size)
        if (common > 0) {
            adapter.notifyItemRangeChanged(0, common)
        }
        if (options.size > oldSize) {
            adapter.notifyItemRangeInserted(oldSize, options.size - oldSize)
        }
        if (options.size < oldSize) {
            adapter.notifyItemRangeRemoved(options.size, oldSize - options.size)
        }
        // Focus is requested only on the first refresh, so later refreshes do not steal focus.
        if (initial) {
            list.requestFocus()
        }

        summaryView?.let { sv ->
            val stateLine = getString(AutostartTexts.valueRes(p.status))
            val boot = AutostartController.lastBootOutcome(context)
            var bootLine = AutostartTexts.lastBootText(context, p.autostartEnabled, boot)
            val text: String
            // When the last boot reported a lost permission and it is still missing, the summary
            // pairs the state with that boot line instead of an explanation.
            if (boot == BootOutcome.PERMISSION_LOST && !overlay && bootLine != null) {
                text = getString(R.string.autostart_hint, stateLine, bootLine)
            } else {
                // Причину выводим через ту же цепочку sdk → overlay → unavailable → asked.
                val explanation =
                    when {
                        // Order matters. SDK below 29 wins first, so older devices never see
                        // permission text; a granted overlay then wins over any unavailable
                        // reason; the asked flag only chooses between the two "not granted"
                        // wordings.
                        p.sdk < 29 -> Explanation.NO_PERMISSION_NEEDED
                        overlay -> Explanation.PERMISSION_GRANTED
                        locked != Unavailable.NONE -> Explanation.UNAVAILABLE
                        pv -> Explanation.PERMISSION_NOT_GRANTED
                        else -> Explanation.PERMISSION_NEEDED
                    }
                val explanationRes =
                    when (explanation) {
                        Explanation.NO_PERMISSION_NEEDED -> R.string.autostart_explanation_android9_or_older
                        Explanation.PERMISSION_GRANTED -> R.string.autostart_explanation_permission_granted
                        Explanation.UNAVAILABLE -> R.string.autostart_explanation_unavailable
                        Explanation.PERMISSION_NOT_GRANTED -> R.string.autostart_explanation_permission_not_granted
                        Explanation.PERMISSION_NEEDED -> R.string.autostart_explanation_permission_needed
                    }
                // The base text is the state line plus the explanation; a boot line may be
                // appended below it.
                val base = getString(R.string.autostart_hint, stateLine, getString(explanationRes))

                // Загрузка, в которой разрешение уже было замечено; null — если не сохранена.
                val seenBoot: Int? =
                    try {
                        val sp =
                            context.getSharedPreferences(
                                "autostart_state",
                                Context.MODE_PRIVATE,
                            )
                        // contains() tells a missing key (null) apart from a stored value; a read
                        // failure also gives null.
                        if (sp.contains("overlay_seen_boot")) {
                            sp.getInt("overlay_seen_boot", -1)
                        } else {
                            null
                        }
                    } catch (e: Throwable) {
                        null
                    }
                // A negative current boot id is treated as a match for any stored value. Otherwise
                // the ids must be equal. Example: stored 5 and current 5 replace the boot line
                // with the "permission seen" text, while stored 5 and current 6 keep it.
                val currentBoot = AutostartController.currentBootId(context)
                // Разрешение выдано и замечено в этой загрузке — вместо строки о последнем запуске.
                if (Build.VERSION.SDK_INT >= 29 && overlay && seenBoot != null &&
                    (currentBoot < 0 || seenBoot == currentBoot)
                ) {
                    bootLine = getString(R.string.autostart_permission_seen)
                }
                // The boot line, when present, is appended after a newline; otherwise the summary
                // is only the base text.
                text = bootLine?.let { "$base\n$it" } ?: base
            }
            sv.text = text
        }
    }

    /**
     * Reports the full status for the given trigger ("open", "return" or "no_screen"). It gathers
     * the snapshot, the last boot outcome, the overlay record evaluated against the current boot
     * id, and the permission state. Free-text values are passed through Diagnostics.sanitize, and
     * a missing boot outcome is sent as "none".
     */
    private fun logStatus(trigger: String) {
        val ctx = this.context ?: return
        // Полный диагностический след статуса автозапуска; trigger попадает и в ключ дедупа.
        val p = AutostartController.snapshot(ctx)
        val status = p.status
        val sdk = Build.VERSION.SDK_INT
        val source = p.source.key
        val unavailable = p.unavailable.key
        val boot = AutostartController.lastBootOutcome(ctx)
        val overlayState =
            OverlayTracker.evaluate(
                AutostartController.overlayRecord(ctx),
                AutostartController.currentBootId(ctx),
            )
        val permState = AutostartController.permissionState(ctx)
        val tLog = Diagnostics.sanitize(trigger)
        val sKey = Diagnostics.sanitize(status.key)
        val sSrc = Diagnostics.sanitize(source)
        val sLock = Diagnostics.sanitize(unavailable)
        val sBoot = Diagnostics.sanitize(boot?.key ?: "none")
        val sOver = Diagnostics.describeOverlay(overlayState)
        val sPerm = Diagnostics.describePermission(permState)
        // The third argument includes the sanitized trigger, so each trigger gets its own report
        // key.
        Diagnostics.report(
            "/internal/autostart_status",
            "autostart_status trigger=$tLog status=$sKey sdk=$sdk overlay=${p.overlayGranted}" +
                " source=$sSrc unavailable=$sLock permission_asked=${p.permissionAsked}" +
                " last_boot=$sBoot $sOver $sPerm",
            "/internal/autostart_status#${Diagnostics.sanitize(trigger)}",
        )
    }

    /**
     * parentFragmentManager throws once the fragment is detached, hence the isAdded check. The
     * empty Bundle only signals that the dialog closed; it carries no values.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (isAdded) {
            parentFragmentManager.setFragmentResult("autostart_changed", Bundle())
        }
    }

    private fun onChosen(option: Option) {
        val ctx = requireContext()
        when (option) {
            Option.ON, Option.OFF -> {
                val wantOn = option == Option.ON
                // The value read before the write is the target for the rollback in the failure
                // branch.
                val before = AutostartController.isEnabled(ctx)
                val committed = SettingsPrefs.commitBoolean(ctx, "startup_autostart", wantOn)
                // The "ever" flag is only ever set to true here, never cleared.
                if (committed && wantOn) {
                    SettingsPrefs.commitBoolean(ctx, "startup_autostart_ever", true)
                }
                if (committed) {
                    if (wantOn) {
                        // Режим включён заново — сбрасываем флаги «уже спрашивали» и «экрана нет».
                        try {
                            ctx
                                .getSharedPreferences(
                                    "autostart_state",
                                    Context.MODE_PRIVATE,
                                ).edit {
                                    putBoolean("overlay_permission_asked", false)
                                }
                        } catch (e: Throwable) {
                        }
                        try {
                            ctx
                                .getSharedPreferences(
                                    "autostart_state",
                                    Context.MODE_PRIVATE,
                                ).edit {
                                    putBoolean("overlay_no_screen", false)
                                }
                        } catch (e: Throwable) {
                        }
                    }
                    AppLogger.log("AutostartDialog: автозапуск ${if (wantOn) "включён" else "выключен"}")
                } else {
                    // Запись не удалась — возвращаем прежнее значение.
                    if (before != wantOn) {
                        if (SettingsPrefs.commitBoolean(
                                ctx,
                                "startup_autostart",
                                before,
                            ) && before
                        ) {
                            SettingsPrefs.commitBoolean(ctx, "startup_autostart_ever", true)
                        }
                    }
                    Diagnostics.report(
                        "/internal/autostart_save_failed",
                        "autostart_save_failed value=$wantOn",
                        "/internal/autostart_save_failed",
                    )
                    Toast.makeText(ctx, R.string.autostart_save_failed, Toast.LENGTH_LONG).show()
                }
                // Refreshes after both success and failure, so the rows reflect whatever value was
                // finally stored.
                updateState(initial = false, focusList = false)
            }

            Option.PERMISSION -> {
                // Открываем экран «Поверх других приложений»: сначала для нашего пакета,
                // затем общий список.
                var opened = false
                // The package-specific screen is tried first and the generic overlay list second;
                // the loop stops at the first launch that does not throw.
                for (candidate in
                    listOf(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${ctx.packageName}"),
                        ),
                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION),
                    )) {
                    try {
                        startActivity(candidate)
                        // Set only after a successful launch. If no candidate opens, onResume() treats
                        // the next resume as an ordinary one.
                        awaitingOverlayResult = true
                        opened = true
                        AppLogger.log("AutostartDialog: открыт экран «Поверх других приложений»")
                        break
                    } catch (e: ActivityNotFoundException) {
                        // Пробуем следующий вариант.
                    } catch (e: SecurityException) {
                        // Экран недоступен для сторонних приложений.
                    }
                }

                // When neither intent launches, awaitingOverlayResult stays false. The no_screen
                // flag is stored, the status is reported, the user sees a toast, and the rows are
                // refreshed.
                if (!opened) {
                    // Ни один вариант не открылся — запоминаем, что экрана на устройстве нет.
                    try {
                        ctx
                            .getSharedPreferences(
                                "autostart_state",
                                Context.MODE_PRIVATE,
                            ).edit {
                                putBoolean("overlay_no_screen", true)
                            }
                    } catch (e: Throwable) {
                    }
                    AppLogger.log(
                        "AutostartDialog: экрана «Поверх других приложений» на прошивке нет",
                        level = AppLogLevel.INFO,
                    )
                    logStatus("no_screen")
                    Toast.makeText(ctx, R.string.autostart_no_overlay_screen, Toast.LENGTH_LONG).show()
                    updateState(initial = false, focusList = false)
                }
            }
        }
    }

    /**
     * title() reads only AutostartController.isEnabled, so it shows the stored switch even when
     * the snapshot status says autostart does not yet work.
     */
    companion object {
        /** The stored choice, as the settings menu's subtitle. */
        fun title(context: Context): String =
            context.getString(if (AutostartController.isEnabled(context)) R.string.autostart_on else R.string.autostart_off)
    }
}
