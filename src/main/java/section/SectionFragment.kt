/*
 * Inflates a vertical grid and fills it through an inline adapter over five newly built RecordDTO
 * instances, showing each one's recordName. On every resume the grid requests focus, so key
 * presses land in the list.
 */
package section

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.ixvoro.iptv.R
import recording.RecordDTO
import records.RecordNameViewHolder

/**
 * The downloads (recordings) section of the main menu: a list of recordings by name.
 */
class SectionFragment : Fragment() {
    private lateinit var grid: VerticalGridView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_section, container, false)
        grid = view.findViewById(R.id.gvRecords)
        // The list is fixed at five entries made here, and getItemCount reads its size, so
        // positions 0 to 4 are the only ones bound.
        val records = List(5) { RecordDTO() }
        grid.adapter = object : RecyclerView.Adapter<RecordNameViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                RecordNameViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_record, parent, false))

            override fun onBindViewHolder(holder: RecordNameViewHolder, position: Int) {
                holder.tvRecordName.text = records[position].recordName
            }

            override fun getItemCount() = records.size
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // grid is assigned in onCreateView, which runs before onResume, so the lateinit is set by
        // now.
        grid.requestFocus()
    }
}
