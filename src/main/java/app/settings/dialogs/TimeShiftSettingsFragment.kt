/*
 * Shows a settings dialog of two check boxes and five spinners, each spinner filled from a
 * string-array resource and given a focus listener and a selection listener. onCreateView inflates
 * the layout, restores every control from the SharedPreferences file named by prefsName, then
 * wires the save and cancel buttons. Spinner values are stored as item strings rather than
 * indices, so they are matched back to positions through each spinner's own adapter.
 */
package app.settings.dialogs

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import com.ixvoro.iptv.R

class TimeShiftSettingsFragment : DialogFragment() {

    @JvmField
    val prefsName = "LocalTimeShiftPrefs"

    /**
     * Assigned in onCreateView; reading any of these before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var turnOnCheckBox: CheckBox
    lateinit var showIconCheckBox: CheckBox
    lateinit var fileLocationSpinner: Spinner
    lateinit var maxDurationSpinner: Spinner
    lateinit var bufferModeSpinner: Spinner
    lateinit var exitActionSpinner: Spinner
    lateinit var delaySpinner: Spinner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating with a null parent drops the root view's layout_ attributes.
        val v = inflater.inflate(2131624072, null)

        turnOnCheckBox = v.findViewById(R.id.turnOnCheckBox)
        showIconCheckBox = v.findViewById(R.id.showIconCheckBox)

        fileLocationSpinner = v.findViewById<Spinner>(R.id.fileLocationSpinner).apply {
            // Each focus listener gets the root view and an index from 0 to 4, in the order the
            // spinners are set up here.
            onFocusChangeListener = SpinnerFocusListener(v, 0)
        }
        val fileLocationAdapter = ArrayAdapter(
            v.context, 2131623988,
            resources.getStringArray(2130903045)
        )
        // Adapters must be attached before the restore below, because saved positions come from
        // getPosition on these same adapters.
        fileLocationSpinner.adapter = fileLocationAdapter
        fileLocationSpinner.onItemSelectedListener = ItemSelectionClearer(1)

        maxDurationSpinner = v.findViewById<Spinner>(R.id.maxDurationSpinner).apply {
            onFocusChangeListener = SpinnerFocusListener(v, 1)
        }
        val maxDurationAdapter = ArrayAdapter(
            v.context, 2131623988,
            resources.getStringArray(2130903048)
        )
        maxDurationSpinner.adapter = maxDurationAdapter
        maxDurationSpinner.onItemSelectedListener = ItemSelectionClearer(2)

        bufferModeSpinner = v.findViewById<Spinner>(R.id.bufferModeSpinner).apply {
            onFocusChangeListener = SpinnerFocusListener(v, 2)
        }
        val bufferModeAdapter = ArrayAdapter(
            v.context, 2131623988,
            resources.getStringArray(2130903041)
        )
        bufferModeSpinner.adapter = bufferModeAdapter
        bufferModeSpinner.onItemSelectedListener = ItemSelectionClearer(3)

        exitActionSpinner = v.findViewById<Spinner>(R.id.exitActionSpinner).apply {
            onFocusChangeListener = SpinnerFocusListener(v, 3)
        }
        val exitActionAdapter = ArrayAdapter(
            v.context, 2131623988,
            resources.getStringArray(2130903043)
        )
        exitActionSpinner.adapter = exitActionAdapter
        exitActionSpinner.onItemSelectedListener = ItemSelectionClearer(4)

        delaySpinner = v.findViewById<Spinner>(R.id.delaySpinner).apply {
            onFocusChangeListener = SpinnerFocusListener(v, 4)
        }
        val delayAdapter = ArrayAdapter(
            v.context, 2131623988,
            resources.getStringArray(2130903042)
        )
        delaySpinner.adapter = delayAdapter
        delaySpinner.onItemSelectedListener = ItemSelectionClearer(0)

        // requireActivity throws IllegalStateException if the fragment is detached, and
        // MODE_PRIVATE limits the file to this app.
        val sharedPreferences: SharedPreferences = requireActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Both check boxes stay unchecked when nothing has been saved.
        turnOnCheckBox.isChecked = sharedPreferences.getBoolean("turnOn", false)
        showIconCheckBox.isChecked = sharedPreferences.getBoolean("showIcon", false)
        // getPosition matches by equals, so a value not found among the items gives position -1,
        // which is passed to setSelection unchanged.
        val savedFileLocation = sharedPreferences.getString("fileLocation", "")
        fileLocationSpinner.setSelection(fileLocationAdapter.getPosition(savedFileLocation))
        val savedMaxDuration = sharedPreferences.getString("maxDuration", "")
        maxDurationSpinner.setSelection(maxDurationAdapter.getPosition(savedMaxDuration))
        val savedBufferMode = sharedPreferences.getString("bufferMode", "")
        bufferModeSpinner.setSelection(bufferModeAdapter.getPosition(savedBufferMode))
        val savedExitAction = sharedPreferences.getString("exitAction", "")
        exitActionSpinner.setSelection(exitActionAdapter.getPosition(savedExitAction))
        val savedDelay = sharedPreferences.getString("delay", "")
        delaySpinner.setSelection(delayAdapter.getPosition(savedDelay))

        // Both buttons share one listener class, told apart by kind: 0 for save and 1 for cancel.
        v.findViewById<Button>(R.id.saveButton).setOnClickListener(DialogButtonClickListener(this, 0))
        v.findViewById<Button>(R.id.cancelButton).setOnClickListener(DialogButtonClickListener(this, 1))

        (dialog)?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return v
    }
}
