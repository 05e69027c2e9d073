/*
 * Builds the video settings dialog with three spinners: player type, resolution and sound mode.
 * The player type list comes from availableTypes, which puts the chosen type first, and the
 * selected index is found by repeating that call. Resolution and sound mode come from string-array
 * resources and are preset from the sound and resolution strings in LocalizationPrefs. The root
 * view and the three adapters are held in fields set during onCreateView, so they can be read only
 * after it has run.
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
import com.ixvoro.iptv.framework.util.player.PlayerType

class PlayerSettingsFragment : DialogFragment() {

    @JvmField
    val prefsName = "LocalizationPrefs"

    /**
     * Holds the inflated root; because it is lateinit, reading it before onCreateView throws.
     */
    lateinit var myView: View
    /**
     * Starts as UNDEFINED_PLAYER and is set to the listed type just before the spinner index is
     * looked up.
     */
    var playerType = PlayerType.UNDEFINED_PLAYER
    lateinit var soundModeSpinner: Spinner
    lateinit var playerTypeSpinner: Spinner
    lateinit var resolutionSpinner: Spinner

    lateinit var resolutionSpinnerAdapter: ArrayAdapter<CharSequence>
    lateinit var playerTypeSpinnerAdapter: ArrayAdapter<String>
    lateinit var soundModeSpinnerAdapter: ArrayAdapter<CharSequence>

    companion object {
        const val DEFAULT_INDEX = 0

        /** The player types the spinner offers: the given one first, then the other real ones. */
        fun availableTypes(current: PlayerType): List<PlayerType> =
            (listOf(current) + PlayerType.values()).filter { it != PlayerType.UNDEFINED_PLAYER }.distinct()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against a container.
        myView = inflater.inflate(R.layout.fragment_video_settings, null)

        // Initialize buttons in the layout.
        myView.findViewById<Button>(R.id.ok).setOnClickListener(
            VideoClickListener(
                this,
                1
            )
        )
        // The ok button passes 1 and close passes 0 to the same listener class. This is the
        // reverse of the save/cancel codes used by the other dialogs in this package.
        myView.findViewById<Button>(R.id.close).setOnClickListener(
            VideoClickListener(
                this,
                0
            )
        )

        // Populate player types spinner.
        val type = PlayerType.EXO_PLAYER
        // Spinner positions follow the order of this list. The index lookup below repeats the same
        // availableTypes(type) call, so both calls must return entries in the same order.
        val displayNames: Array<String> =
            availableTypes(type)
                .map { it.name }
                .toTypedArray()

        // For type EXO_PLAYER the names start with EXO_PLAYER, followed by the remaining enum
        // constants in declaration order, with UNDEFINED_PLAYER and the duplicate removed.
        playerTypeSpinnerAdapter = ArrayAdapter<String>(
            myView.context,
            R.layout.spinner_list_item,
            displayNames
        )
        playerTypeSpinner = myView.findViewById<Spinner>(R.id.playerType_Spinner)
        playerTypeSpinner.setAdapter(playerTypeSpinnerAdapter)
        // FocusBackgroundListener takes this fragment and a slot number: player type uses 2,
        // resolution 1 and sound mode 0.
        playerTypeSpinner.setOnFocusChangeListener(FocusBackgroundListener(this, 2))
        // This selection listener also receives the fragment, unlike the ItemSelectionClearer
        // instances on the other two spinners.
        playerTypeSpinner.setOnItemSelectedListener(PlayerTypeSelectedListener(2, this))

        // Populate resolution spinner.
        resolutionSpinnerAdapter = ArrayAdapter.createFromResource(
            myView.context,
            R.array.resolution_items,
            R.layout.spinner_list_item
        )
        resolutionSpinner = myView.findViewById<Spinner>(R.id.resolution_Spinner)
        resolutionSpinner.setAdapter(resolutionSpinnerAdapter)
        resolutionSpinner.setOnFocusChangeListener(FocusBackgroundListener(this, 1))
        resolutionSpinner.setOnItemSelectedListener(ItemSelectionClearer(11))

        // Populate sound mode spinner.
        soundModeSpinnerAdapter = ArrayAdapter.createFromResource(
            myView.context,
            R.array.sound_mode_items,
            R.layout.spinner_list_item
        )
        soundModeSpinner = myView.findViewById<Spinner>(R.id.soundMode_Spinner)
        soundModeSpinner.setAdapter(soundModeSpinnerAdapter)
        soundModeSpinner.setOnFocusChangeListener(FocusBackgroundListener(this, 0))
        soundModeSpinner.setOnItemSelectedListener(ItemSelectionClearer(12))

        dialog?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        playerType = type
        // Compares against the field, so it must follow the assignment above. Because
        // availableTypes(EXO_PLAYER) puts that type first, the result here is 0.
        val playerTypeIndex = availableTypes(type).indexOfFirst { it == playerType }

        // Fall back to the first entry when the current player type is not listed.
        playerTypeSpinner.setSelection(if (playerTypeIndex >= 0) playerTypeIndex else 0)

        val preferences = requireActivity().getSharedPreferences(
            prefsName,
            Context.MODE_PRIVATE
        )
        val sound = preferences.getString("sound", "")
        // The adapter is declared ArrayAdapter<CharSequence>, so this cast goes unchecked at
        // runtime. getPosition still matches by equals and returns -1 for the empty default.
        val soundSpinnerPosition = (soundModeSpinner.getAdapter() as ArrayAdapter<String>)
            .getPosition(sound)
        soundModeSpinner.setSelection(soundSpinnerPosition)

        val resolution = preferences.getString("resolution", "")
        val resolutionSpinnerPosition =
            (resolutionSpinner.getAdapter() as ArrayAdapter<String>)
                .getPosition(resolution)
        resolutionSpinner.setSelection(resolutionSpinnerPosition)

        return myView
    }
}
