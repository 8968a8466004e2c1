/*
 * Resolves a MediaStore uri to its thumbnail file through a querier and opens that file as a
 * stream. getPath reads column 0 of the query's first row. open checks that the path names a
 * non-empty file and opens it by file uri. getOrientation reads the original uri's exif
 * orientation with the given header parsers. A missing row, a denied query, or an absent or empty
 * file all yield null rather than an exception.
 */
package media.thumbnail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Finds the thumbnail file of a MediaStore uri through a querier and opens it as a stream.
 */
class ThumbnailStreamOpener {
    private final FileSystem fileSystem = new FileSystem();
    private final List<ImageHeaderParser> parsers;
    private final ThumbnailQuerier querier;
    private final ArrayPool arrayPool;
    private final ContentResolver contentResolver;

    ThumbnailStreamOpener(List<ImageHeaderParser> parsers, ThumbnailQuerier querier,
                          ArrayPool arrayPool, ContentResolver contentResolver) {
        this.parsers = parsers;
        this.querier = querier;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
    }

    /**
     * The exif orientation of the original image, or -1 when it can't be read.
     */
    int getOrientation(Uri uri) {
        InputStream is = null;
        try {
            is = contentResolver.openInputStream(uri);
            // Any I/O failure or null dereference while opening or parsing maps to
            // UNKNOWN_ORIENTATION. The stream is closed in finally whether or not parsing
            // succeeded.
            return ImageHeaderParserUtils.getOrientation(parsers, is, arrayPool);
        } catch (IOException | NullPointerException e) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }

    /**
     * Null when the media store has no thumbnail file for the uri, or the file is missing or empty.
     */
    public InputStream open(Uri uri) throws FileNotFoundException {
        String path = getPath(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = fileSystem.newFile(path);
        // A length of 0 is treated like a missing file, so both cases return null.
        if (!fileSystem.exists(file) || fileSystem.length(file) <= 0) {
            return null;
        }
        Uri thumbnailUri = Uri.fromFile(file);
        try {
            return contentResolver.openInputStream(thumbnailUri);
        } catch (NullPointerException e) {
            // A null dereference inside openInputStream is rethrown as FileNotFoundException, with
            // the original as its cause, to match the declared exception.
            throw (FileNotFoundException)
                    new FileNotFoundException("NPE opening uri: " + uri + " -> " + thumbnailUri).initCause(e);
        }
    }

    private String getPath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = querier.query(uri);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } catch (SecurityException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
