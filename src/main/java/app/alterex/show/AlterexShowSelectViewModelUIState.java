/*
 * Carries what the show-selection screen displays, already turned into strings and rows, such as
 * the instance built by AlterexShowSelectViewModelState.toUiState. All fields are final and set
 * once in the constructor. equals and hashCode cover all thirteen fields, so two instances built
 * from the same snapshot compare equal.
 */
package app.alterex.show;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.screen.ElviTorNavigation;

import model.ShowEpisodePage;

public final class AlterexShowSelectViewModelUIState {

    /**
     * Rows in page order. toUiState gives an empty list, never null, when there are no shows.
     */
    public final List<ShowUI> movies;

    /**
     * Null when no show is selected, that is, when the selected index falls outside the list.
     */
    public final MovieDescriptionUI selectedMovieDescription;

    /**
     * Poster of the selected show. It is null when no show is selected or the selected show has no
     * poster.
     */
    public final String selectedMoviePoster;

    public final int selectedIndex;

    /**
     * Paging numbers as text; toUiState writes "0" for any missing value.
     */
    public final String currentPage;

    public final String lastPage;

    public final String moviesCount;

    /**
     * A fixed prefix followed by the genre title.
     */
    public final String screenTitle;

    /**
     * Receives the state's isSeries flag, which is true for a newly submitted list or when the
     * last page is 1.
     */
    public final boolean isScrollAvailable;

    /**
     * Episode page taken from the state's seriesNavigateData, or null when that is absent.
     */
    public final ShowEpisodePage episodes;

    public final ElviTorNavigation navigateToAlterexElviTor;

    public final boolean isShowChooseEpisodeDialog;

    public final boolean isPlayerNavigated;

    /**
     * Only movies and the four page and title strings are checked for null; the description,
     * poster, episodes and navigation may be null.
     */
    public AlterexShowSelectViewModelUIState(List<ShowUI> movies, MovieDescriptionUI selectedMovieDescription, String selectedMoviePoster, int selectedIndex, String currentPage, String lastPage, String moviesCount, String screenTitle, boolean isScrollAvailable, ShowEpisodePage episodes, ElviTorNavigation navigateToAlterexElviTor, boolean isShowChooseEpisodeDialog, boolean isPlayerNavigated) {
        Intrinsics.checkNotNullParameter(movies, "movies");
        Intrinsics.checkNotNullParameter(currentPage, "currentPage");
        Intrinsics.checkNotNullParameter(lastPage, "lastPage");
        Intrinsics.checkNotNullParameter(moviesCount, "moviesCount");
        Intrinsics.checkNotNullParameter(screenTitle, "screenTitle");
        this.movies = movies;
        this.selectedMovieDescription = selectedMovieDescription;
        this.selectedMoviePoster = selectedMoviePoster;
        this.selectedIndex = selectedIndex;
        this.currentPage = currentPage;
        this.lastPage = lastPage;
        this.moviesCount = moviesCount;
        this.screenTitle = screenTitle;
        this.isScrollAvailable = isScrollAvailable;
        this.episodes = episodes;
        this.navigateToAlterexElviTor = navigateToAlterexElviTor;
        this.isShowChooseEpisodeDialog = isShowChooseEpisodeDialog;
        this.isPlayerNavigated = isPlayerNavigated;
    }

    /**
     * Compares field by field in declaration order and returns at the first difference;
     * Intrinsics.areEqual treats two nulls as equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlterexShowSelectViewModelUIState other)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.movies, other.movies)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectedMovieDescription, other.selectedMovieDescription)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectedMoviePoster, other.selectedMoviePoster)) {
            return false;
        }
        if (this.selectedIndex != other.selectedIndex) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currentPage, other.currentPage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastPage, other.lastPage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.moviesCount, other.moviesCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.screenTitle, other.screenTitle)) {
            return false;
        }
        if (this.isScrollAvailable != other.isScrollAvailable) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodes, other.episodes)) {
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

    /**
     * Each nullable field that is null counts as 0, so hashing never throws on a missing
     * description, poster, episodes or navigation.
     */
    @Override
    public final int hashCode() {
        int result = this.movies.hashCode() * 31;
        MovieDescriptionUI movieDescriptionUI = this.selectedMovieDescription;
        result = (result + (movieDescriptionUI == null ? 0 : movieDescriptionUI.hashCode())) * 31;
        String poster = this.selectedMoviePoster;
        result = (result + (poster == null ? 0 : poster.hashCode())) * 31;
        result = (result + this.selectedIndex) * 31;
        result = (result + this.currentPage.hashCode()) * 31;
        result = (result + this.lastPage.hashCode()) * 31;
        result = (result + this.moviesCount.hashCode()) * 31;
        result = (result + this.screenTitle.hashCode()) * 31;
        result = (result + (this.isScrollAvailable ? 1 : 0)) * 31;
        ShowEpisodePage showEpisodePage = this.episodes;
        result = (result + (showEpisodePage == null ? 0 : showEpisodePage.hashCode())) * 31;
        ElviTorNavigation elviTorNavigation = this.navigateToAlterexElviTor;
        result = (result + (elviTorNavigation != null ? elviTorNavigation.hashCode() : 0)) * 31;
        result = (result + (this.isShowChooseEpisodeDialog ? 1 : 0)) * 31;
        return result + (this.isPlayerNavigated ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "AlterexShowSelectViewModelUIState(movies=" + this.movies + ", selectedMovieDescription=" + this.selectedMovieDescription + ", selectedMoviePoster=" + this.selectedMoviePoster + ", selectedIndex=" + this.selectedIndex + ", currentPage=" + this.currentPage + ", lastPage=" + this.lastPage + ", moviesCount=" + this.moviesCount + ", screenTitle=" + this.screenTitle + ", isScrollAvailable=" + this.isScrollAvailable + ", episodes=" + this.episodes + ", navigateToAlterexElviTor=" + this.navigateToAlterexElviTor + ", isShowChooseEpisodeDialog=" + this.isShowChooseEpisodeDialog + ", isPlayerNavigated=" + this.isPlayerNavigated + ')';
    }
}
