/*
 * Turns an ImageUrl model into a LoadEntry whose fetcher is an HttpUrlFetcher, using the timeout
 * read from the load options. When a UrlCache is supplied, the url is first checked against its
 * LRU cache. An equal url that is already cached is reused, so later entries share one instance.
 */
package app.imageloader;

import app.io.buffers.LruCache;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import imagemodel.ImageModelLoader;
import imagemodel.ImageUrl;
import imagemodel.LoadEntry;
import imagemodel.UrlCacheKey;

import java.util.ArrayDeque;

import loadoptions.LoaderOption;
import loadoptions.LoaderOptions;

import urlcache.UrlCache;

public final class HttpTimeoutModelLoader implements ImageModelLoader {
    /**
     * The key string and the default 2500 go to LoaderOption.withDefault, and buildLoadEntry
     * unboxes the looked-up value as an Integer.
     */
    public static final LoaderOption timeoutOption = LoaderOption.withDefault(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");

    @Override // imagemodel.ImageModelLoader
    public final LoadEntry buildLoadEntry(Object obj, int i, int i2, LoaderOptions loaderOptions) {
        ImageUrl imageUrl = (ImageUrl) obj;
        UrlCache urlCache = this.modelCache;
        if (urlCache != null) {
            // Reuse an equal, already cached url instance when there is one
            UrlCacheKey key = UrlCacheKey.obtain(imageUrl);
            LruCache cache = (LruCache) urlCache.cache;
            // The lookup key goes back to keyPool right after get, under the pool's lock, so a
            // fresh key from obtain is used for put rather than a pooled one that may be handed
            // out again.
            Object cached = cache.get(key);
            ArrayDeque arrayDeque = UrlCacheKey.keyPool;
            synchronized (arrayDeque) {
                arrayDeque.offer(key);
            }
            ImageUrl cachedUrl = (ImageUrl) cached;
            if (cachedUrl == null) {
                cache.put(UrlCacheKey.obtain(imageUrl), imageUrl);
            } else {
                imageUrl = cachedUrl;
            }
        }
        int timeout = (Integer) loaderOptions.get(timeoutOption);
        return new LoadEntry(imageUrl, new HttpUrlFetcher(imageUrl, timeout));
    }

    @Override // imagemodel.ImageModelLoader
    public final boolean handles(Object obj) {
        ImageUrl imageUrl = (ImageUrl) obj;
        // Accepts every model; a non-ImageUrl only fails later, at the cast in buildLoadEntry.
        return true;
    }
    /**
     * When null, the cache lookup is skipped and each request uses its own url instance.
     */
    public final UrlCache modelCache;

    public HttpTimeoutModelLoader(UrlCache urlCache) {
        this.modelCache = urlCache;
    }
}
