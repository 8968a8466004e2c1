/*
 * Adapts an RxJava Disposable to the loader's Cancelable, so cancelling disposes the underlying
 * subscription.
 */
package com.fenreria.sdk;

class RequestCanceller implements ads.loader.Cancelable {
    private io.reactivex.disposables.Disposable disposable;

    public RequestCanceller(io.reactivex.disposables.Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public void cancel() {
        disposable.dispose();
    }
}
