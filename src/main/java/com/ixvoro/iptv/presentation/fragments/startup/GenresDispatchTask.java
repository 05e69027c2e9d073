/*
 * Builds genre sub-menu items on the startup screen, following one of two steps chosen by the mode
 * passed at construction. In mode 0, the response's genres are mapped to sub-menu items and the
 * channel view model is asked to load genres. The success callback carries the fragment, the
 * alterex genres and the mapped items forward. In every other mode, the response's genres are
 * mapped the same way and combined with the alterex genres into the final menu, which is submitted
 * to the fragment. Both paths use the same three fields, only under different check names.
 */
package com.ixvoro.iptv.presentation.fragments.startup;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO;
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse;
import com.ixvoro.iptv.presentation.viewmodels.startup.StartupFragmentChannelViewModel;

import app.startup.StartupFragmentSubMenuListItemDTO;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

public final class GenresDispatchTask implements Runnable {
    public final int mode;
    public final GetTVGenreListResponse response;
    public final StartupFragment fragment;
    /**
     * A raw List that is never inspected here; it is passed unchanged either into the success
     * callback or into buildMenuItems.
     */
    public final List alterexGenres;

    public GenresDispatchTask(GetTVGenreListResponse response, StartupFragment fragment, List alterexGenres, int mode) {
        this.mode = mode;
        this.response = response;
        this.fragment = fragment;
        this.alterexGenres = alterexGenres;
    }

    @Override
    public final void run() {
        // The fields are copied to locals once, and both switch branches read only these locals.
        int mode = this.mode;
        List alterexGenres = this.alterexGenres;
        StartupFragment fragment = this.fragment;
        GetTVGenreListResponse response = this.response;
        switch (mode) {
            case 0:
                // Kotlin's checkNotNullParameter throws NullPointerException naming the given
                // string, so a null field fails here before any mapping is done.
                Intrinsics.checkNotNullParameter(response, "$startGenres");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(alterexGenres, "$alterexGenres");

                // Map genre DTOs to sub-menu items
                List<GenreDTO> data = response.getData();
                ArrayList<StartupFragmentSubMenuListItemDTO> tvSubMenuItems =
                        new ArrayList<>(CollectionUtils.sizeOrDefault(data, 10));
                // Each GenreDTO becomes one item with its title and id, in the response's order;
                // an empty response gives an empty list.
                for (GenreDTO item : data) {
                    tvSubMenuItems.add(new StartupFragmentSubMenuListItemDTO(item.getTitle(), item.getId()));
                }
                StartupFragmentChannelViewModel channelViewModel =
                        (StartupFragmentChannelViewModel) fragment.channelViewModelDelegate.getValue();
                // The success callback keeps both the alterex genres and the mapped TV items for
                // the next step. The failure path uses a shared singleton.
                StartupFragment$fetchGenres$1$1$1$1$1 successCallback =
                        new StartupFragment$fetchGenres$1$1$1$1$1(fragment, alterexGenres, tvSubMenuItems);
                // The failure argument is a shared singleton, while the success callback is
                // created for each run because it holds the per-run lists.
                channelViewModel.loadGenres(successCallback,
                        StartupFragment$fetchGenres$1$1$1$1$2.INSTANCE);
                return;

            default:
                // Any mode other than 0 lands here; the null-check names differ from mode 0, but
                // the same response field is checked.
                Intrinsics.checkNotNullParameter(response, "$tvGenresResponse");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(alterexGenres, "$alterexGenres");

                // Map genre DTOs to sub-menu items
                List<GenreDTO> items = response.getData();
                // Same mapping as mode 0: one sub-menu item per genre, in order, with title and
                // id.
                ArrayList<StartupFragmentSubMenuListItemDTO> mappedItems =
                        new ArrayList<>(CollectionUtils.sizeOrDefault(items, 10));
                for (GenreDTO item : items) {
                    mappedItems.add(new StartupFragmentSubMenuListItemDTO(item.getTitle(), item.getId()));
                }
                // List order passed to buildMenuItems is the mapped TV items, then the alterex
                // genres, then an empty list in the third slot.
                StartupFragment.submitMenuItems(fragment, StartupFragment.buildMenuItems(
                        fragment,
                        mappedItems,
                        alterexGenres,
                        EmptyList.INSTANCE
                ));
                return;
        }
    }
}
