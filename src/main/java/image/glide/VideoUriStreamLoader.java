/*
 * Glide model loader for media store video URIs. It returns a thumbnail stream only when the
 * requested size is thumbnail-sized and the target frame option is -1; any other request gets
 * null, so this loader yields no load for it.
 */
package image.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.signature.ObjectKey;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import java.io.InputStream;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import media.thumbnail.ThumbnailFetcher;

public class VideoUriStreamLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public VideoUriStreamLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * True when the target frame, in microseconds, equals -1. The null check guards the unboxing
     * in the comparison, so a null value gives false instead of throwing.
     */
    private boolean isUnknownDuration(@NonNull Options options) {
        Long frameTimeMicros = options.get(VideoDecoder.TARGET_FRAME);
        return frameTimeMicros != null && frameTimeMicros == -1;
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // For example, a thumbnail-sized request with a target frame of 1000000 microseconds fails
        // the second check, so this loader does not serve a specific frame.
        if (MediaStoreUtil.isThumbnailSize(width, height) && isUnknownDuration(options)) {
            // The URI alone, wrapped in ObjectKey, is the cache key, so neither size nor frame is
            // part of it.
            return new ModelLoader.LoadData<>(new ObjectKey(uri),
                    ThumbnailFetcher.forVideoThumbnail(context, uri));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaStoreUtil.isMediaStoreVideoUri(uri);
    }

    public static class VideoUriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public VideoUriStreamLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new VideoUriStreamLoader(this.context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
