/*
 * A process-wide singleton that fetches a notice JSON for the current language and shows it as a
 * template popup on the resumed activity. requestNotice allows one request per 30 seconds and
 * skips while a notice is showing. The response is parsed twice: into NoticeBean to check the
 * status and the display limit, then into a map used as the popup's data. popupShowing and
 * showCount live only in memory, so they reset when the process restarts.
 */
package app.popup2;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bo.hooked.common.util.JsonUtils;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.dialog.api.bean.NoticeBean;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.service.dialog.bean.PopupBean;
import com.bo.hooked.service.dialog.ui.BasePopup;

import app.popup.api.PopupApi;
import popup.PopupCallback;
import config.ApiConfig;
import app.AppContext;
import app.popup.PopupRegistry;
import rx.BaseObserver;
import app.tracking.ActivityTracker;

import java.util.Map;

/**
 * 公告弹窗管理器（单例）。
 * <p>
 * 负责请求公告弹窗数据并在满足条件时展示弹窗。
 * </p>
 */
public class NoticePopupManager {

    private boolean popupShowing = false;
    private long lastRequestTime;
    private int showCount;

    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization only once.
     */
    private static final class InstanceHolder {
        private static final NoticePopupManager instance = new NoticePopupManager();
    }

    public static NoticePopupManager getInstance() {
        return InstanceHolder.instance;
    }

    private FragmentManager getFragmentManager() {
        // This gives null when no activity is resumed or when the resumed one is not a
        // FragmentActivity. In either case the popup is not shown.
        Activity activity = ActivityTracker.getInstance().getResumedActivity();
        if (activity instanceof FragmentActivity) {
            return ((FragmentActivity) activity).getSupportFragmentManager();
        }
        return null;
    }

    private String buildNoticeUrl() {
        String language = LanguageManager.getCurrentLanguage();
        // Any language other than these three falls back to English.
        if (!TextUtils.equals(language, LanguageManager.LanguageType.ENGLISH.getName())
                && !TextUtils.equals(language, LanguageManager.LanguageType.INDONESIAN.getName())
                && !TextUtils.equals(language, LanguageManager.LanguageType.BRAZIL.getName())) {
            language = LanguageManager.LanguageType.ENGLISH.getName();
        }
        // The timestamp makes every URL unique, which keeps HTTP caches from serving an older
        // file.
        return ApiConfig.NOTICE_BASE_URL + language + "/notice.json?" + System.currentTimeMillis();
    }

    private void showNotice(String data) {
        NoticeBean bean = JsonUtils.fromJson(data, NoticeBean.class);
        // Only a status of exactly "1" is shown. Unparseable JSON is ignored.
        if (bean == null || !TextUtils.equals(bean.getStatus(), "1")) {
            return;
        }
        int maxCount = NumberUtils.toIntSafe(bean.getShowTimes());
        // A limit of zero or less means no limit. With showTimes "2", the third notice that passes
        // the status check is skipped.
        if (maxCount > 0 && showCount >= maxCount) {
            return;
        }

        Map<String, Object> map = JsonUtils.fromJson(data, Map.class);
        if (map == null) {
            return;
        }

        PopupBean popupBean = new PopupBean();
        popupBean.setCode("NoticePopup");
        popupBean.setData(map);
        popupBean.setTemplate("-2001");
        popupBean.setId("notice");

        // An unknown template yields null and nothing is shown.
        BasePopup popup = PopupRegistry.getInstance().createPopup(popupBean.getTemplate());
        if (popup != null) {
            popup.setPopupBean(popupBean);
            popup.setDismissListener(new PopupCallback() {
                @Override
                public void onCancel() {
                    popupShowing = false;
                }

                @Override
                public void onDismiss() {
                    popupShowing = false;
                }
            });
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                popup.show(fragmentManager, popupBean.getCode() + popupBean.getId());
                // The flag is set only when a fragment manager was found and show was called. The
                // dismiss listener clears it.
                popupShowing = true;
            }
        }
        // The count grows for every notice that passes the status and limit checks, whether or not
        // a popup was shown.
        showCount++;
    }

    /**
     * 请求公告弹窗
     */
    public void requestNotice() {
        long now = System.currentTimeMillis();
        // A call at 0 s starts the window. A call at 20 s returns early, and one at 31 s proceeds.
        if ((now - lastRequestTime) <= 30 * 1000L) {
            return;
        }
        // The time is recorded before the showing check, so a call skipped for an open notice
        // still restarts the 30-second window.
        lastRequestTime = now;
        if (popupShowing) {
            return;
        }
        PopupApi.getInstance().getNoticePopup(buildNoticeUrl())
                .compose(RxJavaUtils.ioToMainScheduler())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onNext(String data) {
                        super.onNext(data);
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        showNotice(data);
                    }
                });
    }
}
