package com.ixvoro.iptv.presentation.dialogs.update

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.update.UpdateInfo

import app.update.UpdateDialogClickListener
import app.update.UpdateDialogKeyListener

class UpdateAvailableDialogFragment : DialogFragment() {

    /**
     * Assigned only in onCreateView; reading any of these before the view is built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myView: View
    lateinit var titleTextView: TextView
    lateinit var linkLabelTextView: TextView
    lateinit var linkValueTextView: TextView
    lateinit var updateButton: AppCompatButton
    lateinit var cancelButton: AppCompatButton
    lateinit var okButton: AppCompatButton
    lateinit var progressBar: ProgressBar

    /**
     * Read only while the view is built, so it must be set before showing; later changes do not
     * redraw the dialog.
     */
    var updateInfo: UpdateInfo? = null
    var updateCallback: () -> Unit = {}
    var cancelCallback: () -> Unit = {}
    var onDismissCallback: () -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        myView = inflater.inflate(R.layout.dialog_update_available, group, false)

        // Настройка фона диалога
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        // A mandatory update makes the dialog non-cancelable; with no info it stays cancelable.
        dialog?.setCancelable(!(updateInfo?.mandatory ?: false))

        // Инициализация UI элементов
        titleTextView = myView.findViewById(R.id.title)
        progressBar = myView.findViewById(R.id.progress_bar)
        linkLabelTextView = myView.findViewById(R.id.chat_link_label)
        linkValueTextView = myView.findViewById(R.id.chat_link_value)
        updateButton = myView.findViewById(R.id.button_telegram)
        okButton = myView.findViewById(R.id.button_dismiss)
        cancelButton = myView.findViewById(R.id.button_cancel)

        // Установка фокуса на кнопку "Обновить"
        updateButton.requestFocus()

        // Настройка слушателей клавиш и кликов
        updateButton.setOnClickListener(UpdateDialogClickListener(this, 0))
        okButton.visibility = View.GONE
        cancelButton.setOnClickListener(UpdateDialogClickListener(this, 1))
        // For mandatory updates both other buttons are hidden, leaving only the update button.
        cancelButton.visibility = if (updateInfo?.mandatory == true) View.GONE else View.VISIBLE
        dialog?.setOnKeyListener(UpdateDialogKeyListener())

        // Отображение информации об обновлении
        updateInfo?.let { info ->
            val sizeMB = info.sizeBytes / (1024 * 1024)

            // Обновляем заголовок в зависимости от типа обновления
            if (info.mandatory) {
                titleTextView.text = "Обязательное обновление"
            } else {
                titleTextView.text = "Доступно обновление"
            }

            // Форматируем версию в формате x.y (только два числа)
            val formattedVersion = try {
                // Keeps the first two parts: "2.10.3" becomes "2.10", while a name without a dot,
                // like "5", is kept whole.
                val versionParts = info.versionName.split(".")
                if (versionParts.size >= 2) {
                    "${versionParts[0]}.${versionParts[1]}"
                } else {
                    info.versionName
                }
            } catch (e: Exception) {
                info.versionName
            }

            // Отображаем информацию об обновлении с отформатированной версией
            linkLabelTextView.text = "Версия: $formattedVersion (${info.versionCode}) • Размер: $sizeMB МБ"

            // Отображаем release notes если они есть
            if (info.notes.isNotEmpty()) {
                linkValueTextView.text = info.notes
                linkValueTextView.visibility = View.VISIBLE
            } else {
                // Without notes a fallback hint is shown, so this text view is visible in both
                // branches.
                linkValueTextView.text = "Нажмите \"Обновить\" для установки новой версии"
                linkValueTextView.visibility = View.VISIBLE
            }

            // Обновляем текст кнопки обновления с версией
            updateButton.text = "Обновить до $formattedVersion"
        }

        return myView
    }

    /**
     * Показывает прогресс скачивания
     */
    fun showDownloadProgress(percent: Int) {
        // Replaces the notes text; percent is shown as given, without clamping. Calling this
        // before the view exists throws.
        linkValueTextView.text = "Скачивание: $percent%"
    }

    /**
     * Enables or disables both buttons and shows or hides the progress bar, as after a failed
     * download.
     */
    fun setButtonsEnabled(enabled: Boolean, showDownloadProgress: Boolean) {
        updateButton.isEnabled = enabled
        cancelButton.isEnabled = enabled
        progressBar.visibility = if (showDownloadProgress) View.VISIBLE else View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal; defaults to a no-op.
        onDismissCallback()
    }
}
