/*
 * Builds a dialog of four spinners for main and additional audio language and main and additional
 * subtitle language. All four list the same playback_languages entries, and each selection is
 * restored from a string kept in the LocalizationPrefs store. Each spinner gets a focus listener
 * and a selection listener that share one number, from 7 to 10. The restore runs only after the
 * adapters are attached, because the saved string is turned into a position through the adapter.
 * Save and cancel get PlaybackClickListener instances that differ only in the code they pass, 0 or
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

class LanguageSettingsFragment : DialogFragment() {

    /**
     * Exposed as a plain Java field. LocalizationFragment and PlayerSettingsFragment read the same
     * store name, so the keys written here share one preferences file with theirs.
     */
    @JvmField
    val prefsName = "LocalizationPrefs"
    lateinit var mainLanguageSpinner: Spinner
    lateinit var additionalLanguageSpinner: Spinner
    lateinit var mainSubtitleSpinner: Spinner
    lateinit var additionalSubtitleSpinner: Spinner

    companion object {
        /**
         * Passed by the save button; the cancel button passes the literal 1.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflated with a null parent, so any layout parameters on the layout's root element are
        // not resolved against a container.
        val view = inflater.inflate(R.layout.fragment_video_personal_settings_layout, null)

        // Main Language Spinner setup
        mainLanguageSpinner = view.findViewById(R.id.mainLanguageSpinner)
        // The number 7 pairs this spinner's focus listener with ItemSelectionClearer(7) below; the
        // other spinners use 8, 9 and 10 the same way.
        mainLanguageSpinner.onFocusChangeListener = SpinnerFocusListener(view, 7)
        val mainLanguageAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.playback_languages)
        )
        mainLanguageSpinner.adapter = mainLanguageAdapter
        mainLanguageSpinner.onItemSelectedListener = ItemSelectionClearer(7)

        // Additional Language Spinner setup
        additionalLanguageSpinner = view.findViewById(R.id.additionalLanguageSpinner)
        additionalLanguageSpinner.onFocusChangeListener = SpinnerFocusListener(view, 8)
        val additionalLanguageAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.playback_languages)
        )
        additionalLanguageSpinner.adapter = additionalLanguageAdapter
        additionalLanguageSpinner.onItemSelectedListener = ItemSelectionClearer(8)

        // Main Subtitle Spinner setup
        mainSubtitleSpinner = view.findViewById(R.id.mainSubtitleSpinner)
        mainSubtitleSpinner.onFocusChangeListener = SpinnerFocusListener(view, 9)
        val mainSubtitleAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.playback_languages)
        )
        mainSubtitleSpinner.adapter = mainSubtitleAdapter
        mainSubtitleSpinner.onItemSelectedListener = ItemSelectionClearer(9)

        // Additional Subtitle Spinner setup
        additionalSubtitleSpinner = view.findViewById(R.id.additionalSubtitleSpinner)
        additionalSubtitleSpinner.onFocusChangeListener =
            SpinnerFocusListener(view, 10)
        val additionalSubtitleAdapter = ArrayAdapter(
            requireContext(),
            R.layout.spinner_list_item,
            resources.getStringArray(R.array.playback_languages)
        )
        additionalSubtitleSpinner.adapter = additionalSubtitleAdapter
        additionalSubtitleSpinner.onItemSelectedListener = ItemSelectionClearer(10)

        // SharedPreferences
        val sharedPreferences = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // A missing key yields the empty string. ArrayAdapter.getPosition looks the value up by
        // equality in its list, so it returns -1 for any string that is not an entry.
        val mainLanguage = sharedPreferences.getString("mainLanguage", "")
        val mainLanguagePos = (mainLanguageSpinner.adapter as ArrayAdapter<String>).getPosition(mainLanguage)
        // The selection listeners are already attached at this point, so selection changes caused
        // by this restore can reach them.
        mainLanguageSpinner.setSelection(mainLanguagePos)

        val additionalLanguage = sharedPreferences.getString("additionalLanguage", "")
        val additionalLanguagePos = (additionalLanguageSpinner.adapter as ArrayAdapter<String>).getPosition(additionalLanguage)
        additionalLanguageSpinner.setSelection(additionalLanguagePos)

        val mainSubtitle = sharedPreferences.getString("mainSubtitle", "")
        val mainSubtitlePos = (mainSubtitleSpinner.adapter as ArrayAdapter<String>).getPosition(mainSubtitle)
        mainSubtitleSpinner.setSelection(mainSubtitlePos)

        val additionalSubtitle = sharedPreferences.getString("additionalSubtitle", "")
        val additionalSubtitlePos = (additionalSubtitleSpinner.adapter as ArrayAdapter<String>).getPosition(additionalSubtitle)
        additionalSubtitleSpinner.setSelection(additionalSubtitlePos)

        // Buttons
        val save: Button = view.findViewById(R.id.save)
        // Both buttons receive this fragment, and the two listeners differ only in their second
        // argument.
        save.setOnClickListener(
            PlaybackClickListener(
                this,
                DEFAULT_INDEX
            )
        )
        val cancel: Button = view.findViewById(R.id.cancel)
        cancel.setOnClickListener(
            PlaybackClickListener(
                this,
                1
            )
        )

        // The window step is skipped when the fragment has no dialog. Otherwise the window's
        // default background is replaced by a transparent one, so only the inflated layout is
        // drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }
}
