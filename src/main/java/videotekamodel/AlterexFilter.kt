package videotekamodel

import com.ixvoro.iptv.framework.domain.model.dto.alterex.select.AlterexShowDTO_Num2
import filters.VideotekaFilter

/** Catalogue films search leaves out: the adult ones. */
object AlterexFilter {
    fun isHidden(show: AlterexShowDTO_Num2): Boolean = VideotekaFilter.isAdult(show)
}
