/*
 * Shows one broadcast message in a dialog with a transparent window background: title, body, a
 * tinted bell icon, an optional timestamp and an optional action button. The message arrives
 * through the dto property before the dialog is shown. After recreation it comes from the JSON
 * that onSaveInstanceState stores. onCreateView inflates the layout, wires the buttons and Back
 * handling, then fills the views and chooses which button gets focus. The message's dismissible
 * flag decides whether Back or cancelling can close the dialog, and onDismiss passes every close
 * on to onDismissCallback.
 */
package com.ixvoro.iptv.presentation.dialogs.broadcast

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.google.gson.Gson
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO
import com.ixvoro.iptv.framework.domain.model.dto.broadcast.BroadcastMessageDTO.MessageType
import j4.AppLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Диалог для отображения полного текста рассылки.
 */
class BroadcastMessageDialogFragment : DialogFragment() {

    private lateinit var rootView: View
    private lateinit var iconImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var messageTextView: TextView
    private lateinit var timestampTextView: TextView
    private lateinit var actionButton: AppCompatButton
    private lateinit var closeButton: AppCompatButton

    /**
     * Set this before showing the dialog. onCreateView reads it, and onSaveInstanceState writes it
     * under the key "dto".
     */
    var dto: BroadcastMessageDTO? = null
    /**
     * Invoked from onDismiss, after the framework's own dismissal handling; the default does
     * nothing.
     */
    var onDismissCallback: () -> Unit = {}
    val onActionCallback: (String) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_broadcast_message, container, false)

        // Делаем фон окна прозрачным
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A dialog the system recreates gets its message back from the saved state.
        if (dto == null) dto = savedInstanceState?.getString("dto")?.let { Gson().fromJson(it, BroadcastMessageDTO::class.java) }
        // A missing dto counts as dismissible, so an empty dialog can still be closed.
        val isDismissible = dto?.dismissible ?: true
        // With isCancelable false, Back and cancelling do not close the dialog; only the close
        // button can.
        isCancelable = isDismissible

        // Инициализация UI элементов
        iconImageView = rootView.findViewById(R.id.BroadcastMessageDialog_Icon_ImageView)
        titleTextView = rootView.findViewById(R.id.BroadcastMessageDialog_Title_TextView)
        messageTextView = rootView.findViewById(R.id.BroadcastMessageDialog_Message_TextView)
        timestampTextView = rootView.findViewById(R.id.BroadcastMessageDialog_Timestamp_TextView)
        actionButton = rootView.findViewById(R.id.BroadcastMessageDialog_Action_Button)
        closeButton = rootView.findViewById(R.id.BroadcastMessageDialog_Close_Button)
        val progressBar =
            rootView.findViewById<ProgressBar>(R.id.BroadcastMessageDialog_ProgressBar)
        val messageScrollView =
            rootView.findViewById<ScrollView>(R.id.BroadcastMessageDialog_Message_ScrollView)

        // ✅ Сначала привязываем обработчики кликов
        closeButton.requestFocus()
        closeButton.setOnClickListener {
            // dismiss() ends in onDismiss, which runs onDismissCallback once.
            dismiss()
        }

        // Pressing the action button only shows a non-cancelable notice whose single button closes
        // the notice.
        actionButton.setOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            builder.setNegativeButton(getString(R.string.close)) { ignored, id -> }
            builder.setMessage(getString(R.string.feature_disabled))
            builder.setCancelable(false)

            builder.show()
        }

        // Back is consumed on both key down and key up, so it never reaches default handling. A
        // non-dismissible dialog therefore ignores Back, and a dismissible one is closed here.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN || event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isDismissible) {
                        dismiss()
                    }
                    return@OnKeyListener true
                }
            }
            false
        })

        // Заполняем контент
        dto?.let { message ->
            AppLog.error("BroadcastMessageDialog: Populating message - ", message.title)

            // An empty title falls back to a default string for the type. For example, a WARNING
            // with an empty title shows broadcast_message_warning_title.
            val displayTitle = message.title.ifEmpty {
                when (message.type) {
                    MessageType.INFO -> getString(R.string.broadcast_message_info_title)
                    MessageType.WARNING -> getString(R.string.broadcast_message_warning_title)
                    MessageType.ERROR -> getString(R.string.broadcast_message_error_title)
                    MessageType.SUCCESS -> getString(R.string.broadcast_message_success_title)
                    MessageType.PROMO -> getString(R.string.broadcast_message_promo_title)
                }
            }
            titleTextView.text = displayTitle
            messageTextView.text = message.message

            // Настраиваем иконку и цвет в зависимости от типа сообщения
            when (message.type) {
                // All types share the bell icon, and only the tint differs; for example, ERROR is
                // tinted red and PROMO cyan.
                MessageType.INFO, MessageType.WARNING, MessageType.ERROR, MessageType.SUCCESS, MessageType.PROMO -> {
                    iconImageView.setImageResource(R.drawable.bell)
                    val color = when (message.type) {
                        MessageType.INFO -> Color.WHITE
                        MessageType.WARNING -> Color.YELLOW
                        MessageType.ERROR -> Color.RED
                        MessageType.SUCCESS -> Color.GREEN
                        MessageType.PROMO -> Color.CYAN
                    }
                    iconImageView.setColorFilter(color)
                }
            }

            // ✅ Обработка Timestamp (проверка на 0)
            if (message.createdAt > 0) {
                // createdAt is read as epoch milliseconds and formatted in the device's default
                // locale and time zone.
                val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                timestampTextView.text = dateFormat.format(Date(message.createdAt))
                timestampTextView.visibility = View.VISIBLE
            } else {
                timestampTextView.visibility = View.GONE
            }

            // ✅ Настройка кнопки действий (actionUrl)
            if (!message.actionUrl.isNullOrEmpty()) {
                actionButton.visibility = View.VISIBLE
                actionButton.text =
                    message.actionText ?: getString(R.string.broadcast_action_link)
                actionButton.requestFocus() // Фокус на активную кнопку, если она есть
            } else {
                actionButton.visibility = View.GONE
                closeButton.requestFocus() // Фокус на закрытии
            }

            closeButton.visibility = View.VISIBLE

            // Если кнопка действия спрятана, гарантируем фокус на кнопке закрытия
            if (actionButton.visibility == View.GONE) {
                closeButton.requestFocus()
            }
        }

        return rootView
    }

    /**
     * The width is fixed from dialog_max_width and the height wraps the content. This is done in
     * onStart, once the dialog's window is available.
     */
    override fun onStart() {
        super.onStart()
        // Ширина окна диалога берётся из ресурсов размеров
        dialog?.window?.setLayout(
            resources.getDimensionPixelSize(R.dimen.dialog_max_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Gson writes a null dto as the JSON text null, which reads back as null in onCreateView.
        outState.putString("dto", Gson().toJson(dto))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any close path, including the close button, Back and cancelling, ends here.
        onDismissCallback()
    }

    companion object {
    }
}
