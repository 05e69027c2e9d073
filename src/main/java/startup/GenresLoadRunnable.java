/*
 * Captures a TV genre response, a StartupFragment and two further lists at construction, and does
 * all its work in run. run null-checks each captured value and turns every TV genre into a submenu
 * item of its title and id, in the response's order. It passes those items, together with the two
 * captured lists unchanged, to StartupFragment.buildMenuItems. The returned list then goes to
 * StartupFragment.submitMenuItems for the same fragment.
 */
package startup;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO;
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse;
import com.ixvoro.iptv.presentation.fragments.startup.StartupFragment;

import app.startup.StartupFragmentSubMenuListItemDTO;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rebuilds the startup menu from the TV genres plus both Alterex genre lists, then hands the
 * result back to the fragment.
 */
public final class GenresLoadRunnable implements Runnable {
    public final GetTVGenreListResponse tvGenresResponse;
    public final StartupFragment fragment;
    /**
     * Raw lists: their element types are not checked here, only passed through.
     */
    public final List alterexGenres;
    public final List alterexStartGenres;

    public GenresLoadRunnable(
            GetTVGenreListResponse tvGenresResponse,
            StartupFragment startupFragment,
            List alterexGenres,
            List alterexStartGenres) {
        this.tvGenresResponse = tvGenresResponse;
        this.fragment = startupFragment;
        this.alterexGenres = alterexGenres;
        this.alterexStartGenres = alterexStartGenres;
    }

    @Override
    public final void run() {

        // Each captured value must be non-null; a null one throws before any list is built.
        Intrinsics.checkNotNullParameter(tvGenresResponse, "$tvGenresResponse");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(alterexGenres, "$alterexGenres");
        Intrinsics.checkNotNullParameter(alterexStartGenres, "$alterexStartGenres");

        // Собираем тв-жанры
        Iterable data = tvGenresResponse.getData();
        ArrayList tvSubmenuTitles = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(data, 10));

        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            GenreDTO genre = (GenreDTO) iterator.next();
            // For example, genres titled News (id 5) and Sport (id 7) become two items in that
            // same order; an empty response gives an empty list.
            tvSubmenuTitles.add(
                    new StartupFragmentSubMenuListItemDTO(genre.getTitle(), genre.getId())
            );
        }

        // Собираем пункты меню
        List orderedPositions = StartupFragment.buildMenuItems(fragment,
                tvSubmenuTitles,
                alterexGenres,
                alterexStartGenres);

        // Обновляем UI
        StartupFragment.submitMenuItems(fragment, orderedPositions);
    }
}
