/*
 * Bundles the season data, the loaded episode page and the show details that the view-model state
 * keeps for series navigation. Only the show details are required.
 */
package app.alterex.show;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.alterex.GetAlterexShowDetailsResponse;
import com.ixvoro.iptv.framework.domain.model.dto.alterex.AlterexSeasonDTO;

import model.ShowEpisodePage;

public final class SeriesNavigateData {
    public final AlterexSeasonDTO seasonsData;

    public final ShowEpisodePage episodeData;

    public final GetAlterexShowDetailsResponse show;

    /**
     * show must be non-null; the season data and episode page may be null.
     */
    public SeriesNavigateData(AlterexSeasonDTO alterexSeasonDTO, ShowEpisodePage showEpisodePage, GetAlterexShowDetailsResponse getAlterexShowDetailsResponse) {
        Intrinsics.checkNotNullParameter(getAlterexShowDetailsResponse, "show");
        this.seasonsData = alterexSeasonDTO;
        this.episodeData = showEpisodePage;
        this.show = getAlterexShowDetailsResponse;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two instances are equal when all three parts are equal, with two nulls counting as
        // equal.
        if (!(obj instanceof SeriesNavigateData other)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seasonsData, other.seasonsData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.episodeData, other.episodeData)) {
            return false;
        }
        return Intrinsics.areEqual(this.show, other.show);
    }

    @Override
    public final int hashCode() {
        // A null seasonsData or episodeData hashes as 0. show is hashed directly because the
        // constructor rejects null.
        AlterexSeasonDTO alterexSeasonDTO = this.seasonsData;
        int hashCode = (alterexSeasonDTO == null ? 0 : alterexSeasonDTO.hashCode()) * 31;
        ShowEpisodePage showEpisodePage = this.episodeData;
        return ((hashCode + (showEpisodePage != null ? showEpisodePage.hashCode() : 0)) * 31) + this.show.hashCode();
    }

    @Override
    public final String toString() {
        return "SeriesNavigateData(seasonsData=" + this.seasonsData + ", episodeData=" + this.episodeData + ", show=" + this.show + ')';
    }
}
