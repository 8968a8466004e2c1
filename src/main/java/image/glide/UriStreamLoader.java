/*
 * Glide model loader for media store image URIs that serves only thumbnail-sized requests,
 * fetching the stream through the image thumbnail fetcher. For any other size it returns null, so
 * it yields no load for that request.
 */
package image.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.signature.ObjectKey;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import media.thumbnail.ThumbnailFetcher;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public UriStreamLoader(Context context) {
        // Keeps only the application context, so a passed-in activity is not held by the loader.
        this.context = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // MediaStoreUtil decides whether the width and height count as thumbnail size. The
        // ObjectKey built from the URI alone is the cache key, so the size is not part of it.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData<>(new ObjectKey(uri),
                    ThumbnailFetcher.forImageThumbnail(context, uri));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }

    public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public UriStreamLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(this.context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
