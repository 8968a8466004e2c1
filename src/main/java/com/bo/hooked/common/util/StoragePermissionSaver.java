/*
 * Serves as the source of the Observable that saveImage builds on API 24 to 27, and it holds the
 * saver, activity, URL and file name for the download. On subscribe it asks for read and write
 * storage permission, PermissionGate turns the grant result into a download or a false, and
 * ResultForwarder relays that value to the outer emitter.
 */
package com.bo.hooked.common.util;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import schedulers.MainThreadSchedulers;

class StoragePermissionSaver implements ObservableOnSubscribe<Boolean> {

    final FragmentActivity activity;
    final String url;
    final String fileName;
    final GalleryImageSaver saver;
    StoragePermissionSaver(GalleryImageSaver saver, FragmentActivity activity, String url, String fileName) {
        this.saver = saver;
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
        // RxPermissions emits true only when both permissions are granted, and that single result
        // drives PermissionGate.
        RxPermissions rxe = new RxPermissions(activity);
        rxe.request(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .flatMap(new PermissionGate(this))
                .subscribeOn(MainThreadSchedulers.mainScheduler())
                .subscribe(new ResultForwarder(this, emitter));
    }
}
