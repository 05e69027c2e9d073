/*
 * Maps a TV genre list response to startup sub-menu items, one per genre in response order, and
 * then asks the fragment's menu view model to load genres. The success and failure callbacks both
 * receive the fragment and the same mapped list, so either outcome can still use the TV genres
 * already built here.
 */
package com.ixvoro.iptv.presentation.fragments.startup;

import kotlin.jvm.internal.Intrinsics;

import com.ixvoro.iptv.framework.domain.model.dto.common.GenreDTO;
import com.ixvoro.iptv.framework.domain.model.dto.tv.genre.GetTVGenreListResponse;

import app.startup.StartupFragmentSubMenuListItemDTO;

import collections.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class GenresFetchTask implements Runnable {
    public final GetTVGenreListResponse genres;
    public final StartupFragment fragment;

    public GenresFetchTask(GetTVGenreListResponse genres, StartupFragment fragment) {
        this.genres = genres;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        GetTVGenreListResponse genres = this.genres;
        // Both fields are null-checked before use; Kotlin's checkNotNullParameter throws
        // NullPointerException naming the given string.
        Intrinsics.checkNotNullParameter(genres, "$genres");
        StartupFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        List<GenreDTO> data = genres.getData();
        // The size hint only sets the initial capacity. An empty data list leaves res empty, and
        // the load is still requested.
        ArrayList<StartupFragmentSubMenuListItemDTO> res = new ArrayList(CollectionUtils.sizeOrDefault(data, 10));
        Iterator it = data.iterator();
        while (it.hasNext()) {
            GenreDTO item = (GenreDTO) it.next();
            res.add(new StartupFragmentSubMenuListItemDTO(item.getTitle(), item.getId()));
        }
        int i = StartupFragment.DEFAULT_INDEX;
        // Both callbacks share the same res instance rather than separate copies.
        StartupFragment$fetchGenres$1$1$1 successCallback = new StartupFragment$fetchGenres$1$1$1(fragment, res);
        StartupFragment$fetchGenres$1$1$2 failureCallback = new StartupFragment$fetchGenres$1$1$2(fragment, res);
        fragment.getMenuViewModel().loadGenres(successCallback, failureCallback);
    }
}
