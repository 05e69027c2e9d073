/*
 * Immutable record of one cached channel: id and ordering numbers, display text, stream and
 * archive addresses, adult and favorite held as ints, and a cachedAt long. Only title is checked
 * for null at construction, so every other reference field may be null and equals, hashCode and
 * toString all tolerate that. Two entities are equal only when all fifteen fields match, cachedAt
 * included, so the same channel stored at two different cachedAt values compares unequal.
 */
package tvcache;

import kotlin.jvm.internal.Intrinsics;

import logging.AppLogger;
/**
 * Cached TV channel entry.
 */
public final class TvChannelCacheEntity {

    public final int id;

    public final int orderNumber;
    public final int number;
    
    public final String title;
    public final String description;
    public final String logo;
    public final String age;
    public final int adult;
    public final String url;
    public final String genresJson;
    /**
     * Boxed so a missing archive bound can be null rather than 0; equals compares these by value
     * through Intrinsics.areEqual, not by reference.
     */
    public final Long archiveMinTimeshift;
    public final Long archiveMaxTimeshift;
    public final String archiveUrl;
    public final int favorite;
    public final long cachedAt;

    public TvChannelCacheEntity(
            final int id,
            final int orderNumber,
            final int number,
            final String title,
            final String description,
            final String logo,
            final String age,
            final int adult,
            final String url,
            final String genresJson,
            final Long archiveMinTimeshift,
            final Long archiveMaxTimeshift,
            final String archiveUrl,
            final int favorite,
            final long cachedAt
    ) {
        // A null title throws at once, which is why hashCode can call title.hashCode() without a
        // null check.
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.orderNumber = orderNumber;
        this.number = number;
        this.title = title;
        this.description = description;
        this.logo = logo;
        this.age = age;
        this.adult = adult;
        this.url = url;
        this.genresJson = genresJson;
        this.archiveMinTimeshift = archiveMinTimeshift;
        this.archiveMaxTimeshift = archiveMaxTimeshift;
        this.archiveUrl = archiveUrl;
        this.favorite = favorite;
        this.cachedAt = cachedAt;
    }

    @Override
    public final boolean equals(
            final Object o
    ) {
        if (this == o) return true;
        if (!(o instanceof TvChannelCacheEntity)) return false;
        TvChannelCacheEntity that = (TvChannelCacheEntity) o;
        return id == that.id &&
                orderNumber == that.orderNumber &&
                number == that.number &&
                Intrinsics.areEqual(title, that.title) &&
                Intrinsics.areEqual(description, that.description) &&
                Intrinsics.areEqual(logo, that.logo) &&
                Intrinsics.areEqual(age, that.age) &&
                adult == that.adult &&
                Intrinsics.areEqual(url, that.url) &&
                Intrinsics.areEqual(genresJson, that.genresJson) &&
                Intrinsics.areEqual(archiveMinTimeshift, that.archiveMinTimeshift) &&
                Intrinsics.areEqual(archiveMaxTimeshift, that.archiveMaxTimeshift) &&
                Intrinsics.areEqual(archiveUrl, that.archiveUrl) &&
                favorite == that.favorite &&
                cachedAt == that.cachedAt;
    }

    @Override
    public final int hashCode(
    ) {
        // Each step adds one field's hash and multiplies by 31, with int overflow wrapping
        // silently. E.g. id 1, orderNumber 2 and number 3 give 1 * 31 = 31, then (31 + 2) * 31 =
        // 1023, then (1023 + 3) * 31 = 31806 before title is added.
        int result = Integer.hashCode(id) * 31;
        result = (result + Integer.hashCode(orderNumber)) * 31;
        result = (result + Integer.hashCode(number)) * 31;
        result = (result + title.hashCode()) * 31;
        result = (result + (description == null ? 0 : description.hashCode())) * 31;
        result = (result + (logo == null ? 0 : logo.hashCode())) * 31;
        result = (result + (age == null ? 0 : age.hashCode())) * 31;
        result = (result + Integer.hashCode(adult)) * 31;
        result = (result + (url == null ? 0 : url.hashCode())) * 31;
        result = (result + (genresJson == null ? 0 : genresJson.hashCode())) * 31;
        result = (result + (archiveMinTimeshift == null ? 0 : archiveMinTimeshift.hashCode())) * 31;
        result = (result + (archiveMaxTimeshift == null ? 0 : archiveMaxTimeshift.hashCode())) * 31;
        result = (result + (archiveUrl == null ? 0 : archiveUrl.hashCode())) * 31;
        result = (result + Integer.hashCode(favorite)) * 31;
        // cachedAt is added last without a further multiply; Long.hashCode XORs the upper and
        // lower 32 bits, so large values still change the result.
        return Long.hashCode(cachedAt) + result;
    }

    @Override
    public final String toString(
    ) {
        // Null fields print as the text null.
        return "TvChannelCacheEntity(id=" + id + ", orderNumber=" + orderNumber + 
                ", number=" + number + ", title=" + title + ", description=" + description + 
                ", logo=" + logo + ", age=" + age + ", adult=" + adult + 
                ", url=" + url + ", genresJson=" + genresJson + 
                ", archiveMinTimeshift=" + archiveMinTimeshift + ", archiveMaxTimeshift=" + archiveMaxTimeshift +
                ", archiveUrl=" + archiveUrl + ", favorite=" + favorite + 
                ", cachedAt=" + cachedAt + ")";
    }
}
