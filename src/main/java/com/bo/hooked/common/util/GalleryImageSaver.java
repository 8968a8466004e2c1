/*
 * Downloads an image by URL and adds it to the device gallery, reporting the outcome as one
 * Boolean through an RxJava Observable. saveImage picks the route: on API 24 to 27 it first asks
 * for storage permission through StoragePermissionSaver, whose PermissionGate calls back into
 * downloadAndSave; on other levels it calls downloadAndSave directly. downloadAndSave fetches the
 * file synchronously with OkGo on the IO scheduler into the image save directory, inserts it into
 * MediaStore and broadcasts a media scan. The request tag is the hash of the URL, so a timeout can
 * cancel the matching download.
 */
package com.bo.hooked.common.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.FileConvert;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import schedulers.MainThreadSchedulers;
import storage.PathManager;

public class GalleryImageSaver {

    /**
     * Package-private so PermissionGate can call it. Apart from a timeout, which ends in an error,
     * it emits one value and then completes: false for an empty URL, a failed download or a failed
     * gallery insert, and true otherwise.
     */
    final Observable<Boolean> downloadAndSave(final FragmentActivity activity, final String url, final String name) {
        if (TextUtils.isEmpty(url)) {
            return Observable.just(false);
        }

        Observable<Boolean> ob = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    // execute() blocks until the file is written, which is why the subscription is
                    // moved to the IO scheduler below.
                    Response<File> res = OkGo.<File>get(url) //
                            .tag(buildTag(url))
                            .converter(createFileConverter(url, name))
                            .adapt()
                            .execute();
                    File file = res.body();
                    boolean r = insertImageToGallery(activity, file, file.getName());
                    if (r) {
                        emitter.onNext(true);
                    } else {
                        emitter.onNext(false);
                    }

                    OkGo.getInstance().cancelTag(OkGo.get(url));
                    emitter.onComplete();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onNext(false);
                emitter.onComplete();
            }
        }) //
                .subscribeOn(RxJavaUtils.getIoScheduler()) //
                .timeout(100, TimeUnit.SECONDS)
                .doOnError(new Consumer<Throwable>() {
                    // Runs only when the chain errors, such as after the 100-second timeout, and
                    // cancels the in-flight download by its URL-hash tag.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        OkGo.getInstance().cancelTag(buildTag(url));
                    }
                });
        return ob;
    }

    /**
     * Creates the save directory if needed. The file name is the given name, or the URL hash when
     * the name is empty, plus the URL's extension; for name "cat" and a URL ending in /a/b.png the
     * file is cat.png.
     */
    private FileConvert createFileConverter(String url, String fileName) {
        String saveDir = PathManager.getInstance().getImageSaveDir();
        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        String saveFileName = TextUtils.isEmpty(fileName) ? HashUtils.hash(url) : fileName;
        String ext = this.getFileExtension(url);
        saveFileName += ext;
        return new FileConvert(saveDir, saveFileName);
    }

    /**
     * Takes the extension, dot included, from the last path segment: "/img/b.png?s=1" gives ".png"
     * and "/img/b" gives an empty string. A URL with no path segment leaves path null, and the
     * caught exception also yields the empty string.
     */
    private String getFileExtension(String url) {
        String ext = "";
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getLastPathSegment();
            int i = path.lastIndexOf(".");
            if (i >= 0) {
                ext = path.substring(i);
            }
        } catch (Throwable e) {

        }
        return ext;
    }

    private String buildTag(String url) {
        return HashUtils.hash(url);
    }

    /**
     * Returns false for a null activity or file, or when the insert or the broadcast throws;
     * otherwise it returns true only if MediaStore returned a non-empty URI string.
     */
    private boolean insertImageToGallery(FragmentActivity activity, File file, String fileName) {
        if (activity == null || file == null) {
            return false;
        }
        try {
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            // 通知图库更新
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(url)));
            return !TextUtils.isEmpty(url);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public Observable<Boolean> saveImage(final FragmentActivity activity, final String url, final String name) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Build.VERSION_CODES.N is 24 and P is 28, so only levels 24 through 27 go through the
        // permission request, which is subscribed on the main scheduler.
        if (currentapiVersion >= Build.VERSION_CODES.N && currentapiVersion < Build.VERSION_CODES.P) { // 安卓7.0到8.1先申请存储权限
            StoragePermissionSaver hold = new StoragePermissionSaver(this, activity, url, name);
            return Observable.create(hold)
                    .subscribeOn(MainThreadSchedulers.mainScheduler());
        } else {
            return downloadAndSave(activity, url, name);
        }
    }
}
