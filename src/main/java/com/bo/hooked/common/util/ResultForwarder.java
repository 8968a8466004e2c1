/*
 * Passes the single Boolean from the permission-and-download chain to the outer emitter and then
 * completes it, so the Observable built in saveImage ends after one value.
 */
package com.bo.hooked.common.util;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

class ResultForwarder implements Consumer<Boolean> {

    final StoragePermissionSaver owner;
    final ObservableEmitter emitter;
    ResultForwarder(StoragePermissionSaver owner, ObservableEmitter emitter) {
        this.owner = owner;
        this.emitter = emitter;
    }

    @Override
    public void accept(Boolean b) throws Exception {
        emitter.onNext(b);
        emitter.onComplete();
    }
}
