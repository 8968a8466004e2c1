/*
 * Looks up a MediaStore item's thumbnail row and returns a cursor over it.
 */
package media.thumbnail;

import android.database.Cursor;
import android.net.Uri;

interface ThumbnailQuerier {
    Cursor query(Uri mediaStoreUri);
}
