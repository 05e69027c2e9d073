package com.ixvoro.iptv.framework.util.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import glidemodule.BaseGlideModule;

/**
 * Glide-модуль: загрузка картинок идёт через общий OkHttp-клиент.
 */
public final class BestTvGlideModule extends BaseGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Glide calls this once while building its registry, so the client is fetched then, not
        // per image load.
        registry.j(new OkHttpUrlLoader.Factory(ImageHttpClient.lazyClient.getValue()));
    }
}
