/*
 * Immutable value describing one subtitle track by title, language and three flags, which can be
 * passed between Android components as a Parcelable. writeToParcel writes the two strings followed
 * by the flags as ints, and CREATOR reads them back in the same order, turning any nonzero int
 * into true. equals, hashCode and toString all cover the same five fields, so equal tracks hash
 * alike.
 */
package com.ixvoro.iptv.framework.domain.model.dto.player;

import android.os.Parcel;
import android.os.Parcelable;
import j4.AppLog;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerSubtitleTrackDTO implements Parcelable {
    public static final Parcelable.Creator<PlayerSubtitleTrackDTO> CREATOR = new Parcelable.Creator<PlayerSubtitleTrackDTO>() {
        @Override
        public PlayerSubtitleTrackDTO createFromParcel(Parcel in) {
            // The reads must follow writeToParcel's order exactly; a null string read here makes
            // the constructor throw.
            return new PlayerSubtitleTrackDTO(in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0, in.readInt() != 0);
        }

        @Override
        public PlayerSubtitleTrackDTO[] newArray(int size) {
            return new PlayerSubtitleTrackDTO[size];
        }
    };
    public final boolean isOff;
    public final boolean isSelected;
    public final boolean isUnsupported;
    public final String language;
    public final String title;

    /**
     * Title and language must be non-null; a null argument throws before any field is set.
     */
    public PlayerSubtitleTrackDTO(String title, String language, boolean isSelected, boolean isOff, boolean isUnsupported) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(language, "language");
        this.title = title;
        this.language = language;
        this.isSelected = isSelected;
        this.isOff = isOff;
        this.isUnsupported = isUnsupported;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlayerSubtitleTrackDTO)) {
            return false;
        }
        PlayerSubtitleTrackDTO other = (PlayerSubtitleTrackDTO) obj;
        return Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.language, other.language) && this.isSelected == other.isSelected && this.isOff == other.isOff && this.isUnsupported == other.isUnsupported;
    }

    @Override
    public final int hashCode() {
        // Folds fields with factor 31, with int overflow wrapping: if only isSelected is true, the
        // result is ((titleHash*31 + languageHash)*31 + 1)*961.
        int hash = (this.title.hashCode() * 31 + this.language.hashCode()) * 31;
        int selectedHash = this.isSelected ? 1 : 0;
        int withSelected = (hash + selectedHash) * 31;
        int offHash = this.isOff ? 1 : 0;
        int withOff = (withSelected + offHash) * 31;
        int unsupportedHash = this.isUnsupported ? 1 : 0;
        return withOff + unsupportedHash;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PlayerSubtitleTrackDTO(title=");
        builder.append(this.title);
        builder.append(", language=");
        builder.append(this.language);
        builder.append(", isSelected=");
        builder.append(this.isSelected);
        builder.append(", isOff=");
        builder.append(this.isOff);
        builder.append(", isUnsupported=");
        // The helper appends the last flag and the closing parenthesis and returns the finished
        // string.
        return AppLog.appendToString(builder, this.isUnsupported, ")");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The parcel is checked under the name "out", so an exception reports that name.
        Intrinsics.checkNotNullParameter(parcel, "out");
        parcel.writeString(this.title);
        parcel.writeString(this.language);
        // Each flag is written as 1 or 0, matching the nonzero test in createFromParcel.
        parcel.writeInt(this.isSelected ? 1 : 0);
        parcel.writeInt(this.isOff ? 1 : 0);
        parcel.writeInt(this.isUnsupported ? 1 : 0);
    }
}
