package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvoro.iptv.framework.util.image.BestTvGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Registration of the app's Glide module, written by hand in the form Glide's annotation processor
 * generates (no annotation processing runs in this build). Glide looks this class up by name when
 * it first starts and so applies BestTvGlideModule (image loads over the app's OkHttp client).
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final BestTvGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new BestTvGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
