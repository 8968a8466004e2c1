/*
 * A singleton that builds folder paths from the context AppContext holds: the files folder, and a
 * webpack_root folder under it that is created on demand.
 */
package storage;

import android.content.Context;

import java.io.File;

import app.AppContext;

/**
 * The app's storage folders: the data folder and, under it, the root of the unpacked offline web packages.
 */
public class AppStorage {

    private static final AppStorage instance = new AppStorage();

    public static AppStorage getInstance() {
        return instance;
    }

    /**
     * The app's files folder.
     */
    public String getDataDir() {
        Context context = AppContext.getInstance().getContext();
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The folder the offline web packages are unpacked under, one folder per package md5.
     */
    public String getRootDir() {
        // The folder is made the first time it is asked for; later calls find it and skip mkdirs.
        File dir = new File(getDataDir(), "webpack_root");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
