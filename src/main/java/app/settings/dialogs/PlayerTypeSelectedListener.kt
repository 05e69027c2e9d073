package app.settings.dialogs

import android.view.View
import android.widget.AdapterView

/** Takes the picked player type into the dialog and clears the spinner row's highlight. */
class PlayerTypeSelectedListener(
    private val kind: Int,
    private val fragment: PlayerSettingsFragment,
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        view?.isSelected = false
        PlayerSettingsFragment.availableTypes(fragment.playerType).getOrNull(position)?.let { fragment.playerType = it }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
