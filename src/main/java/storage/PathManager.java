/*
 * A singleton giving absolute paths for the cache folder and the saved-images folder, read from
 * AppContext's context on each call.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.AppContext;

/**
 * The app's storage folders: the cache folder and the folder downloaded images are kept in.
 */
public class PathManager {
    private static final PathManager INSTANCE = new PathManager();

    public static PathManager getInstance() {
        return INSTANCE;
    }

    private Context context() {
        return AppContext.getInstance().getContext();
    }

    public String getCachePath() {
        return context().getCacheDir().getAbsolutePath();
    }

    /**
     * The app's external pictures folder, or a folder under its files when there is no external
     * storage.
     */
    public String getImageSaveDir() {
        // getExternalFilesDir returns null when external storage is not available. The fallback
        // uses the same Pictures folder name under the internal files folder and is not created
        // here.
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir.getAbsolutePath();
    }
}
