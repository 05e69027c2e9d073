/*
 * Fills one TextView from the device build fields, the display metrics and the app's build config;
 * the close button takes focus so a remote can press it at once.
 */
package com.ixvoro.iptv.presentation.dialogs.settings

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ixvoro.iptv.BuildConfig
import com.ixvoro.iptv.R
import dialogbase.BaseDialogFragment

/** About the device and the app: model, system version, screen, app version. */
class DeviceInfoDialogFragment : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A zero-colour drawable makes the dialog window transparent, so only the layout's own
        // background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        val view = inflater.inflate(R.layout.dialog_device_info, container, false)
        val metrics = resources.displayMetrics
        // The argument order must match the placeholders in device_info_text: maker and model,
        // release, SDK level, width×height in pixels, version name, version code.
        view.findViewById<TextView>(R.id.device_info_text).text = getString(
            R.string.device_info_text,
            "${Build.MANUFACTURER} ${Build.MODEL}",
            Build.VERSION.RELEASE,
            Build.VERSION.SDK_INT,
            "${metrics.widthPixels}×${metrics.heightPixels}",
            BuildConfig.VERSION_NAME,
            BuildConfig.VERSION_CODE,
        )
        view.findViewById<Button>(R.id.close).apply {
            setOnClickListener { dismiss() }
            requestFocus()
        }
        return view
    }
}
