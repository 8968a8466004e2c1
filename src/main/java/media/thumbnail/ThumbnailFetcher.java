/*
 * Glide DataFetcher that streams a MediaStore thumbnail for an image or video URI. The factories
 * pick an image or video querier and build a ThumbnailStreamOpener from Glide's header parsers,
 * array pool and the content resolver. loadData opens the stream through the opener, wraps it for
 * EXIF orientation when one is known, and keeps it so cleanup can close it.
 */
package media.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.ExifOrientationStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads MediaStore thumbnails of images or videos as a stream.
 */
public class ThumbnailFetcher implements DataFetcher<InputStream> {
    /**
     * MediaStore item URI; its last path segment is the item id the querier looks up.
     */
    private final Uri uri;
    private final ThumbnailStreamOpener opener;

    /**
     * Last stream handed to the callback; cleanup closes it but does not clear the field.
     */
    private InputStream stream;

    @VisibleForTesting
    ThumbnailFetcher(Uri uri, ThumbnailStreamOpener opener) {
        this.uri = uri;
        this.opener = opener;
    }

    /**
     * Glide.get returns the shared Glide instance, so both calls read from the same registry and
     * pool.
     */
    private static ThumbnailFetcher createFetcher(Context context, Uri uri, ThumbnailQuerier thumbnailQuerier) {
        ArrayPool bitmapPool = com.bumptech.glide.Glide.get(context).getArrayPool();
        ThumbnailStreamOpener opener = new ThumbnailStreamOpener(
                com.bumptech.glide.Glide.get(context).getRegistry().getImageHeaderParsers(),
                thumbnailQuerier,
                bitmapPool,
                context.getContentResolver());
        return new ThumbnailFetcher(uri, opener);
    }

    /**
     * Differs from forVideoThumbnail only in the querier, which selects the thumbnail table and id
     * column.
     */
    public static ThumbnailFetcher forImageThumbnail(Context context, Uri uri) {
        return createFetcher(
                context,
                uri,
                new ImageThumbnailQuerier(context.getContentResolver()));
    }

    public static ThumbnailFetcher forVideoThumbnail(Context context, Uri uri) {
        return createFetcher(
                context,
                uri,
                new VideoThumbnailQuerier(context.getContentResolver()));
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
    }

    /**
     * Loading happens synchronously inside loadData, so there is nothing in flight for cancel to
     * interrupt.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // LOCAL tells Glide the data came from the device rather than a remote source.
        return DataSource.LOCAL;
    }

    /**
     * Each call opens a new stream and replaces the stored one. Only FileNotFoundException is
     * routed to onLoadFailed. Otherwise the stream, possibly null, goes to onDataReady.
     */
    @Override
    public void loadData(@NonNull Priority priority,
                  @NonNull DataCallback<? super InputStream> callback) {
        try {
            stream = openStream();
            callback.onDataReady(stream);
        } catch (FileNotFoundException e) {
            callback.onLoadFailed(e);
        }
    }

    private InputStream openStream() throws FileNotFoundException {
        final InputStream result = opener.open(uri);
        // Orientation is queried only when a stream opened. A value of -1 leaves the raw stream.
        // Any other value wraps it in ExifOrientationStream together with that orientation.
        int orientation = result != null ? opener.getOrientation(uri) : -1;
        return orientation != -1 ? new ExifOrientationStream(result, orientation) : result;
    }

    /**
     * Looks up the DATA column of video thumbnail rows with kind 1 whose video id equals the URI's
     * last segment. For ".../video/media/42" the id is "42". The id is passed as a selection
     * argument, not concatenated into the SQL.
     */
    static class VideoThumbnailQuerier implements ThumbnailQuerier {
        private static final String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA};

        private final ContentResolver resolver;

        VideoThumbnailQuerier(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            String mediaStoreVideoId = uri.getLastPathSegment();
            return resolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Video.Thumbnails.KIND + " = 1 AND " +
                            MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                    new String[]{mediaStoreVideoId},
                    null);
        }
    }

    /**
     * Image counterpart of VideoThumbnailQuerier, using the image thumbnails table and IMAGE_ID
     * column with the same kind 1 filter.
     */
    static class ImageThumbnailQuerier implements ThumbnailQuerier {
        private static final String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA};

        private final ContentResolver resolver;

        ImageThumbnailQuerier(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public Cursor query(Uri uri) {
            String mediaStoreImageId = uri.getLastPathSegment();
            return resolver.query(
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection,
                    MediaStore.Images.Thumbnails.KIND + " = 1 AND " +
                            MediaStore.Images.Thumbnails.IMAGE_ID + " = ?",
                    new String[]{mediaStoreImageId},
                    null);
        }
    }
}
