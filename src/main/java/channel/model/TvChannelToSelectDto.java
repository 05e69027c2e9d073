/*
 * Immutable display model for one row of the channel list: its position label, icon address,
 * title, and flags for archive, adult lock, selection and favorite. ChannelAdapter builds these
 * rows and binds their fields to the row views. Equality and hashing cover all seven fields, so
 * changing any flag, selection included, makes a row unequal to its earlier form.
 */
package channel.model;

import kotlin.jvm.internal.Intrinsics;


public final class TvChannelToSelectDto {
    public final boolean hasArchive;
    public final String image;
    public final boolean isAdult;
    public final boolean isFavorite;
    public final boolean isSelected;
    /**
     * Position label held as text, not as a number; ChannelAdapter fills it with the one-based
     * index.
     */
    public final String orderNum;
    public final String title;

    /**
     * The title arrives as tittle and is stored in title. orderNum and the title throw on null,
     * while image may be null.
     */
    public TvChannelToSelectDto(String orderNum, String image, String tittle, boolean hasArchive, boolean isAdult, boolean isSelected, boolean isFavorite) {
        Intrinsics.checkNotNullParameter(orderNum, "orderNum");
        Intrinsics.checkNotNullParameter(tittle, "tittle");
        this.orderNum = orderNum;
        this.image = image;
        this.title = tittle;
        this.hasArchive = hasArchive;
        this.isAdult = isAdult;
        this.isSelected = isSelected;
        this.isFavorite = isFavorite;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TvChannelToSelectDto)) {
            return false;
        }
        TvChannelToSelectDto tvChannelToSelectDto = (TvChannelToSelectDto) obj;
        // Flags are compared with ==, and strings with Intrinsics.areEqual, so a null image equals
        // another null image.
        if (Intrinsics.areEqual(this.orderNum, tvChannelToSelectDto.orderNum) && Intrinsics.areEqual(this.image, tvChannelToSelectDto.image) && Intrinsics.areEqual(this.title, tvChannelToSelectDto.title) && this.hasArchive == tvChannelToSelectDto.hasArchive && this.isAdult == tvChannelToSelectDto.isAdult && this.isSelected == tvChannelToSelectDto.isSelected && this.isFavorite == tvChannelToSelectDto.isFavorite) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Same multiply-by-31 fold that a Kotlin data class uses: a null image adds 0, and each
        // boolean adds 1 when true and 0 when false. For example, two rows that differ only in
        // isFavorite hash exactly 1 apart, because that flag is added last with no multiplier.
        int imageHash;
        int archiveHash;
        int adultHash;
        int hashCode = this.orderNum.hashCode() * 31;
        String imageUrl = this.image;
        if (imageUrl == null) {
            imageHash = 0;
        } else {
            imageHash = imageUrl.hashCode();
        }
        int titleHash = (this.title.hashCode() + (hashCode + imageHash) * 31) * 31;
        boolean archive = this.hasArchive;
        if (archive) {
            archiveHash = 1;
        } else {
            archiveHash = 0;
        }
        int afterArchive = (titleHash + archiveHash) * 31;
        boolean adult = this.isAdult;
        if (adult) {
            adultHash = 1;
        } else {
            adultHash = 0;
        }
        int afterAdult = (afterArchive + adultHash) * 31;
        int selectedHash = this.isSelected ? 1 : 0;
        int afterSelected = (afterAdult + selectedHash) * 31;
        int favoriteHash = this.isFavorite ? 1 : 0;
        return afterSelected + favoriteHash;
    }

    @Override
    public final String toString() {
        // The text form labels the title field as tittle, matching the constructor parameter.
        StringBuilder stringBuilder = new StringBuilder("TvChannelToSelectDTO_Num2(orderNum=");
        stringBuilder.append(this.orderNum);
        stringBuilder.append(", image=");
        stringBuilder.append(this.image);
        stringBuilder.append(", tittle=");
        stringBuilder.append(this.title);
        stringBuilder.append(", hasArchive=");
        stringBuilder.append(this.hasArchive);
        stringBuilder.append(", isAdult=");
        stringBuilder.append(this.isAdult);
        stringBuilder.append(", isSelected=");
        stringBuilder.append(this.isSelected);
        stringBuilder.append(", isFavorite=");
        stringBuilder.append(this.isFavorite);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
