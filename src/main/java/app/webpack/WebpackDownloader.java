/*
 * Downloads web-package archives, checks each against its expected MD5, and unpacks it into a
 * directory under the storage root named by that MD5. downloadAll sorts the beans by z-index and
 * runs download for them one at a time through concatMap. When a download succeeds, the package's
 * path is removed from WebpackWhiteList. download wraps a blocking OkGo fetch into the cache
 * directory, and handleDownloaded then verifies, extracts and deletes the archive, emitting a
 * single true or false. Extraction is refused unless the target directory and every zip entry
 * resolve inside their base directory.
 */
package app.webpack;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bo.hooked.browser.api.beans.WebpackBean;
import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.ZipUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.reactivex.functions.Function;
import rx.BaseObserver;

public class WebpackDownloader {

    private final Context context;
    private WebpackPaths paths;

    public WebpackDownloader(Context context) {
        this.context = context;
        initPaths();
    }


    /**
     * TextUtils.equals treats a single null as a mismatch, so an MD5 that could not be computed
     * fails the check.
     */
    private boolean verifyMd5(String md5, File file) {
        String remoteMd5 = com.bo.hooked.common.util.FileUtils.getMd5(file);
        return TextUtils.equals(remoteMd5, md5);
    }

    /**
     * The complete MD5 doubles as the OkGo request tag, so a timed-out download can be cancelled
     * through cancelTag.
     */
    private String getTag(WebpackBean bean) {
        return bean.getCompleteMd5();
    }

    private void initPaths() {
        paths = new WebpackPaths();
    }

    private boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve .. first; the appended separator stops prefix siblings, e.g.
        // base /root/abc accepts /root/abc/x but rejects /root/abcd.
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    private boolean entriesStayInside(File destDir, File zipFile) throws IOException {
        // Every entry is checked before anything is written, and the archive is closed in finally
        // on both the early-false and the normal path.
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // An entry such as ../x resolves outside destDir and fails the whole archive.
                if (!isInside(destDir, new File(destDir, entry.getName()))) {
                    return false;
                }
            }
            return true;
        } finally {
            zip.close();
        }
    }

    /**
     * Each branch deletes the zip and emits exactly one boolean followed by onComplete, so the
     * per-bean observable ends with a single result.
     */
    private void handleDownloaded(ObservableEmitter<Boolean> emitter, WebpackBean bean) throws Exception {
        final String zipFileName = paths.getZipFileName(bean);
        File zipFile = paths.getFile(zipFileName);
        if (zipFile.exists()) {
            boolean verifyResult = verifyMd5(bean.getCompleteMd5(), zipFile);
            if (verifyResult) {
                //校验通过
                String beanDir = paths.getPathInRoot(bean.getCompleteMd5());
                // getPath is appended without adding a separator, so a path such as
                // /hybrid/wallet/ lands at root/md5/hybrid/wallet/.
                String destDir = beanDir + bean.getPath();
                // The containment check runs first; if getPath climbs out of the MD5 directory,
                // the short circuit skips unzip and the result is false.
                boolean unzipResult = isInside(new File(beanDir), new File(destDir))
                        && unzip(destDir, zipFile);

                if (unzipResult) {
                    //遗弃该压缩包
                    com.bo.hooked.common.util.FileUtils.deleteFile(zipFile);
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    com.bo.hooked.common.util.FileUtils.deleteFile(zipFile);
                    //解压失败
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            } else {
                //删除压缩包
                com.bo.hooked.common.util.FileUtils.deleteFile(zipFile);
                emitter.onNext(false);
                emitter.onComplete();
            }
        } else {
            com.bo.hooked.common.util.FileUtils.deleteFile(zipFile);
            //压缩包不存在
            emitter.onNext(false);
            emitter.onComplete();
        }
    }

    private boolean unzip(String dest, File zipFile) throws java.io.IOException {

        //解压到目标目录
        final File destDir = new File(dest);
        // Checked before deleting, so a rejected archive leaves any earlier extraction untouched.
        if (!entriesStayInside(destDir, zipFile)) {
            return false;
        }
        // An existing directory is removed so files from an older extraction do not mix with the
        // new one.
        if (destDir.exists()) {
            com.bo.hooked.common.util.FileUtils.deleteFile(destDir);
        }
        destDir.mkdir();

        // Success here means the entry check passed and this helper returned without throwing.
        ZipUtils.unzipFileToDir(zipFile, dest);
        return true;
    }

    public void downloadAll(List<WebpackBean> beans, final DownloadCallback callback) {
        // Null or empty input returns without calling back, so callback.onComplete never fires in
        // that case.
        if (beans == null || beans.isEmpty()) {
            return;
        }

        // Sorts the caller's list in place, ascending by z-index, so lower values download first,
        // e.g. 1 before 3.
        Collections.sort(beans, new Comparator<WebpackBean>() {
            @Override
            public int compare(WebpackBean o1, WebpackBean o2) {
                int o1ZIndex = NumberUtils.toIntSafe(o1.getZIndex());
                int o2ZIndex = NumberUtils.toIntSafe(o2.getZIndex());
                return o1ZIndex - o2ZIndex;
            }
        });

        new StringBuilder().append("list ------>>>> ").append(JsonUtils.toJson(beans));
        // concatMap subscribes to the next download only after the previous one completes, which
        // keeps downloads sequential and in sorted order.
        Observable<WebpackBean> beanObservable = Observable.fromIterable(beans);
        beanObservable
                .concatMap(new Function<WebpackBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(@NonNull final WebpackBean bean) throws Exception {
                        return download(bean).doOnNext(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean result) throws Exception {
                                new StringBuilder().append("z-index ------>>>> ").append(bean.getZIndex());
                                // Only a successful download removes the whitelisted path, and
                                // WebpackWhiteList persists that removal.
                                if (result && WebpackWhiteList.isWhiteListed(bean.getPath())) {
                                    //下载成功，并且处于白名单，将白名单删除
                                    WebpackWhiteList.removeWhiteListEntry(bean.getPath());
                                }
                            }
                        });
                    }
                })
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // A null callback is allowed; terminal events then reach only
                        // BaseObserver.
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onError(e);
                        }
                    }
                });

    }

    /**
     * 3. 下载
     * 4. 校验MD5
     * 5. 解压缩至本地
     */
    public Observable<Boolean> download(final WebpackBean bean) {
        // A null bean yields false at once instead of an error.
        if (bean == null) {
            return Observable.just(false);
        }

        return Observable.create(new ObservableOnSubscribe<Boolean>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // execute blocks until the file is written to the cache directory under the
                    // MD5 zip name, the same name handleDownloaded reads through paths.getFile.
                    OkGo.<File>get(bean.getCompleteBagUrl())
                            .tag(getTag(bean))
                            .converter(new FileConvert(paths.getCacheDir(), paths.getZipFileName(bean)))
                            .adapt()
                            .execute();
                    handleDownloaded(emitter, bean);
                } catch (Exception e) {
                    // Any exception during fetch or extraction becomes a false result instead of
                    // an error.
                    e.printStackTrace();
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        }).timeout(10L, TimeUnit.SECONDS)
                .doOnError((Consumer<Throwable>) throwable -> {
                    // The 10-second timeout spans fetch, check and extraction up to the single
                    // emission; on expiry the tagged request is cancelled and onErrorReturnItem
                    // turns the error into false.
                    throwable.printStackTrace();
                    OkGo.getInstance().cancelTag(getTag(bean));
                })
                .onErrorReturnItem(false);
    }

    /**
     * Returns the MD5 directory under the root, or an empty string when the bean or its MD5 is
     * missing.
     */
    public String getLocalPath(WebpackBean bean) {
        return paths.getBeanPath(bean);
    }

    public interface DownloadCallback {
        void onComplete();

        void onError(Throwable e);
    }
}
