/*
 * Runs after the storage permission request and decides whether to download. A true result from
 * RxPermissions leads to the owner's downloadAndSave with the stored activity, URL and file name;
 * false yields a single false without any download.
 */
package com.bo.hooked.common.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class PermissionGate implements Function<Boolean, ObservableSource<? extends Boolean>> {
    final StoragePermissionSaver owner;

    PermissionGate(StoragePermissionSaver owner) {
        this.owner = owner;
    }

    @Override
    public ObservableSource<? extends Boolean> apply(Boolean b) throws Exception {
        if (b.booleanValue()) {
            return owner.saver.downloadAndSave(owner.activity, owner.url, owner.fileName);
        }
        return Observable.just(Boolean.FALSE);
    }
}
