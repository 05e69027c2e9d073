/*
 * Builds a MediaLoaderFactory whose data class is InputStream when the int argument is 1 and
 * ParcelFileDescriptor otherwise.
 */
package app.imageloader;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

import mediastore.MediaLoaderFactory;

public final class StreamLoaderFactory extends MediaLoaderFactory {
    public StreamLoaderFactory(Context context, int i) {
        super(context, i != 1 ? ParcelFileDescriptor.class : InputStream.class);
    }
}
