/*
 * Holds the display text of one catalogue row as twelve final strings plus a descriptionMissing
 * flag, and implements Parcelable so an instance can be written to a Parcel. equals, hashCode and
 * toString all walk the thirteen fields in constructor order. writeToParcel writes them in that
 * same order, so CREATOR must read them back in step. EMPTY is an instance with every string empty
 * and the flag false. PLACEHOLDER_VALUES lists the strings treated as provider placeholders.
 */
package com.ixvoro.iptv.presentation.viewmodels.alterex.select_show;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import a1.LogMessageBuilder;

import ua.Intrinsics;

import wb.k_2;

/**
 * UI model of one Alterex catalogue row.
 */
public final class AlterexCardModel implements Parcelable {

    // region Parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.S(dest, "out");
        // Parcel data is read back strictly in sequence, so the order of these writes is a
        // contract with CREATOR: adding, removing or reordering a field here without the same
        // change in the reader shifts every later value.
        dest.writeString(title);
        dest.writeString(originalTitle);
        dest.writeString(facts);
        dest.writeString(ratings);
        dest.writeString(genres);
        dest.writeString(country);
        dest.writeString(badge);
        dest.writeString(added);
        dest.writeString(director);
        dest.writeString(actors);
        dest.writeString(description);
        // The flag is written as an int, 1 for true and 0 for false, so the reader must turn that
        // int back into a boolean at this exact position.
        dest.writeInt(descriptionMissing ? 1 : 0);
        dest.writeString(resume);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors; the model
        // holds only strings and a flag.
        return 0;
    }

    /**
     * Rebuilds instances from a parcel and must follow the write order above, including the int
     * used for descriptionMissing.
     */
    public static final Creator<AlterexCardModel> CREATOR = new android.support.v4.media.a_2(21);
    // endregion

    public static final AlterexCardModel EMPTY = new AlterexCardModel(
        "", "", "", "", "", "", "", "", "",
        "", "", false, ""
    );

    /** Provider placeholder values. */
    public static final Set PLACEHOLDER_VALUES = k_2.D(new String[]{
        "null", "0", "0.0", "0.00",
        "-", "", "",
        "unknown title", "unknown age",
        "director unknown", "no actors listed",
        "no description available",
        "genre not specified",
        "country not specified",
        "default_poster_url"
    });

    @NotNull public static final Regex BLANK_REGEX = new Regex("");

    /**
     * Stored apart from description and compared, hashed and parcelled as its own field, so two
     * models with the same description text but different flags are not equal.
     */
    public final boolean descriptionMissing;

    @NotNull public final String title;
    @NotNull public final String originalTitle;
    @NotNull public final String facts;
    @NotNull public final String ratings;
    @NotNull public final String genres;
    @NotNull public final String country;
    @NotNull public final String badge;
    @NotNull public final String added;
    @NotNull public final String director;
    @NotNull public final String actors;
    @NotNull public final String description;
    @NotNull public final String resume;

    /**
     * Every argument is required; all thirteen values are stored unchanged in final fields, so an
     * instance never changes after construction.
     */
    public AlterexCardModel(
        @NotNull String title,
        @NotNull String originalTitle,
        @NotNull String facts,
        @NotNull String ratings,
        @NotNull String genres,
        @NotNull String country,
        @NotNull String badge,
        @NotNull String added,
        @NotNull String director,
        @NotNull String actors,
        @NotNull String description,
        boolean descriptionMissing,
        @NotNull String resume
    ) {
        Intrinsics.S(title, "title");
        Intrinsics.S(originalTitle, "originalTitle");
        Intrinsics.S(facts, "facts");
        Intrinsics.S(ratings, "ratings");
        Intrinsics.S(genres, "genres");
        Intrinsics.S(country, "country");
        Intrinsics.S(badge, "badge");
        Intrinsics.S(added, "added");
        Intrinsics.S(director, "director");
        Intrinsics.S(actors, "actors");
        Intrinsics.S(description, "description");
        Intrinsics.S(resume, "resume");
        this.title = title;
        this.originalTitle = originalTitle;
        this.facts = facts;
        this.ratings = ratings;
        this.genres = genres;
        this.country = country;
        this.badge = badge;
        this.added = added;
        this.director = director;
        this.actors = actors;
        this.description = description;
        this.descriptionMissing = descriptionMissing;
        this.resume = resume;
    }

    /**
     * Checks identity first, then type, then compares the strings with Intrinsics.areEqual and the
     * flag with != in constructor order, returning false at the first mismatch. All thirteen
     * fields take part.
     */
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AlterexCardModel)) {
            return false;
        } else {
            AlterexCardModel other = (AlterexCardModel) o;
            if (!Intrinsics.areEqual(title, other.title)) {
                return false;
            } else if (!Intrinsics.areEqual(originalTitle, other.originalTitle)) {
                return false;
            } else if (!Intrinsics.areEqual(facts, other.facts)) {
                return false;
            } else if (!Intrinsics.areEqual(ratings, other.ratings)) {
                return false;
            } else if (!Intrinsics.areEqual(genres, other.genres)) {
                return false;
            } else if (!Intrinsics.areEqual(country, other.country)) {
                return false;
            } else if (!Intrinsics.areEqual(badge, other.badge)) {
                return false;
            } else if (!Intrinsics.areEqual(added, other.added)) {
                return false;
            } else if (!Intrinsics.areEqual(director, other.director)) {
                return false;
            } else if (!Intrinsics.areEqual(actors, other.actors)) {
                return false;
            } else if (!Intrinsics.areEqual(description, other.description)) {
                return false;
            } else if (descriptionMissing != other.descriptionMissing) {
                return false;
            } else if (!Intrinsics.areEqual(resume, other.resume)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Folds the same thirteen fields as equals, in the same order, into a 31-based running value:
     * title starts it, each later string goes through LogMessageBuilder.hashStep, and resume is
     * added at the end.
     */
    public int hashCode() {
        int result = title.hashCode() * 31;
        result = LogMessageBuilder.hashStep(originalTitle, result, 31);
        result = LogMessageBuilder.hashStep(facts, result, 31);
        result = LogMessageBuilder.hashStep(ratings, result, 31);
        result = LogMessageBuilder.hashStep(genres, result, 31);
        result = LogMessageBuilder.hashStep(country, result, 31);
        result = LogMessageBuilder.hashStep(badge, result, 31);
        result = LogMessageBuilder.hashStep(added, result, 31);
        result = LogMessageBuilder.hashStep(director, result, 31);
        result = LogMessageBuilder.hashStep(actors, result, 31);
        result = LogMessageBuilder.hashStep(description, result, 31);
        // The flag adds 1 or 0 before the multiply, so a running value of 10 becomes (10 + 1) * 31
        // = 341 when descriptionMissing is true and 310 when it is false.
        result = (result + (descriptionMissing ? 1 : 0)) * 31;
        // resume is added without a further multiply because it is the last field.
        return resume.hashCode() + result;
    }

    /**
     * Prints every field as name=value in constructor order, with the flag shown as true or false.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("AlterexCardModel(title=")
            .append(title).append(", originalTitle=").append(originalTitle)
            .append(", facts=").append(facts)
            .append(", ratings=").append(ratings)
            .append(", genres=").append(genres)
            .append(", country=").append(country)
            .append(", badge=").append(badge)
            .append(", added=").append(added)
            .append(", director=").append(director)
            .append(", actors=").append(actors)
            .append(", description=").append(description)
            .append(", descriptionMissing=").append(descriptionMissing)
            .append(", resume=");
        // The last field, resume, goes through LogMessageBuilder.appendAndBuild instead of append,
        // and that call returns the finished text.
        return LogMessageBuilder.appendAndBuild(builder, resume, "");
    }
}
