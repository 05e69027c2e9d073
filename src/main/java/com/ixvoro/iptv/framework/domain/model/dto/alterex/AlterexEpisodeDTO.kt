package com.ixvoro.iptv.framework.domain.model.dto.alterex

import android.os.Parcel
import android.os.Parcelable

/** An episode of a season: its number, its saved position (ms) and whether it is the one chosen. */
data class AlterexEpisodeDTO(
    val number: Int,
    val positionMs: Long,
    val isChosen: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(number)
        dest.writeLong(positionMs)
        dest.writeInt(if (isChosen) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlterexEpisodeDTO> = object : Parcelable.Creator<AlterexEpisodeDTO> {
            override fun createFromParcel(p: Parcel): AlterexEpisodeDTO = AlterexEpisodeDTO(p.readInt(), p.readLong(), p.readInt() == 1)
            override fun newArray(size: Int): Array<AlterexEpisodeDTO?> = arrayOfNulls(size)
        }
    }
}
