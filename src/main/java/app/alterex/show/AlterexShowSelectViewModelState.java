/*
 * Holds one immutable snapshot of the show-selection screen: the loaded page of shows, paging,
 * sort and genre settings, the selection, and navigation and dialog flags. The constructor also
 * derives selectedMovie and isSeries from the given arguments, so those two always match movies,
 * selectedIndex and isNewListSubmitted. copy builds a changed snapshot by choosing, per field, the
 * old value or a new one through a bit mask. toUiState turns a snapshot into the display strings
 * and rows of AlterexShowSelectViewModelUIState. equals and hashCode cover the sixteen constructor
 * fields, so two snapshots built from the same values are equal.
 */
package app.alterex.show;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.data.enums.SortByType;
import com.ixvoro.iptv.framework.data.enums.SortOrderType;
import com.ixvoro.iptv.framework.data.enums.TimeCategoryType;

import app.screen.ElviTorNavigation;

import kotlin.collections.CollectionsKt;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.EmptyList;


import j4.AppLog;
import model.PageMeta;
import model.ShowEpisodePage;
import model.ShowListItem;
import model.ShowPage;

import daterange.DayRange;

public final class AlterexShowSelectViewModelState {

    /**
     * Current page of shows. Its shows list and its pageMeta may each be null, and every reader in
     * this class checks both before using them.
     */
    public final ShowPage movies;

    public final int selectedPage;

    /**
     * Position of the highlighted show in movies.shows. A value outside the list, including a
     * negative one, leaves selectedMovie null and marks no row as selected in toUiState.
     */
    public final int selectedIndex;

    public final SortByType sortBy;

    public final SortOrderType sortOrder;

    public final int genreId;

    /**
     * Must be non-null, because toUiState appends it to the screen title.
     */
    public final String genreTitle;

    public final int pageCount;

    public final int moviesPerPage;

    /**
     * When true, isSeries is set whatever the paging metadata says.
     */
    public final boolean isNewListSubmitted;

    public final int afterRefreshIndex;

    public final boolean isViewModelAlive;

    public final SeriesNavigateData seriesNavigateData;

    public final ElviTorNavigation navigateToAlterexElviTor;

    public final boolean isShowChooseEpisodeDialog;

    public final boolean isPlayerNavigated;

    /**
     * Derived in the constructor and never passed in. It is null when shows is null or
     * selectedIndex is out of range, and it feeds the poster and description in toUiState.
     */
    public final ShowListItem selectedMovie;

    /**
     * Derived in the constructor from isNewListSubmitted and pageMeta.lastPage; toUiState passes
     * it on as isScrollAvailable.
     */
    public final boolean isSeries;

    /**
     * Only movies, sortBy, sortOrder and genreTitle are checked for null, and construction throws
     * if any of them is null; every other reference argument may be null. The derived fields are
     * computed last and read only the arguments.
     */
    public AlterexShowSelectViewModelState(ShowPage movies, int selectedPage, int selectedIndex, SortByType sortBy, SortOrderType sortOrder, int genreId, String genreTitle, int pageCount, int moviesPerPage, boolean isNewListSubmitted, int afterRefreshIndex, boolean isViewModelAlive, SeriesNavigateData seriesNavigateData, ElviTorNavigation navigateToAlterexElviTor, boolean isShowChooseEpisodeDialog, boolean isPlayerNavigated) {
        Intrinsics.checkNotNullParameter(movies, "movies");
        Intrinsics.checkNotNullParameter(sortBy, "sortBy");
        Intrinsics.checkNotNullParameter(sortOrder, "sortOrder");
        Intrinsics.checkNotNullParameter(genreTitle, "genreTitle");
        this.movies = movies;
        this.selectedPage = selectedPage;
        this.selectedIndex = selectedIndex;
        this.sortBy = sortBy;
        this.sortOrder = sortOrder;
        this.genreId = genreId;
        this.genreTitle = genreTitle;
        this.pageCount = pageCount;
        this.moviesPerPage = moviesPerPage;
        this.isNewListSubmitted = isNewListSubmitted;
        this.afterRefreshIndex = afterRefreshIndex;
        this.isViewModelAlive = isViewModelAlive;
        this.seriesNavigateData = seriesNavigateData;
        this.navigateToAlterexElviTor = navigateToAlterexElviTor;
        this.isShowChooseEpisodeDialog = isShowChooseEpisodeDialog;
        this.isPlayerNavigated = isPlayerNavigated;
        List list = movies.shows;
        // getOrNull returns null instead of throwing, so shows of size 3 with selectedIndex 3 or
        // -1 gives a null selectedMovie.
        this.selectedMovie = list != null ? (ShowListItem) CollectionsKt.getOrNull(list, selectedIndex) : null;
        // true для нового списка или когда последняя страница равна 1
        boolean series = false;
        PageMeta pageMeta;
        Integer lastPage;
        // A missing pageMeta or a missing lastPage never equals 1. So with isNewListSubmitted
        // false the result is false, while lastPage 1 with isNewListSubmitted false gives true.
        if (isNewListSubmitted || ((lastPage = (pageMeta = movies.pageMeta) != null ? pageMeta.lastPage : null) != null && lastPage.intValue() == 1)) {
            series = true;
        }
        this.isSeries = series;
    }

    /**
     * Each set bit in mask keeps the field from state, and each clear bit takes the matching
     * argument. The bits run 1, 2, 4 up to 32768 in constructor order, with movies first. For
     * example, mask 65531 (every bit except 4) changes only selectedIndex. Bit 256 is not read.
     * The result goes through the constructor, so selectedMovie and isSeries are recomputed for
     * the merged values.
     */
    public static AlterexShowSelectViewModelState copy(AlterexShowSelectViewModelState state, ShowPage movies, int selectedPage, int selectedIndex, SortByType sortBy, SortOrderType sortOrder, int genreId, String genreTitle, int pageCount, int moviesPerPage, boolean isNewListSubmitted, int afterRefreshIndex, boolean isViewModelAlive, SeriesNavigateData seriesNavigateData, ElviTorNavigation navigateToAlterexElviTor, boolean isShowChooseEpisodeDialog, boolean isPlayerNavigated, int mask) {
        ShowPage newMovies = (mask & 1) != 0 ? state.movies : movies;
        int newSelectedPage = (mask & 2) != 0 ? state.selectedPage : selectedPage;
        int newSelectedIndex = (mask & 4) != 0 ? state.selectedIndex : selectedIndex;
        SortByType newSortBy = (mask & 8) != 0 ? state.sortBy : sortBy;
        SortOrderType newSortOrder = (mask & 16) != 0 ? state.sortOrder : sortOrder;
        int newGenreId = (mask & 32) != 0 ? state.genreId : genreId;
        String newGenreTitle = (mask & 64) != 0 ? state.genreTitle : genreTitle;
        int newPageCount = (mask & 128) != 0 ? state.pageCount : pageCount;
        // moviesPerPage всегда берётся из текущего состояния
        int newMoviesPerPage = state.moviesPerPage;
        boolean newIsNewListSubmitted = (mask & 512) != 0 ? state.isNewListSubmitted : isNewListSubmitted;
        int newAfterRefreshIndex = (mask & 1024) != 0 ? state.afterRefreshIndex : afterRefreshIndex;
        boolean newIsViewModelAlive = (mask & 2048) != 0 ? state.isViewModelAlive : isViewModelAlive;
        SeriesNavigateData newSeriesNavigateData = (mask & 4096) != 0 ? state.seriesNavigateData : seriesNavigateData;
        ElviTorNavigation newNavigation = (mask & 8192) != 0 ? state.navigateToAlterexElviTor : navigateToAlterexElviTor;
        boolean newIsShowChooseEpisodeDialog = (mask & 16384) != 0 ? state.isShowChooseEpisodeDialog : isShowChooseEpisodeDialog;
        boolean newIsPlayerNavigated = (mask & 32768) != 0 ? state.isPlayerNavigated : isPlayerNavigated;
        state.getClass();
        Intrinsics.checkNotNullParameter(newMovies, "movies");
        Intrinsics.checkNotNullParameter(newSortBy, "sortBy");
        Intrinsics.checkNotNullParameter(newSortOrder, "sortOrder");
        Intrinsics.checkNotNullParameter(newGenreTitle, "genreTitle");
        return new AlterexShowSelectViewModelState(newMovies, newSelectedPage, newSelectedIndex, newSortBy, newSortOrder, newGenreId, newGenreTitle, newPageCount, newMoviesPerPage, newIsNewListSubmitted, newAfterRefreshIndex, newIsViewModelAlive, newSeriesNavigateData, newNavigation, newIsShowChooseEpisodeDialog, newIsPlayerNavigated);
    }

    /**
     * Builds the display state in one pass over movies.shows, then fills in the description,
     * poster, paging texts, title and episode data. A missing string becomes "" and a missing page
     * number becomes "0", so the row and paging strings are never null.
     */
    public final AlterexShowSelectViewModelUIState toUiState() {
        List<ShowUI> showList;
        Iterable iterable = this.movies.shows;
        if (iterable != null) {
            // Presizes the list to the collection's size, or to 10 when the size is not known.
            ArrayList<ShowUI> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            int index = 0;
            for (Object obj : iterable) {
                int nextIndex = index + 1;
                // The index goes negative only after int overflow past Integer.MAX_VALUE elements,
                // and in that case an exception is thrown rather than a wrong selection match.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                ShowListItem showListItem = (ShowListItem) obj;
                String rawTitle = showListItem.title;
                String title = rawTitle == null ? "" : rawTitle;
                Number number = showListItem.date;
                String dateLabel = null;
                if (number != null) {
                    // The date is read as whole epoch seconds and placed in the device's default
                    // time zone.
                    long epochSeconds = number.intValue();
                    ZoneId systemDefault = ZoneId.systemDefault();
                    Intrinsics.checkNotNullExpressionValue(systemDefault, "systemDefault()");
                    LocalDateTime now = LocalDateTime.now(systemDefault);
                    Intrinsics.checkNotNullExpressionValue(now, "now(\n    zoneId\n)");
                    LocalDateTime localDateTime = Instant.ofEpochSecond(epochSeconds).atZone(ZoneId.systemDefault()).toLocalDateTime();
                    Intrinsics.checkNotNullExpressionValue(localDateTime, "ofEpochSecond(\n        e…)\n    ).toLocalDateTime()");
                    // Counts whole days from the show date to now. A date 47 hours ago gives 1,
                    // and a future date gives a negative count.
                    long between = ChronoUnit.DAYS.between(localDateTime, now);
                    TimeCategoryType.Companion.getClass();
                    // Categories are tried in declaration order, and the first whose inclusive
                    // minDays to maxDays range holds the day count wins. Where ranges overlap, the
                    // earlier constant is used.
                    TimeCategoryType[] values = TimeCategoryType.values();
                    int length = values.length;
                    int typeIndex = 0;
                    TimeCategoryType category;
                    while (true) {
                        if (typeIndex >= length) {
                            category = null;
                            break;
                        }
                        category = values[typeIndex];
                        DayRange dayRange = category.dayRange;
                        long minDays = dayRange.minDays;
                        if (between <= dayRange.maxDays && minDays <= between) {
                            break;
                        }
                        typeIndex++;
                    }
                    // If no category matches, or the match has no label, the label becomes the
                    // standalone Russian month name plus the year. A date in March 2021 gives
                    // "март 2021".
                    if (category == null || (dateLabel = category.label) == null) {
                        String format = localDateTime.format(DateTimeFormatter.ofPattern("LLLL", new Locale("ru")));
                        Intrinsics.checkNotNullExpressionValue(format, "then.format(formatter)");
                        dateLabel = format + " " + localDateTime.getYear();
                    }
                }
                String date = dateLabel == null ? "" : dateLabel;
                Integer isAdult = showListItem.isAdult;
                String ageTag;
                // isAdult equal to 1 forces "18+". Otherwise the trimmed ageTag is kept only when
                // it is exactly "16+" or "18+", so " 16+ " becomes "16+", while "12+" or null
                // becomes "".
                if (isAdult == null || isAdult.intValue() != 1) {
                    String rawAgeTag = showListItem.ageTag;
                    if (Intrinsics.areEqual(rawAgeTag != null ? kotlin.text.StringsKt.trim((CharSequence) rawAgeTag).toString() : null, "16+")) {
                        ageTag = "16+";
                    } else if (!Intrinsics.areEqual(rawAgeTag != null ? kotlin.text.StringsKt.trim((CharSequence) rawAgeTag).toString() : null, "18+")) {
                        ageTag = "";
                    } else {
                        ageTag = "18+";
                    }
                } else {
                    ageTag = "18+";
                }
                boolean isFavorite = showListItem.isFavorite;
                Integer id = showListItem.id;
                String movieId;
                // A missing id gives an empty movieId.
                if (id == null || (movieId = id.toString()) == null) {
                    movieId = "";
                }
                // Only the row at selectedIndex is marked, so at most one row is selected.
                boolean isSelected = index == this.selectedIndex;
                // Quality is always the fixed "HD" label.
                arrayList.add(new ShowUI(title, date, ageTag, "HD", isFavorite, movieId, isSelected));
                index = nextIndex;
            }
            showList = arrayList;
        } else {
            // A null shows list gives an empty row list, never null.
            showList = EmptyList.INSTANCE;
        }
        ShowListItem selected = this.selectedMovie;
        String poster = selected != null ? selected.poster : null;
        MovieDescriptionUI movieDescriptionUI;
        // Unlike the row tag, the description keeps the raw, untrimmed ageTag and ignores isAdult.
        if (selected != null) {
            Double rating = selected.rating;
            String ratingText;
            // The rating goes through Double.toString, so 7.0 shows as "7.0".
            if (rating == null || (ratingText = rating.toString()) == null) {
                ratingText = "";
            }
            String rawAgeTag = selected.ageTag;
            String ageTag = rawAgeTag == null ? "" : rawAgeTag;
            String rawRatingMpa = selected.ratingMpa;
            String ratingMpa = rawRatingMpa == null ? "" : rawRatingMpa;
            String rawGenres = selected.genres;
            String genres = rawGenres == null ? "" : rawGenres;
            String rawCountry = selected.country;
            String country = rawCountry == null ? "" : rawCountry;
            Integer year = selected.year;
            String yearText;
            if (year == null || (yearText = year.toString()) == null) {
                yearText = "";
            }
            Integer duration = selected.duration;
            // Duration gets a minutes suffix, so 95 becomes "95 мин".
            String durationText = duration != null ? duration.toString() + " мин" : "";
            String rawAuthors = selected.authors;
            String authors = rawAuthors == null ? "" : rawAuthors;
            movieDescriptionUI = new MovieDescriptionUI(ratingText, ageTag, ratingMpa, genres, country, yearText, durationText, authors);
        } else {
            movieDescriptionUI = null;
        }
        PageMeta pageMeta = this.movies.pageMeta;
        Integer currentPage;
        // Each paging number falls back to 0 when pageMeta or that field is missing, and is then
        // turned into text.
        String currentPageText = String.valueOf((pageMeta == null || (currentPage = pageMeta.currentPage) == null) ? 0 : currentPage);
        Integer lastPage;
        String lastPageText = String.valueOf((pageMeta == null || (lastPage = pageMeta.lastPage) == null) ? 0 : lastPage);
        Integer moviesCount;
        String moviesCountText = String.valueOf((pageMeta == null || (moviesCount = pageMeta.moviesCount) == null) ? 0 : moviesCount);
        // The screen title is a fixed prefix followed by genreTitle.
        String screenTitle = "ВИДЕОТЕКА: " + this.genreTitle;
        SeriesNavigateData navigateData = this.seriesNavigateData;
        // Only the episode page of seriesNavigateData reaches the UI state; the season data and
        // show details stay in this class.
        ShowEpisodePage episodes = navigateData != null ? navigateData.episodeData : null;
        return new AlterexShowSelectViewModelUIState(showList, movieDescriptionUI, poster, this.selectedIndex, currentPageText, lastPageText, moviesCountText, screenTitle, this.isSeries, episodes, this.navigateToAlterexElviTor, this.isShowChooseEpisodeDialog, this.isPlayerNavigated);
    }

    /**
     * Compares the sixteen constructor fields in order and returns at the first difference.
     * selectedMovie and isSeries are left out because they follow from those fields.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlterexShowSelectViewModelState other)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.movies, other.movies)) {
            return false;
        }
        if (this.selectedPage != other.selectedPage) {
            return false;
        }
        if (this.selectedIndex != other.selectedIndex) {
            return false;
        }
        if (this.sortBy != other.sortBy) {
            return false;
        }
        if (this.sortOrder != other.sortOrder) {
            return false;
        }
        if (this.genreId != other.genreId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.genreTitle, other.genreTitle)) {
            return false;
        }
        if (this.pageCount != other.pageCount) {
            return false;
        }
        if (this.moviesPerPage != other.moviesPerPage) {
            return false;
        }
        if (this.isNewListSubmitted != other.isNewListSubmitted) {
            return false;
        }
        if (this.afterRefreshIndex != other.afterRefreshIndex) {
            return false;
        }
        if (this.isViewModelAlive != other.isViewModelAlive) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seriesNavigateData, other.seriesNavigateData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.navigateToAlterexElviTor, other.navigateToAlterexElviTor)) {
            return false;
        }
        if (this.isShowChooseEpisodeDialog != other.isShowChooseEpisodeDialog) {
            return false;
        }
        return this.isPlayerNavigated == other.isPlayerNavigated;
    }

    @Override
    public final int hashCode() {
        // Folds the same fields as equals using the multiplier 31. A null seriesNavigateData or
        // navigation counts as 0, and each boolean counts as 1 or 0, so equal states hash equally.
        int result = this.movies.hashCode() * 31;
        result = (result + this.selectedPage) * 31;
        result = (result + this.selectedIndex) * 31;
        result = (this.sortBy.hashCode() + result) * 31;
        result = (this.sortOrder.hashCode() + result) * 31;
        result = (result + this.genreId) * 31;
        result = (result + this.genreTitle.hashCode()) * 31;
        result = (result + this.pageCount) * 31;
        result = (result + this.moviesPerPage) * 31;
        result = (result + (this.isNewListSubmitted ? 1 : 0)) * 31;
        result = (result + this.afterRefreshIndex) * 31;
        result = (result + (this.isViewModelAlive ? 1 : 0)) * 31;
        SeriesNavigateData seriesNavigateData = this.seriesNavigateData;
        result = (result + (seriesNavigateData == null ? 0 : seriesNavigateData.hashCode())) * 31;
        ElviTorNavigation elviTorNavigation = this.navigateToAlterexElviTor;
        result = (result + (elviTorNavigation != null ? elviTorNavigation.hashCode() : 0)) * 31;
        result = (result + (this.isShowChooseEpisodeDialog ? 1 : 0)) * 31;
        return result + (this.isPlayerNavigated ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "AlterexShowSelectViewModelState(movies=" + this.movies + ", selectedPage=" + this.selectedPage + ", selectedIndex=" + this.selectedIndex + ", sortBy=" + this.sortBy + ", sortOrder=" + this.sortOrder + ", genreId=" + this.genreId + ", genreTitle=" + this.genreTitle + ", pageCount=" + this.pageCount + ", moviesPerPage=" + this.moviesPerPage + ", isNewListSubmitted=" + this.isNewListSubmitted + ", afterRefreshIndex=" + this.afterRefreshIndex + ", isViewModelAlive=" + this.isViewModelAlive + ", seriesNavigateData=" + this.seriesNavigateData + ", navigateToAlterexElviTor=" + this.navigateToAlterexElviTor + ", isShowChooseEpisodeDialog=" + this.isShowChooseEpisodeDialog + ", isPlayerNavigated=" + this.isPlayerNavigated + ')';
    }
}
