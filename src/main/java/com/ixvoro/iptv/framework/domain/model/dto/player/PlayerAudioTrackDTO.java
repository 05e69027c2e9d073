/*
 * Immutable value object for one player audio track (title, language and a selected flag). It is
 * compared by value and can be passed between Android components as a Parcelable.
 */
package com.ixvoro.iptv.framework.domain.model.dto.player;

import kotlin.jvm.internal.Intrinsics;

import android.os.Parcel;
import android.os.Parcelable;

public final class PlayerAudioTrackDTO implements Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them: title, language, then the flag
     * as an int, where any non-zero value means true. Changing one order without the other
     * scrambles the fields.
     */
    public static final Creator<PlayerAudioTrackDTO> CREATOR = new Creator<PlayerAudioTrackDTO>() {
        @Override
        public PlayerAudioTrackDTO createFromParcel(Parcel in) {
            return new PlayerAudioTrackDTO(in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public PlayerAudioTrackDTO[] newArray(int size) {
            return new PlayerAudioTrackDTO[size];
        }
    };
    public final String audioTrackTitle;
    public final String audioTrackLanguage;
    public final boolean isAudioTrackSelected;

    public PlayerAudioTrackDTO(String audioTrackTitle, String audioTrackLanguage, boolean isAudioTrackSelected) {
        this.audioTrackTitle = audioTrackTitle;
        this.audioTrackLanguage = audioTrackLanguage;
        this.isAudioTrackSelected = isAudioTrackSelected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlayerAudioTrackDTO)) return false;
        PlayerAudioTrackDTO that = (PlayerAudioTrackDTO) other;
        // areEqual handles nulls, so two tracks that both have a null title or language still
        // compare equal.
        if (!Intrinsics.areEqual(audioTrackTitle, that.audioTrackTitle)) return false;
        if (!Intrinsics.areEqual(audioTrackLanguage, that.audioTrackLanguage)) return false;
        return isAudioTrackSelected == that.isAudioTrackSelected;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31; the flag adds 1 when selected and 0 otherwise. A
        // null language contributes 0, so two tracks that differ only in selection have hash codes
        // exactly 1 apart.
        return ((audioTrackTitle.hashCode() * 31 + java.util.Objects.hashCode(audioTrackLanguage)) * 31 + (isAudioTrackSelected ? 1 : isAudioTrackSelected ? 1 : 0));
    }

    public String toString() {
        return "PlayerAudioTrackDTO(audioTrackTitle=" + audioTrackTitle + ", audioTrackLanguage=" + audioTrackLanguage + ", isAudioTrackSelected=" + isAudioTrackSelected + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        out.writeString(audioTrackTitle);
        out.writeString(audioTrackLanguage);
        // The boolean is stored as 1 or 0, matching the non-zero test in createFromParcel.
        out.writeInt(isAudioTrackSelected ? 1 : 0);
    }
}
