/*
 * Parcelable VOD show passed between screens. writeToParcel and createFromParcel must agree field
 * by field on order and encoding. The nullable sort key travels as a presence flag plus a value.
 * The genre list travels as a count, -1 for null, followed by id, title and count per genre. The
 * source enum travels by its name. Null strings read back as empty text, except description and
 * source, which stay null.
 */
package com.ixvoro.iptv.framework.domain.model.dto.alterex

import android.os.Parcel
import android.os.Parcelable
import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO

/**
 * A VOD film or series as the screens hand it on (player arguments, favourites). id is the
 * catalogue id as text; added is the date label and addedSortKey its sortable value; time is the
 * duration text; source tells which catalogue it comes from.
 */
data class AlterexShowDTO_Num1(
    val id: String,
    val quality: String,
    val name: String,
    val added: String,
    val addedSortKey: Int?,
    val poster: String,
    val rating: String,
    val age: String,
    val genres: List<GenreDTO>?,
    val director: String,
    val country: String,
    val ratingMPA: String,
    val adult: Int,
    val year: String,
    val time: String,
    val isFavourite: Boolean = false,
    val description: String? = null,
    val source: VodProgressSource? = null,
) : Parcelable {

    /**
     * Another name for name; it is not parcelled.
     */
    val title: String get() = name

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(quality)
        dest.writeString(name)
        dest.writeString(added)
        // A presence flag comes first because any int, including 0, can be a real key: 0 here
        // means null.
        dest.writeInt(if (addedSortKey == null) 0 else 1)
        dest.writeInt(addedSortKey ?: 0)
        dest.writeString(poster)
        dest.writeString(rating)
        dest.writeString(age)
        // -1 marks a null list, so it can be told apart from an empty list, which writes 0.
        dest.writeInt(genres?.size ?: -1)
        genres?.forEach {
            dest.writeInt(it.id)
            dest.writeString(it.title)
            dest.writeInt(it.count)
        }
        dest.writeString(director)
        dest.writeString(country)
        dest.writeString(ratingMPA)
        dest.writeInt(adult)
        dest.writeString(year)
        dest.writeString(time)
        dest.writeInt(if (isFavourite) 1 else 0)
        dest.writeString(description)
        // Written as the enum name; the reader restores it with VodProgressSource.valueOf.
        dest.writeString(source?.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlterexShowDTO_Num1> = object : Parcelable.Creator<AlterexShowDTO_Num1> {
            override fun createFromParcel(p: Parcel): AlterexShowDTO_Num1 {
                val id = p.readString() ?: ""
                val quality = p.readString() ?: ""
                val name = p.readString() ?: ""
                val added = p.readString() ?: ""
                val hasSortKey = p.readInt() == 1
                // The value is read even when the flag says null, because writeToParcel always
                // writes a placeholder 0 there.
                val sortKey = p.readInt()
                val poster = p.readString() ?: ""
                val rating = p.readString() ?: ""
                val age = p.readString() ?: ""
                val genreCount = p.readInt()
                // A negative count restores null; otherwise exactly that many id, title and count
                // triples are read.
                val genres = if (genreCount < 0) null else List(genreCount) {
                    GenreDTO(p.readInt(), p.readString() ?: "", p.readInt())
                }
                // The remaining arguments read the parcel inline in constructor order, which
                // matches the write order from director onward.
                return AlterexShowDTO_Num1(
                    id, quality, name, added, if (hasSortKey) sortKey else null, poster, rating, age, genres,
                    p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readInt(),
                    p.readString() ?: "", p.readString() ?: "", p.readInt() == 1, p.readString(),
                    p.readString()?.let { VodProgressSource.valueOf(it) }
                )
            }

            override fun newArray(size: Int): Array<AlterexShowDTO_Num1?> = arrayOfNulls(size)
        }
    }
}
