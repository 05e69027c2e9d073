/*
 * Shows a dialog with font size and theme spinners, filled from string-array resources and preset
 * from the fontSize and theme strings. These live in a separate StylizationPrefs store, not the
 * store the other dialogs here read. Unlike those dialogs, neither spinner gets an item-selected
 * listener, only focus listeners numbered 11 and 12. Save and cancel both use
 * StylizationClickListener, told apart by the code 0 or 1.
 */
package app.settings.dialogs

import com.ixvoro.iptv.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.fragment.app.DialogFragment

class StylizationFragment : DialogFragment() {

    @JvmField
    val prefsName = "StylizationPrefs"
    lateinit var fontSizeSpinner: Spinner
    lateinit var themeSpinner: Spinner

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated against the container without attaching to it; the fragment framework attaches
        // the returned view itself.
        val view = inflater.inflate(R.layout.fragment_stylization_layout, container, false)

        // Font Size Spinner setup
        fontSizeSpinner = view.findViewById(R.id.fontSizeSpinner)
        // This SpinnerFocusListener receives the root view and 11; the theme spinner uses 12.
        fontSizeSpinner.onFocusChangeListener = SpinnerFocusListener(view, 11)
        val fontSizeAdapter = ArrayAdapter(
            view.context,
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.font_sizes)
        )
        fontSizeSpinner.adapter = fontSizeAdapter

        // Theme Spinner setup
        themeSpinner = view.findViewById(R.id.themeSpinner)
        themeSpinner.onFocusChangeListener = SpinnerFocusListener(view, 12)
        val themeAdapter = ArrayAdapter(
            view.context,
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.themes)
        )
        themeSpinner.adapter = themeAdapter

        // SharedPreferences
        val sharedPreferences = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Both values are read before any lookup. A missing key gives the empty string, which
        // getPosition reports as -1 unless the array has an empty entry.
        val fontSize = sharedPreferences.getString("fontSize", "")
        val theme = sharedPreferences.getString("theme", "")

        val fontSizeSpinnerPosition = (fontSizeSpinner.adapter as ArrayAdapter<String>).getPosition(fontSize)
        fontSizeSpinner.setSelection(fontSizeSpinnerPosition)

        val themeSpinnerPosition = (themeSpinner.adapter as ArrayAdapter<String>).getPosition(theme)
        themeSpinner.setSelection(themeSpinnerPosition)

        // Buttons
        val save: Button = view.findViewById(R.id.save)
        save.setOnClickListener(
            StylizationClickListener(
                this,
                DEFAULT_INDEX
            )
        )

        val cancel: Button = view.findViewById(R.id.cancel)
        cancel.setOnClickListener(
            StylizationClickListener(
                this,
                1
            )
        )

        // Skipped when there is no dialog; otherwise the window's default background is replaced
        // by a transparent one.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
