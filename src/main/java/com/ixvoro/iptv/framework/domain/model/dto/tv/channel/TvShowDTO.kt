/*
 * Parcelable EPG programme. writeToParcel and CREATOR must keep the same field order, with each
 * boolean stored as an int where 1 means true. descr is the only string left null when read back.
 * The getters below give other names for the stored fields.
 */
package com.ixvoro.iptv.framework.domain.model.dto.tv.channel

import android.os.Parcel
import android.os.Parcelable

/**
 * One EPG programme of a channel. start and end are epoch seconds.
 */
data class TvShowDTO(
    val idCh: String,
    val start: Long,
    val end: Long,
    val title: String,
    val hasArc: Boolean,
    val descr: String?,
    val isLive: Boolean,
    val isRecorded: Boolean = hasArc,
) : Parcelable {

    val startTime: Long get() = start
    val endTime: Long get() = end
    /**
     * A null descr reads as empty text.
     */
    val description: String get() = descr ?: ""
    val hasArchive: Boolean get() = hasArc
    val channelId: String get() = idCh
    val name: String get() = title

    /** True while now (epoch seconds) lies within the programme. */
    val isCurrent: Boolean
        get() {
            val now = System.currentTimeMillis() / 1000
            // Both ends are inclusive, so at the exact end second the programme still counts as
            // current. now is in seconds to match start and end.
            return now in start..end
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(idCh)
        dest.writeLong(start)
        dest.writeLong(end)
        dest.writeString(title)
        dest.writeInt(if (hasArc) 1 else 0)
        dest.writeString(descr)
        dest.writeInt(if (isLive) 1 else 0)
        dest.writeInt(if (isRecorded) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TvShowDTO> = object : Parcelable.Creator<TvShowDTO> {
            // The read order mirrors writeToParcel; a null idCh or title comes back as empty text.
            override fun createFromParcel(source: Parcel): TvShowDTO = TvShowDTO(
                source.readString() ?: "",
                source.readLong(),
                source.readLong(),
                source.readString() ?: "",
                source.readInt() == 1,
                source.readString(),
                source.readInt() == 1,
                source.readInt() == 1,
            )

            override fun newArray(size: Int): Array<TvShowDTO?> = arrayOfNulls(size)
        }
    }
}
