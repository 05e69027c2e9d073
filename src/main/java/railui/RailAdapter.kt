package railui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixvoro.iptv.R
import com.ixvoro.iptv.framework.data.enums.StartupMenuItemType
import com.ixvoro.iptv.presentation.newui.rail.NewUiRailItem

/**
 * The rows of the new UI's rail: one icon and title a section. OK (a click) on a row calls
 * [onOk]; focus arriving or leaving calls [onFocus]. The selected row (the open section) is
 * marked activated and set in [primaryOption]; the others in [secondaryOption].
 */
class RailAdapter(
    private val onOk: (NewUiRailItem) -> Unit,
    private val onFocus: (NewUiRailItem, Boolean) -> Unit,
) {
    class Row(val item: NewUiRailItem, val view: View) {
        val icon: ImageView = view.findViewById(R.id.newuiRailItem_Icon)
        val title: TextView = view.findViewById(R.id.newuiRailItem_Title)
    }

    val rows: MutableList<Row> = mutableListOf()

    var selected: StartupMenuItemType? = null

    var primaryOption: Typeface? = null

    var secondaryOption: Typeface? = null

    /** Scale of the focused row. */
    var itemScale: Float = 1f

    private var alpha: Float = 1f

    fun createRow(inflater: LayoutInflater, parent: ViewGroup, item: NewUiRailItem): Row {
        val view = inflater.inflate(R.layout.new_ui_rail_item, parent, false)
        parent.addView(view)
        val row = Row(item, view)
        row.icon.setImageResource(item.type.iconResId)
        row.title.setText(item.titleRes)
        view.setOnClickListener { onOk(item) }
        view.setOnFocusChangeListener { v, hasFocus ->
            val scale = if (hasFocus) itemScale else 1f
            v.scaleX = scale
            v.scaleY = scale
            onFocus(item, hasFocus)
        }
        return row
    }

    fun findRow(type: StartupMenuItemType?): Row? =
        if (type == null) null else rows.firstOrNull { it.item.type == type }

    /** Re-links the rows' focus order top to bottom, main block first. */
    fun relayout() {
        val ordered = rows.filter { it.item.block == NewUiRailItem.Block.MAIN } +
            rows.filter { it.item.block == NewUiRailItem.Block.BOTTOM }
        ordered.forEachIndexed { index, row ->
            if (row.view.id == View.NO_ID) row.view.id = View.generateViewId()
            row.view.nextFocusUpId = ordered.getOrNull(index - 1)?.view?.id ?: row.view.id
        }
        ordered.forEachIndexed { index, row ->
            row.view.nextFocusDownId = ordered.getOrNull(index + 1)?.view?.id ?: row.view.id
        }
    }

    /** Marks the selected row. */
    fun refresh() {
        for (row in rows) {
            val isSelected = row.item.type == selected
            row.view.isActivated = isSelected
            row.title.typeface = (if (isSelected) primaryOption else secondaryOption) ?: row.title.typeface
        }
    }

    /** Titles follow the rail's fade; icons stay. */
    fun setAlpha(value: Float) {
        alpha = value
        for (row in rows) row.title.alpha = value
    }
}
