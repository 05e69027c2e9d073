/*
 * Shows a dialog with two spinners, one of interface languages and one of zones, each filled from
 * a string-array resource. Both are preset from the language and zone strings kept in the shared
 * LocalizationPrefs store. Each spinner pairs a focus listener and a selection listener under one
 * number, 5 or 6. Save and cancel both use LocalizationClickListener, told apart by the code 0 or
 * 1.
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

class LocalizationFragment : DialogFragment() {

    @JvmField
    val prefsName = "LocalizationPrefs"
    lateinit var languageSpinner: Spinner
    lateinit var zoneSpinner: Spinner

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated against the container without attaching to it, so the root element's layout
        // parameters are resolved for that parent; the fragment framework attaches the returned
        // view itself.
        val view = inflater.inflate(R.layout.fragment_localization_layout, container, false)

        // Language Spinner setup
        languageSpinner = view.findViewById(R.id.languageSpinner)
        languageSpinner.onFocusChangeListener = SpinnerFocusListener(view, 5)
        val languageAdapter = ArrayAdapter(
            view.context,
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.languages)
        )
        languageSpinner.adapter = languageAdapter
        languageSpinner.onItemSelectedListener = ItemSelectionClearer(5)

        // Zone Spinner setup
        zoneSpinner = view.findViewById(R.id.zoneSpinner)
        zoneSpinner.onFocusChangeListener = SpinnerFocusListener(view, 6)
        val zoneAdapter = ArrayAdapter(
            view.context,
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.zones)
        )
        zoneSpinner.adapter = zoneAdapter
        zoneSpinner.onItemSelectedListener = ItemSelectionClearer(6)

        // SharedPreferences
        val sharedPreferences = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // An empty or unknown stored value is not in the array, so getPosition gives -1 for it.
        val language = sharedPreferences.getString("language", "")
        val languageSpinnerPosition =
            (languageSpinner.adapter as ArrayAdapter<String>).getPosition(language)
        languageSpinner.setSelection(languageSpinnerPosition)

        val zone = sharedPreferences.getString("zone", "")
        val zoneSpinnerPosition =
            (zoneSpinner.adapter as ArrayAdapter<String>).getPosition(zone)
        zoneSpinner.setSelection(zoneSpinnerPosition)

        // Buttons
        val save: Button = view.findViewById(R.id.save)
        // DEFAULT_INDEX is 0 for save; cancel passes 1.
        save.setOnClickListener(
            LocalizationClickListener(
                this,
                DEFAULT_INDEX
            )
        )
        val cancel: Button = view.findViewById(R.id.cancel)
        cancel.setOnClickListener(
            LocalizationClickListener(
                this,
                1
            )
        )

        // Skipped when there is no dialog; otherwise the default window background behind the
        // layout is made transparent.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
