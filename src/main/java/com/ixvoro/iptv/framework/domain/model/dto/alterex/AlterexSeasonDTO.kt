/*
 * Parcelable season summary. writeToParcel puts number and then episodesCount as two ints, and
 * CREATOR reads them back in that same order.
 */
package com.ixvoro.iptv.framework.domain.model.dto.alterex

import android.os.Parcel
import android.os.Parcelable

/** A season of a series: its number and how many episodes it has. */
data class AlterexSeasonDTO(
    val number: Int,
    val episodesCount: Int,
) : Parcelable {

    /**
     * Same value as episodesCount under another name; it is not parcelled.
     */
    val episodeCount: Int get() = episodesCount

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(number)
        dest.writeInt(episodesCount)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlterexSeasonDTO> = object : Parcelable.Creator<AlterexSeasonDTO> {
            // The read order must match writeToParcel, with number first.
            override fun createFromParcel(p: Parcel): AlterexSeasonDTO = AlterexSeasonDTO(p.readInt(), p.readInt())
            override fun newArray(size: Int): Array<AlterexSeasonDTO?> = arrayOfNulls(size)
        }
    }
}
