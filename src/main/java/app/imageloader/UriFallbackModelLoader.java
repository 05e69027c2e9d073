/*
 * Turns a Uri into a LoadEntry keyed by a SourceKey of that uri, with a MediaUriFetcher as its
 * fetcher. The fetcher is given both wrapped loaders, the requested width and height, the options
 * and the data class. It only claims uris that TimeFormatter.isMediaUri accepts, and only on API
 * level 29 and above.
 */
package app.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import cachekeys.SourceKey;

import format.TimeFormatter;

import imagemodel.ImageModelLoader;
import imagemodel.LoadEntry;

import loadoptions.LoaderOptions;

public final class UriFallbackModelLoader implements ImageModelLoader {

    public final Context appContext;
    public final ImageModelLoader dataSource;
    public final ImageModelLoader preferredSource;
    public final Class dataClass;

    public UriFallbackModelLoader(Context context, ImageModelLoader imageModelLoader, ImageModelLoader imageModelLoader2, Class cls) {
        // Keeps the application context rather than the one passed in, so the loader does not hold
        // on to a shorter-lived context.
        this.appContext = context.getApplicationContext();
        this.dataSource = imageModelLoader;
        this.preferredSource = imageModelLoader2;
        this.dataClass = cls;
    }

    @Override // imagemodel.ImageModelLoader
    public final LoadEntry buildLoadEntry(Object obj, int i, int i2, LoaderOptions loaderOptions) {
        Uri uri = (Uri) obj;
        return new LoadEntry(
                new SourceKey(uri),
                new MediaUriFetcher(this.appContext, this.dataSource, this.preferredSource, uri, i, i2, loaderOptions, this.dataClass)
        );
    }

    @Override // imagemodel.ImageModelLoader
    public final boolean handles(Object obj) {
        Uri uri = (Uri) obj;
        // On API 28 and below this is false whatever the uri.
        return Build.VERSION.SDK_INT >= 29 && TimeFormatter.isMediaUri(uri);
    }
}
