/*
 * Supplies RxJava 2 operators for API chains: unwrapping server result envelopes, moving work to
 * the IO scheduler, tying a loading dialog to a request, and ending a stream when a lifecycle
 * owner is destroyed. They combine in one chain, for example map(unwrapResult()) followed by
 * compose(ioToMainScheduler()), compose(bindLoading(...)) and compose(bindLifecycle(...)). Non-200
 * codes and missing data become errors, so subscribers get them in onError. A debug switch only
 * adds warnings when a lifecycle binding is made off the main thread, and setErrorHandler installs
 * a global handler that logs errors RxJava can't deliver.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.bo.hooked.common.biz.api.bean.IApiResult;
import com.bo.hooked.common.biz.api.exception.ApiException;
import com.bo.hooked.common.biz.api.exception.EmptyApiResultException;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.mvp.view.controller.dialog.DialogEvent;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;

import java.util.List;

import app.AppContext;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import rx.BaseObserver;

/**
 * rxjava的链式扩展方法，使业务代码更加简洁
 */
public class RxJavaUtils {

    /**
     * Read only by bindLifecycle; when true, binding off the main thread prints a stack trace and
     * shows a toast.
     */
    private static volatile boolean debugEnabled = false;

    /**
     * 解包一个 IApiResult<List<T>>，并会同步服务器时间
     *
     * @param <T> T
     * @return 转换操作符
     */
    public static <T> Function<IApiResult<List<T>>, List<T>> unwrapListResult() {
        return new Function<IApiResult<List<T>>, List<T>>() {
            @Override
            public List<T> apply(IApiResult<List<T>> listIApiResult) throws Exception {
                // Here the server time is synced before the code check, so failed responses also
                // update the clock; unwrapResult syncs only when the code is 200.
                int code = listIApiResult.getCode();
                ServerClock.getInstance().syncServerTime(listIApiResult.getServerTime());
                // Any code other than 200 becomes an ApiException carrying the message and request
                // URL; e.g. a 401 ends the stream in onError with code 401.
                if (code != 200) {
                    ApiException exception = new ApiException(code, listIApiResult.getMessage());
                    exception.setUrl(listIApiResult.getUrl());
                    throw exception;
                }
                List<T> resultData = listIApiResult.getData();
                // A 200 response without data is also an error, so downstream never receives null,
                // which RxJava 2 would reject anyway.
                if (resultData == null) {
                    throw new EmptyApiResultException();
                }
                return resultData;
            }
        };
    }

    /**
     * 解包一个 IApiResult<T>，并会同步服务器时间
     *
     * @param <T> T
     * @return 转换操作符
     */
    public static <T> Function<IApiResult<T>, T> unwrapResult() {
        return new Function<IApiResult<T>, T>() {
            @Override
            public T apply(IApiResult<T> iApiResult) throws Exception {
                int code = iApiResult.getCode();
                if (code != 200) {
                    ApiException exception = new ApiException(code, iApiResult.getMessage());
                    exception.setUrl(iApiResult.getUrl());
                    throw exception;
                }
                T result = iApiResult.getData();
                ServerClock.getInstance().syncServerTime(iApiResult.getServerTime());
                if (result == null) {
                    throw new EmptyApiResultException();
                }
                return result;
            }
        };
    }

    public static void setErrorHandler() {
        // Undeliverable errors, such as those raised after a subscriber has disposed, are logged
        // instead of reaching RxJava's default handling, which sends them to the thread's
        // uncaught-exception handler.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                LogUtils.logThrowable(throwable);
            }
        });
    }

    /**
     * Subscription work runs on getIoScheduler(); results are observed on the scheduler given by
     * io.reactivex.android.schedulers.AndroidSchedulers.mainThread().
     */
    public static <T> ObservableTransformer<T, T> ioToMainScheduler() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(getIoScheduler())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }


    public static <T> ObservableTransformer<T, T> bindLoading(final BaseView view, final LoadingDialogParam param) {
        return bindLoadingDialog(view, param, true);
    }

    public static <T> ObservableTransformer<T, T> bindLoadingDialog(final BaseView view, final LoadingDialogParam param, final boolean cancelable) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // With a null view or cancelable set to false, the stream is returned unchanged
                // and no loading hooks are attached at all.
                if (view != null && cancelable) {
                    return upstream.doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(final Disposable disposable) throws Exception {
                            // Runs when the chain is subscribed; a CANCEL event from the view's
                            // loading events disposes the request, so its results stop arriving.
                            view.getTipProvider().loadingEvents(param)
                                    .subscribe(new BaseObserver<DialogEvent>() {
                                        @Override
                                        public void onNext(DialogEvent event) {
                                            super.onNext(event);
                                            if (event == DialogEvent.CANCEL) {
                                                if (!disposable.isDisposed()) {
                                                    disposable.dispose();
                                                }
                                            }
                                        }
                                    });
                        }
                    }).doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Loading is hidden on error, on each item and on completion; a stream
                            // disposed through CANCEL reaches none of these hooks.
                            view.getTipProvider().hideLoading();
                        }
                    }).doOnNext(new Consumer<T>() {
                        @Override
                        public void accept(T t) throws Exception {
                            view.getTipProvider().hideLoading();
                        }
                    }).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            view.getTipProvider().hideLoading();
                        }
                    });
                }
                return upstream;
            }
        };
    }

    public static <T> ObservableTransformer<T, T> bindLifecycle(final LifecycleOwner owner) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                if (owner == null) {
                    return upstream;
                }
                // takeUntil ends the stream for downstream as soon as this inner source emits,
                // which happens on ON_DESTROY.
                return upstream.takeUntil(Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        final Lifecycle lifecycle = owner.getLifecycle();
                        final GenericLifecycleObserver lifecycleObserver = new GenericLifecycleObserver() {
                            @Override
                            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                            }
                        };
                        // This only warns: the observer is still added from the current thread,
                        // and the toast is posted to the main looper because it must be shown
                        // there.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            if (debugEnabled) {
                                new RuntimeException("bindViewLifecycle 不允许在子线程中绑定。切记切记。赶紧改到主线程中。。。\n current thread = " + Thread.currentThread()).printStackTrace();
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    Context context = AppContext.getInstance().getContext();
                                    Toast.makeText(context, "bindViewLifecycle不允许在子线程中绑定。赶紧找开发改到主线程中！！！" + Thread.currentThread(), Toast.LENGTH_LONG).show();
                                });
                            }
                        }
                        lifecycle.addObserver(lifecycleObserver);
                        // When the inner source is disposed, e.g. after the main stream ends, the
                        // observer is removed so the lifecycle doesn't keep a dead observer.
                        emitter.setCancellable(new Cancellable() {
                            @Override
                            public void cancel() throws Exception {
                                lifecycle.removeObserver(lifecycleObserver);
                            }
                        });
                    }
                }));
            }
        };
    }

    public static Scheduler getIoScheduler() {
        // Also used by subscribeInBackground, so both share RxJava's cached IO thread pool.
        return io.reactivex.schedulers.Schedulers.io();
    }

    public static <T> void subscribeInBackground(ObservableOnSubscribe<T> action) {
        // Fire and forget: the Disposable isn't kept, so this work can't be cancelled from here,
        // and its events go to a plain BaseObserver.
        Observable.create(action)
                .subscribeOn(getIoScheduler())
                .subscribe(new BaseObserver<T>());
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
