/*
 * Makes Glide fetch GlideUrl images through an OkHttp loader built on the client held in
 * ImageHttpClient.lazyClient.
 */
package com.ixvoro.iptv.framework.util.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * Glide-модуль: загрузка картинок идёт через общий OkHttp-клиент.
 */
@GlideModule
public final class BestTvGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops Glide's default GlideUrl-to-InputStream loaders, so this factory serves
        // those requests; the lazy client is read once, at registration.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(ImageHttpClient.lazyClient.getValue()));
    }
}
