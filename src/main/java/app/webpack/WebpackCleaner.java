/*
 * Deletes local web-package files off the main thread. clean first removes the directories of
 * beans typed offline. It then scans the storage root and deletes each subdirectory whose name is
 * not the complete MD5 of a package that WebpackManager currently lists. Directory names under the
 * root are therefore expected to equal those MD5 values, matching the layout WebpackPaths
 * produces.
 */
package app.webpack;

import android.text.TextUtils;

import com.bo.hooked.browser.api.beans.WebpackBean;
import com.bo.hooked.common.util.FileUtils;
import com.bo.hooked.common.util.RxJavaUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.AppStorage;

public class WebpackCleaner {

    private WebpackPaths paths;

    public WebpackCleaner() {
        this.paths = new WebpackPaths();
    }

    private void deleteOfflineBean(WebpackBean bean) {
        if (bean == null) {
            return;
        }

        // An empty path means the bean has no MD5, so there is nothing to delete.
        final String path = paths.getBeanPath(bean);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        com.bo.hooked.common.util.FileUtils.deleteFile(new File(path));
    }

    private void deleteOfflineBeans(List<WebpackBean> beans) {
        if (beans != null && !beans.isEmpty()) {
            for (WebpackBean bean : beans) {
                if (TextUtils.equals(bean.getType(), "offline")) {
                    deleteOfflineBean(bean);
                }
            }
        }
    }

    private void deleteUnusedDirs() {
        // With no known packages the scan stops here, so an empty or missing list never clears the
        // root.
        List<WebpackBean> webpacks = WebpackManager.getInstance().getWebpacks();
        if (webpacks == null || webpacks.isEmpty()) {
            return;
        }

        List<String> md5Dirs = new ArrayList<>();
        for (WebpackBean bean : webpacks) {
            md5Dirs.add(bean.getCompleteMd5());
        }

        File rootDir = new File(AppStorage.getInstance().getRootDir());
        if (!rootDir.isDirectory()) {
            return;
        }

        File[] files = rootDir.listFiles();
        if (files == null) {
            return;
        }

        // Plain files in the root are left alone; only directories are compared against the MD5
        // list.
        for (File file : files) {
            if (file.isDirectory()) {
                if (!md5Dirs.contains(file.getName())) {
                    //存在目录不再md5列表里，删除之
                    FileUtils.deleteFile(file);
                }
            }
        }

    }

    public void clean(List<WebpackBean> beans) {
        // Both steps run in order inside doOnNext on the IO scheduler; subscribe returns at once
        // and the deletion finishes in the background.
        Observable.just(beans)
                .doOnNext(new Consumer<List<WebpackBean>>() {
                    @Override
                    public void accept(List<WebpackBean> webpackBeans) throws Exception {
                        deleteOfflineBeans(beans);
                        deleteUnusedDirs();
                    }
                })
                .subscribeOn(RxJavaUtils.getIoScheduler())
                .subscribe();


    }
}
