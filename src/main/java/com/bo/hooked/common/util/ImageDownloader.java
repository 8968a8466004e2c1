/*
 * Wraps a blocking OkHttp download in an RxJava Observable: the request runs on subscription, on
 * the subscribing thread. The body is streamed into a file under the app's external pictures
 * folder, or under its internal files folder when getExternalFilesDir gives null. Network and
 * write errors reach subscribers as onError. All instances share one OkHttpClient.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves an image from its address into the app's pictures folder (a web page's "download image").
 */
public class ImageDownloader {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Emits true once the image is saved under fileName (else the address's last segment), false when the
     * server refuses it.
     */
    public Observable<Boolean> download(final Context context, final String url, final String fileName) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        return false;
                    }
                    // With no name, the address's last segment is used: ".../img/cat.jpg" gives
                    // "cat.jpg", and any query string stays in the name.
                    String name = TextUtils.isEmpty(fileName) ? FileUtils.getFileName(url) : fileName;
                    // getName drops any folder part, so the file always lands directly in dir.
                    name = new File(name).getName();
                    File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (dir == null) {
                        dir = context.getFilesDir();
                    }
                    FileUtils.createOrExistsDir(dir);
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(new File(dir, name));
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        FileUtils.closeIO(in, out);
                    }
                    return true;
                } finally {
                    // The response is closed on every path, including the early false return and
                    // thrown errors, which frees its connection.
                    response.close();
                }
            }
        });
    }
}
