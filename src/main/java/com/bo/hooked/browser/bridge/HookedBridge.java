/*
 * Exposes native app operations to JavaScript in a hosted web page. The bridge calls these methods
 * with a JSON argument and, for asynchronous ones, a CompletionHandler. The host wires an instance
 * up with attachWebView and setActivityProvider. Most entry points first pass isUrlAllowed, which
 * checks the current page URL with WalletBridgeUtils. They then parse the argument with org.json,
 * hand the work to a service from ServiceLocator, and reply with a JSON map whose "code" is "0"
 * for success or "-1" for failure and whose "msg" carries detail. The loading calls share the
 * loadingDismissed flag and reach the main thread through dispatchToObserver, which collects its
 * subscriptions in disposables. When the web view's lifecycle reaches destroy, the view and
 * activity references are cleared, so every call guarded by isUrlAllowed answers with failure from
 * then on.
 */
package com.bo.hooked.browser.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import ad.AdListener;

import app.navigation.Router;
import app.AppContext;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.advert.service.bean.IdsBean;
import com.bo.hooked.browser.bean.JsAppInfoBean;
import com.bo.hooked.browser.bean.JsSystemInfoBean;
import com.bo.hooked.browser.bean.JsUserInfoBean;
import com.bo.hooked.browser.bean.JsWalletBean;
import com.bo.hooked.browser.bean.ReportDataBean;
import com.bo.hooked.browser.ui.view.IWebView;
import com.bo.hooked.common.biz.api.caleandar.CalendarModel;
import com.bo.hooked.common.mvp.view.controller.dialog.DialogEvent;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.ImageDownloader;
import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.common.util.ThreadUtils;
import com.bo.hooked.common.visible.LifecycleObserverImpl;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.mining.IMiningService;
import com.bo.hooked.service.mining.bean.WalletBean;
import com.bo.hooked.service.security.ISecurityService;
import com.bo.hooked.service.share.IShareService;
import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;
import com.google.gson.Gson;

import app.crypto.AesDecryptor;
import app.crypto.GcmCipher;

import report.events.EventFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import locator.ServiceLocator;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

import browser.web.WalletBridgeUtils;

/**
 * 给web页面提供操作接口，具体实现不在Web容器负责
 */
public class HookedBridge {

    /**
     * Its current URL gates most calls, and its tip provider shows and hides loading. Set by
     * attachWebView and nulled by clearReferences when the view is destroyed.
     */
    private IWebView webView;

    /**
     * Source of the hosting screen. getActivity only returns what it supplies when that is a
     * FragmentActivity.
     */
    private provider.ActivityProvider activityProvider;

    /**
     * Receives every subscription made by dispatchToObserver, which adds them through
     * ForwardingObserver.onSubscribe.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 标记是否已经被业务方手动调用dismiss方法
     */
    private boolean loadingDismissed = false;


    /**
     * 执行回调函数，并传param结果
     *
     * @param handler
     * @param code
     * @param msg
     */
    private void completeCallback(CompletionHandler handler, String code, String msg) {
        // showVideoAd's ad listener replies through here, so a null handler is silently skipped
        // instead of throwing.
        if (handler != null) {
            // The reply is the JSON form of the two-key map from buildResultMap, holding "code"
            // and "msg".
            handler.complete(JsonUtils.toJson(buildResultMap(code, msg)));
        }
    }

    /**
     * 检查参数
     *
     * @param args
     * @param handler
     * @return
     */
    private boolean checkArgs(Object args, CompletionHandler handler) {
        // checkArgs replies on the handler itself, so a caller only has to return when it gets
        // false. A null argument is reported before a missing activity.
        if (args == null) {
            handler.complete(JsonUtils.toJson(buildResultMap("-1", "args is null")));
            return false;
        }
        // A null result covers a missing provider, an activity that is not a FragmentActivity, and
        // references already cleared on destroy.
        if (getActivity() == null) {
            handler.complete(JsonUtils.toJson(buildResultMap("-1", "activity is null")));
            return false;
        }
        return true;
    }

    /**
     * Returns false when no view is attached, including after destroy, or when the page has no URL
     * yet. Only otherwise does it defer to WalletBridgeUtils.isBridgeAllowed.
     */
    private boolean isUrlAllowed() {
        IWebView view = getWebView();
        if (view == null) {
            return false;
        }
        String url = view.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return WalletBridgeUtils.isBridgeAllowed(url);
    }

    /**
     * The new instance has no view or activity provider, so guarded calls fail until attachWebView
     * and setActivityProvider have run.
     */
    public static HookedBridge create() {
        return new HookedBridge();
    }

    /**
     * Builds the common reply shape used across the bridge. The encrypt and decrypt methods add a
     * third key, "params", to the map returned here.
     */
    private Map<String, String> buildResultMap(String code, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }

    /**
     * Generic failure reply used when the URL gate refuses a call: code "-1" with an empty
     * message.
     */
    private String errorJson() {
        return JsonUtils.toJson(buildResultMap("-1", ""));
    }

    /**
     * Asks the provider twice, once for the type check and once for the cast. Each call resolves
     * the activity anew instead of caching it.
     */
    private FragmentActivity getActivity() {
        if (activityProvider != null && activityProvider.getActivity() instanceof FragmentActivity) {
            return (FragmentActivity) activityProvider.getActivity();
        }
        return null;
    }

    /**
     * Called from the lifecycle observer registered in attachWebView. After it runs, isUrlAllowed
     * is false and getActivity returns null.
     */
    private void clearReferences() {
        webView = null;
        activityProvider = null;
    }

    /**
     * 解密上报
     */
    private static void reportDecryptError(String data, Throwable err) {
        // Sends event "app_24" with "from" set to "1". The throwable's message is added as
        // "err_msg" when one is given.
        Map<String, Object> map = new HashMap<>();
        map.put("from", "1");
        if (err != null) {
            map.put("err_msg", err.getMessage());
        }
        AppContext.getInstance()
                .getCommonProvider()
                .reportEvent("app_24", map);
    }

    /**
     * 非白名单url调用加密上报
     *
     * @param data
     */
    private static void reportEncryptError(String data, String url) {
        // Sends event "app_25" carrying the page URL and the raw argument text under "decrypt".
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("decrypt", data);
        AppContext.getInstance()
                .getCommonProvider()
                .reportEvent("app_25", map);
    }

    /**
     * 关闭H5的当前页面
     *
     * @param args
     * @return
     */
    @JavascriptInterface
    public String closeWebView(Object args) {
        // Always returns an empty string. It finishes the hosting activity unless that activity is
        // a BaseActivity routed at "/app/main", and does nothing when no activity is available.
        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity && TextUtils.equals(((BaseActivity) getActivity()).getRoutePath(), "/app/main")) {
                // 主页面不关闭页面
                return "";
            }
            getActivity().finish();
        }
        return "";
    }

    /**
     * 解密h5传递的参数，参数为json，字段名为params，返回结果的code:0为成功，-1为失败
     *
     * @param args
     * @return
     */
    @JavascriptInterface
    public String decryptParams(Object args) {
        // Tries GCM decryption first and falls back to AES. Any failure reports "app_24" and
        // replies -1. A refused URL is answered before any parsing and is never reported.
        try {
            if (!isUrlAllowed()) {
                return errorJson();
            }
            // A null argument throws here. The outer catch handles it, and because args is null
            // nothing is reported.
            String objectMap = new JSONObject(args.toString()).optString("params");
            // A missing "params" key gives an empty string from optString. That case replies -1
            // without reporting.
            if (TextUtils.isEmpty(objectMap)) {
                return JsonUtils.toJson(buildResultMap("-1", ""));
            }

            String result;
            try {
                // The key material comes from RequestSigner's signed token and key prefix. Any
                // Throwable from this attempt switches to the AES path below.
                result = GcmCipher.decrypt(objectMap,
                                           app.signature2.RequestSigner.buildSignedToken(),
                                           app.signature2.RequestSigner.getKeyPrefix()
                );
            } catch (Throwable e) {
                // If the AES fallback also throws, the outer catch reports the error and replies
                // -1.
                result = AesDecryptor.decryptAes(objectMap, "<AES_KEY>");
            }
            // On success the reply holds code "0", msg "ok", and the plaintext under "params".
            Map<String, String> map = buildResultMap("0", "ok");
            map.put("params", result);
            return JsonUtils.toJson(map);
        } catch (Throwable err) {
            // The report carries the argument text, so it is only sent when there is an argument.
            if (args != null) {
                reportDecryptError(args.toString(), err);
            }
            return JsonUtils.toJson(buildResultMap("-1", ""));
        }
    }

    /**
     * 下载图片
     *
     * @param args
     * @param handler
     */
    @JavascriptInterface
    public void downloadImg(Object args, final CompletionHandler handler) {
        // The URL gate runs before checkArgs. A refused page therefore gets errorJson even when
        // the argument is null.
        if (!isUrlAllowed()) {
            handler.complete(errorJson());
            return;
        }
        if (!checkArgs(args, handler)) {
            return;
        }
        try {
            // The "url" field is required. "fileName" is optional and reaches ImageDownloader as
            // an empty string when it is absent.
            JSONObject jsonObject = new JSONObject(args.toString());
            String url = jsonObject.optString("url");
            // 检查参数
            if (TextUtils.isEmpty(url)) {
                handler.complete(JsonUtils.toJson(buildResultMap("-1", "url is empty")));
                return;
            }
            String fileName = jsonObject.optString("fileName");
            // 下载图片
            ImageDownloader helper = new ImageDownloader();
            // The download runs on an IO thread and results arrive on the main thread. The handler
            // completes with "0" when the download reports true and with "download failed" when it
            // reports false.
            helper.download(getActivity(), url, fileName)
                    .compose(RxJavaUtils.ioToMainScheduler())
                    .subscribe(new rx.BaseObserver<Boolean>() {
                        @Override
                        public void onNext(Boolean res) {
                            super.onNext(res);
                            if (res) {
                                handler.complete(JsonUtils.toJson(buildResultMap("0", "ok")));
                            } else {
                                handler.complete(JsonUtils.toJson(buildResultMap("-1", "download failed")));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // An error without a throwable falls back to the message "error".
                            String msg = e != null ? e.getMessage() : "error";
                            handler.complete(JsonUtils.toJson(buildResultMap("-1", msg)));
                        }
                    });
        } catch (JSONException e) {
            // A malformed JSON argument is only logged here.
            e.printStackTrace();
        }
    }

    /**
     * 加密参数，参数为{"params": "加密参数"}
     *
     * @param args
     * @return
     */
    @JavascriptInterface
    public String encryptParams(Object args) {
        // Runs its own URL check instead of isUrlAllowed, so a disallowed page is reported as
        // "app_25" before the reply -1 "error url". A missing view also gets "error url".
        try {
            IWebView view = getWebView();
            if (view == null) {
                return JsonUtils.toJson(buildResultMap("-1", "error url"));
            }
            if (!WalletBridgeUtils.isBridgeAllowed(view.getUrl())) {
                reportEncryptError(args.toString(), view.getUrl());
                return JsonUtils.toJson(buildResultMap("-1", "error url"));
            }

            // The plaintext to encrypt comes from the "params" field. A missing or empty value
            // replies -1 with an empty message.
            String objectMap = new JSONObject(args.toString()).optString("params");

            if (TextUtils.isEmpty(objectMap)) {
                return JsonUtils.toJson(buildResultMap("-1", ""));
            }

            String result;
            // Uses GCM with the signed token and RequestSigner.getEncryptParam. There is no
            // fallback, so any failure lands in the catch below and replies -1.
            result = GcmCipher.encrypt(objectMap,
                                       app.signature2.RequestSigner.buildSignedToken(),
                                       app.signature2.RequestSigner.getEncryptParam()
            );
            Map<String, String> map = buildResultMap("0", "ok");
            map.put("params", result);
            return JsonUtils.toJson(map);
        } catch (Throwable err) {
            return JsonUtils.toJson(buildResultMap("-1", ""));
        }
    }

    /**
     * Not URL-gated. Reads "number" and returns the formatted text itself rather than a JSON
     * reply. Returns "" for an empty number or any error. getActivity may hand a null context to
     * the formatter.
     */
    @JavascriptInterface
    public String formatShortMoney(Object args) {
        try {
            String num = new JSONObject(args.toString()).optString("number");
            if (!TextUtils.isEmpty(num)) {
                return PriceFormatter.formatAmount(getActivity(), num);
            }
            return "";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Same shape as formatShortMoney, but formats with PriceFormatter.formatTwoDecimals and needs
     * no activity.
     */
    @JavascriptInterface
    public String formatThousands(Object args) {
        try {
            String num = new JSONObject(args.toString()).optString("number");
            if (!TextUtils.isEmpty(num)) {
                return PriceFormatter.formatTwoDecimals(num);
            }
            return "";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Same shape again, using PriceFormatter.formatInteger.
     */
    @JavascriptInterface
    public String formatThousandsNoDecimal(Object args) {
        try {
            String num = new JSONObject(args.toString()).optString("number");
            if (!TextUtils.isEmpty(num)) {
                return PriceFormatter.formatInteger(num);
            }
            return "";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * Serializes a freshly built JsAppInfoBean with Gson. The bean's own construction decides its
     * contents.
     */
    @JavascriptInterface
    public String getAppInfo(Object args) {
        if (!isUrlAllowed()) {
            return errorJson();
        }

        Gson gson = new Gson();
        return gson.toJson(new JsAppInfoBean());
    }

    /**
     * The clipboard is read on the UI thread. The page receives code "0" with the clipboard text
     * as "msg".
     */
    @JavascriptInterface
    public void getClipboard(Object obj, CompletionHandler baseJs) {
        if (!isUrlAllowed()) {
            baseJs.complete(errorJson());
            return;
        }

        // 多线程适配
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getActivity is resolved when this runnable runs, not when the call arrived.
                String result = NumberUtils.getClipboardText(getActivity());
                baseJs.complete(JsonUtils.toJson(buildResultMap("0", result)));
            }
        });
    }

    /***
     * 获取语言
     * @param args
     * @return
     */
    @JavascriptInterface
    public String getLang(Object args) {

        // The reply has no code or msg. It is a map with "ui_lang", the app's chosen language, and
        // "sys_lang", the language of the system locale.
        if (!isUrlAllowed()) {
            return errorJson();
        }

        Map<String, String> langMap = new HashMap<>();
        langMap.put("ui_lang", LanguageManager.getCurrentLanguage());
        langMap.put("sys_lang", LanguageManager.getSystemLocale().getLanguage());

        return JsonUtils.toJson(langMap);
    }

    @JavascriptInterface
    public String getSystemInfo(Object args) {
        // Like getAppInfo, this returns the Gson form of a fresh JsSystemInfoBean.
        if (!isUrlAllowed()) {
            return errorJson();
        }

        Gson gson = new Gson();
        return gson.toJson(new JsSystemInfoBean());
    }

    @JavascriptInterface
    public String getUserInfo(Object args) {
        // Combines the account service's user info with the token from the common provider. The
        // reply is that bean's JSON, not a code/msg map.
        if (!isUrlAllowed()) {
            return errorJson();
        }

        UserInfoBean info = ServiceLocator.getInstance()
                .getService(IAccountService.class)
                .getUserInfo();
        JsUserInfoBean infoBean = new JsUserInfoBean();
        infoBean.setUserInfo(info);
        infoBean.setTokenValue(AppContext.getInstance()
                .getCommonProvider()
                .getToken());

        return JsonUtils.toJson(infoBean);
    }

    @JavascriptInterface
    public String getWallet(Object args) {
        // Gold and cash balances are copied only when the mining service has a wallet. "exchange"
        // is always filled from the account balance via String.valueOf.
        if (!isUrlAllowed()) {
            return errorJson();
        }

        WalletBean bean = ServiceLocator.getInstance()
                .getService(IMiningService.class)
                .getWallet();
        JsWalletBean json = new JsWalletBean();
        if (bean != null) {
            json.setGoldBalance(bean.getGoldBalance())
                    .setCashBalance(bean.getCashBalance());
        }

        json.setExchange(String.valueOf(ServiceLocator.getInstance()
                                                .getService(IAccountService.class)
                                                .getBalance()));

        return JsonUtils.toJson(json);
    }

    /**
     * 隐藏loading框
     *
     * @param args
     */
    @JavascriptInterface
    public void hideLoading(Object args) {
        // The flag is set before the main-thread step is posted. For example, showLoading followed
        // quickly by hideLoading leaves the flag true, so showLoading's queued step sees it and
        // never opens the dialog.
        loadingDismissed = true;
        dispatchToObserver(args, new rx.BaseObserver<Object>() {
            @Override
            public void onNext(Object s) {
                super.onNext(s);
                // The view is checked again on the main thread because it may have been cleared
                // since the call arrived.
                if (getWebView() != null) {
                    getWebView().getTipProvider().hideLoading();
                }
            }
        });
    }

    /**
     * showLoading consults this before posting any work.
     */
    protected boolean isWebViewAttached() {
        return webView != null;
    }

    /**
     * 登录
     *
     * @return
     */
    @JavascriptInterface
    public String login(Object arg) {
        // Opens the login route with the source "fromServer". The reply "ok" only means the route
        // call returned, not that the user logged in.
        try {
            if (!isUrlAllowed()) {
                return errorJson();
            }

            // The Router receives getActivity() unchecked, so it may be null if the screen has
            // already gone.
            new Router(getActivity()).openLogin("fromServer");

            Map<String, String> map = buildResultMap("0", "ok");
            return JsonUtils.toJson(map);
        } catch (Throwable err) {
            err.printStackTrace();
            return JsonUtils.toJson(buildResultMap("-1", ""));
        }
    }

    /**
     * May return null before attachWebView is called or after the view is destroyed. Callers in
     * this bridge check for that.
     */
    public IWebView getWebView() {
        return webView;
    }

    /**
     * 跳转到浏览器
     *
     * @param arg
     * @return
     */
    @JavascriptInterface
    public String openBrowser(Object arg) {
        // Routes the "url" field through Router.openByPrefix, exactly as openViewByRouter does. A
        // missing url and malformed JSON both end in "args error".
        if (!isUrlAllowed()) {
            return errorJson();
        }

        if (arg == null) {
            return JsonUtils.toJson(buildResultMap("-1", "args error"));
        }

        try {
            JSONObject jsonObject = new JSONObject(arg.toString());
            String url = jsonObject.optString("url");

            if (!TextUtils.isEmpty(url)) {
                new Router(getActivity()).openByPrefix(url);
                return JsonUtils.toJson(buildResultMap("0", "ok"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JsonUtils.toJson(buildResultMap("-1", "args error"));
    }

    /**
     * 跳转到页面
     *
     * @param args
     * @return
     */
    @JavascriptInterface
    public String openViewByRouter(Object args) {
        // A null argument, an empty url and a JSON error each reply -1 "args error". Only a
        // non-empty url is routed.
        if (!isUrlAllowed()) {
            return errorJson();
        }

        if (args == null) {
            return JsonUtils.toJson(buildResultMap("-1", "args error"));
        }

        try {
            JSONObject jsonObject = new JSONObject(args.toString());
            String url = jsonObject.optString("url");

            if (!TextUtils.isEmpty(url)) {
                new Router(getActivity()).openByPrefix(url);
                return JsonUtils.toJson(buildResultMap("0", "ok"));
            }

            return JsonUtils.toJson(buildResultMap("-1", "args error"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return JsonUtils.toJson(buildResultMap("-1", "args error"));
    }

    /**
     * Alias kept so pages may call either name. It takes the same gate and gives the same reply.
     */
    @JavascriptInterface
    public String openWebView(Object args) {
        return openViewByRouter(args);
    }

    @JavascriptInterface
    public void operateCalendar(Object arg, final CompletionHandler handler) {
        // The argument is mapped to JsCalendarBean and then to a CalendarModel. CalendarHelper's
        // callback completes the handler with "0"/"ok" or "-1" and its message.
        try {
            if (!isUrlAllowed()) {
                handler.complete(errorJson());
                return;
            }
            if (!checkArgs(arg, handler)) {
                return;
            }
            CalendarModel item = JsonUtils.fromJson(arg.toString(), model.JsCalendarBean.class)
                    .toCalendarModel();
            calendar.CalendarHelper.operate(getActivity(), item, new calendar.CalendarHelper.Callback() {
                @Override
                public void onFailure(String msg) {
                    handler.complete(JsonUtils.toJson(buildResultMap("-1", msg)));
                }

                @Override
                public void onSuccess() {
                    handler.complete(JsonUtils.toJson(buildResultMap("0", "ok")));
                }
            });
            // Returning here keeps the fallback reply below from being sent once the calendar
            // operation has been handed off.
            return;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Reached only when a Throwable was caught, for example from parsing the argument.
        handler.complete(JsonUtils.toJson(buildResultMap("-1", "arg parser exception")));
    }

    /**
     * A null value is replaced by "" because Observable.just rejects null. The value is then
     * delivered on the Android main thread.
     */
    protected void dispatchToObserver(Object data, rx.BaseObserver<Object> observer) {
        if (data == null) {
            data = "";
        }

        // With no view attached the observer is told it is complete right away. The callbacks in
        // this file still recheck getWebView() before acting.
        if (webView == null && observer != null) {
            observer.onComplete();
        }

        // ForwardingObserver passes each event on and records the subscription in disposables.
        Observable.just(data)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ForwardingObserver(observer, disposables));
    }

    /**
     * 提供给h5刷新钱包数据
     *
     * @return
     */
    @JavascriptInterface
    public String refreshWallet(Object args) {
        // Only starts the wallet refresh in the mining service. It replies "ok" without waiting
        // for the result.
        if (!isUrlAllowed()) {
            return errorJson();
        }

        ServiceLocator.getInstance()
                .getService(IMiningService.class)
                .refreshWallet();
        return JsonUtils.toJson(buildResultMap("0", "ok"));
    }

    /**
     * 埋点上报
     *
     * @return
     */
    @JavascriptInterface
    public String report(Object args) {
        // Checks run in order: empty argument, a null bean after parsing, then an empty event
        // name. Each has its own -1 message.
        if (!isUrlAllowed()) {
            return errorJson();
        }

        if (args == null || TextUtils.isEmpty(args.toString())) {
            return JsonUtils.toJson(buildResultMap("-1", "args is empty"));
        }
        ReportDataBean bean = JsonUtils.fromJson(args.toString(), ReportDataBean.class);

        if (bean == null) {
            return JsonUtils.toJson(buildResultMap("-1", "args parser error"));
        }

        if (TextUtils.isEmpty(bean.getEventName())) {
            return JsonUtils.toJson(buildResultMap("-1", "eventName is empty"));
        }

        // The event is created with the command "h5" and the page's params, then handed to the
        // report service.
        ServiceLocator.getInstance()
                .getService(IReportService.class)
                .reportEvent(EventFactory.createEventWithCmd(bean.getEventName(), "h5", bean.getParams()));

        return JsonUtils.toJson(buildResultMap("0", "ok"));
    }


    /**
     * Must be set before the calls that need an activity. clearReferences resets it to null on
     * destroy.
     */
    public void setActivityProvider(provider.ActivityProvider activityProvider) {
        this.activityProvider = activityProvider;
    }

    /**
     * 跳转分享
     *
     * @param arg
     */
    @JavascriptInterface
    public void shareText(Object arg, CompletionHandler handler) {
        // 统一走shareToPlatform
        shareToPlatform(arg, handler);
    }

    /**
     * 新分享
     * @param arg
     */
    @JavascriptInterface
    public void shareToPlatform(Object arg, CompletionHandler handler) {
        // The share flow first checks the URL gate, then a null argument, then the live activity,
        // before it parses the JSON.
        try {
            if (!isUrlAllowed()) {
                handler.complete(errorJson());
                return;
            }

            if (arg == null) {
                handler.complete(JsonUtils.toJson(buildResultMap("-1", "args is null")));
                return;
            }

            if (getActivity() == null) {
                handler.complete(JsonUtils.toJson(buildResultMap("-1", "当前页面以关闭")));
                return;
            }

            JSONObject jsonObject = new JSONObject(arg.toString());
            String shareText = jsonObject.optString("shareText");
            String shareUrl = jsonObject.optString("shareUrl");
            String platform = jsonObject.optString("platform");
            // Only "shareText" is required. "shareUrl" and "platform" pass through as empty
            // strings when absent, and the platform string goes to the share service as is.
            if (!TextUtils.isEmpty(shareText)) {
                // 使用空格与用户的文本隔开
                ShareTextBean shareTextBean = new ShareTextBean();
                shareTextBean.setShareText(shareText + " ");
                shareTextBean.setShareUrl(shareUrl);
                ServiceLocator.getInstance()
                        .getService(IShareService.class)
                        .share((FragmentActivity) activityProvider.getActivity(), platform, shareTextBean, new share.callback.ShareListener() {
                            @Override
                            public void onFailure(SharePlatform platform, String msg) {
                                handler.complete(JsonUtils.toJson(buildResultMap("-1", msg)));
                            }

                            @Override
                            public void onSuccess(SharePlatform platform) {
                                // On success, "msg" carries the platform identifier from
                                // SharePlatform.getPlatform().
                                handler.complete(JsonUtils.toJson(buildResultMap("0", platform.getPlatform())));
                            }
                        });
                return;
            }

            // A missing or empty shareText replies "shareText is null".
            handler.complete(JsonUtils.toJson(buildResultMap("-1", "shareText is null")));
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException while parsing the argument.
        handler.complete(JsonUtils.toJson(buildResultMap("-1", "arg parser exception")));
    }

    /**
     * 显示验证码
     *
     * @param args
     */
    @JavascriptInterface
    public void showCaptcha(Object args, final CompletionHandler handler) {
        // Needs a non-empty "sceneCode" and a positive "timeout". optInt gives 0 when timeout is
        // missing or not numeric, so {"sceneCode":"x"} replies "args is invalid".
        if (!isUrlAllowed()) {
            handler.complete(errorJson());
            return;
        }
        if (!checkArgs(args, handler)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(args.toString());
            String sceneCode = obj.optString("sceneCode");
            int timeout = obj.optInt("timeout");
            // 校验参数
            if (timeout <= 0 || TextUtils.isEmpty(sceneCode)) {
                handler.complete(JsonUtils.toJson(buildResultMap("-1", "args is invalid")));
                return;
            }
            // 进行验证码校验
            ServiceLocator.getInstance()
                    .getService(ISecurityService.class)
                    .showCaptcha(getActivity(), sceneCode, timeout, new captcha.CaptchaCallback() {
                        @Override
                        public void onError(String msg) {
                            // An empty error message from the security service is replaced by
                            // "error".
                            msg = TextUtils.isEmpty(msg) ? "error" : msg;
                            handler.complete(JsonUtils.toJson(buildResultMap("-1", msg)));
                        }

                        @Override
                        public void onSuccess() {
                            handler.complete(JsonUtils.toJson(buildResultMap("0", "ok")));
                        }
                    });
            return;

        } catch (Throwable throwable) {
            // A thrown exception's message is used when present, otherwise "error".
            String msg = !TextUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "error";
            if (handler != null) {
                handler.complete(JsonUtils.toJson(buildResultMap("-1", msg)));
            }
        }
    }

    /**
     * 显示loading
     *
     * @param args
     */
    @JavascriptInterface
    public void showLoading(Object args) {
        // 取消隐藏loading事件
        loadingDismissed = false;
        // webview未绑定时不显示loading
        if (isWebViewAttached()) {
            // Nothing is posted when no view is attached. On the main thread the step rechecks the
            // view and skips when hideLoading has set loadingDismissed in the meantime.
            dispatchToObserver(args, new rx.BaseObserver<Object>() {
                @Override
                public void onNext(Object s) {
                    super.onNext(s);
                    if (getWebView() != null) {
                        if (loadingDismissed) {
                            return;
                        }
                        // The dialog can be cancelled by the user. Its event stream is tied to the
                        // web view's lifecycle.
                        getWebView().getTipProvider().loadingEvents(new LoadingDialogParam(true).setCancelable(true))
                                .compose(RxJavaUtils.bindLifecycle(getWebView()))
                                .subscribe(new rx.BaseObserver<DialogEvent>() {
                                    // Keeps the subscription so the observer can dispose of itself
                                    // once the dialog reports CANCEL or DISMISS.
                                    private Disposable subscription;

                                    @Override
                                    public void onNext(DialogEvent s) {
                                        super.onNext(s);
                                        if (s == DialogEvent.CANCEL || s == DialogEvent.DISMISS) {
                                            if (!subscription.isDisposed()) {
                                                subscription.dispose();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        super.onSubscribe(d);
                                        // onSubscribe runs before any onNext, so subscription is
                                        // set by the time onNext reads it.
                                        subscription = d;
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * 观看视频广告
     *
     * @param args
     */
    @JavascriptInterface
    public void showVideoAd(Object args, final CompletionHandler handler) {
        // The URL gate comes first, then checkArgs. A non-empty "adCode" is required before the ad
        // service is asked to show the ad.
        if (!isUrlAllowed()) {
            handler.complete(errorJson());
            return;
        }
        if (!checkArgs(args, handler)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(args.toString());
            String adCode = object.optString("adCode");

            // 检查参数
            if (TextUtils.isEmpty(adCode)) {
                handler.complete(JsonUtils.toJson(buildResultMap("-1", "adCode is null")));
                return;
            }
            // 开始播放广告
            ServiceLocator.getInstance()
                    .getService(IAdService.class)
                    .showAd(getActivity(), adCode, new AdListener() {
                        // 是否获得奖励
                        private boolean rewarded = false;

                        @Override
                        public void onAdClosed() {
                            // The outcome is decided at close time from the last onRewardVerify. A
                            // reward confirmed and then a close gives "0"/"ok", while closing
                            // without a reward gives -1 with an empty message.
                            if (rewarded) {
                                completeCallback(handler, "0", "ok");
                            } else {
                                completeCallback(handler, "-1", "");
                            }
                        }

                        @Override
                        public void onAdRequest() {
                            // These overrides forward to the listener interface's default
                            // implementations.
                            AdListener.DefaultImpls.onAdRequest(this);
                        }

                        @Override
                        public void onAdLoaded(IdsBean adId) {
                            AdListener.DefaultImpls.onAdLoaded(this, adId);
                        }

                        // Ad events are ignored here.
                        @Override
                        public void onAdEvent(IdsBean ids, String source, Object tag) {

                        }

                        @Override
                        public void onRewardVerify(IdsBean adId, boolean isReward) {
                            // Records the latest reward verdict for onAdClosed to read.
                            rewarded = isReward;
                        }

                        @Override
                        public void onAdShow(IdsBean adId) {
                            AdListener.DefaultImpls.onAdShow(this, adId);
                        }

                        @Override
                        public void onAdError(Throwable err) {
                            // A load or show error replies -1 with the error's message, or an
                            // empty message when there is none.
                            String msg = err != null ? err.getMessage() : "";
                            completeCallback(handler, "-1", msg);
                        }

                        @Override
                        public void onAdClick(IdsBean adId) {
                            AdListener.DefaultImpls.onAdClick(this, adId);
                        }
                    });
        } catch (JSONException e) {
            // A malformed argument is logged and answered with "json parser error".
            e.printStackTrace();
            handler.complete(JsonUtils.toJson(buildResultMap("-1", "json parser error")));
        }
    }

    /**
     * 将事件转发给下游观察者，并把订阅加入到disposables中
     */
    private static class ForwardingObserver extends rx.BaseObserver<Object> {
        /**
         * May be null. Each callback calls super first and then forwards only when a downstream
         * exists.
         */
        private final rx.BaseObserver<Object> downstream;
        private CompositeDisposable disposables;

        @Override
        public void onComplete() {
            super.onComplete();
            if (downstream != null) {
                downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            if (downstream != null) {
                downstream.onError(t);
            }
        }

        @Override
        public void onNext(Object object) {
            super.onNext(object);
            if (downstream != null) {
                downstream.onNext(object);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Adds each subscription to the bridge's composite so the bridge holds every one it
            // starts.
            super.onSubscribe(d);
            if (downstream != null) {
                downstream.onSubscribe(d);
            }
            if (disposables != null) {
                disposables.add(d);
            }
        }

        /**
         * Private, so only dispatchToObserver in this class creates one.
         */
        private ForwardingObserver(rx.BaseObserver<Object> downstream, CompositeDisposable disposables) {
            super();
            this.downstream = downstream;
            this.disposables = disposables;
        }

    }

    /**
     * Stores the view and registers a lifecycle observer. On destroy that observer clears the
     * bridge's references and unregisters itself.
     */
    public void attachWebView(IWebView webView) {
        this.webView = webView;
        if (webView != null) {
            webView.getLifecycle()
                    .addObserver(new LifecycleObserverImpl(webView.getLifecycle()) {
                        @Override
                        protected void onDestroy() {
                            super.onDestroy();
                            clearReferences();
                            // webView here is the method parameter, not the field, so it is still
                            // non-null after clearReferences has nulled the field. The observer is
                            // therefore removed from that same lifecycle.
                            if (webView != null) {
                                webView.getLifecycle()
                                        .removeObserver(this);
                            }
                        }
                    });

        }
    }
}
