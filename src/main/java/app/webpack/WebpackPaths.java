/*
 * Maps a web package to its places on disk: archives go in the data directory's webpack cache, and
 * extracted packages go in a root-level directory named by the package's complete MD5.
 */
package app.webpack;

import android.text.TextUtils;

import com.bo.hooked.browser.api.beans.WebpackBean;

import java.io.File;

import storage.AppStorage;

public class WebpackPaths {

    String rootDir;
    String cacheDir;

    public WebpackPaths() {
        this.rootDir = AppStorage.getInstance().getRootDir();
        this.cacheDir = AppStorage.getInstance().getDataDir() + "/webpack";
    }

    public File getFile(String fileName) {
        String path = getCacheDir() + File.separator + fileName;
        return new File(path);
    }

    public String getZipFileName(WebpackBean bean) {
        // e.g. MD5 abc gives abc.zip, which getFile resolves inside cacheDir.
        return bean.getCompleteMd5() + ".zip";
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public String getPathInRoot(String fileName) {
        return rootDir + File.separator + fileName;
    }

    public String getBeanPath(WebpackBean bean) {
        // An empty string means no path; WebpackCleaner tests for it with TextUtils.isEmpty.
        if (bean != null && !TextUtils.isEmpty(bean.getCompleteMd5())) {
            return getPathInRoot(bean.getCompleteMd5());
        }
        return "";
    }
}
