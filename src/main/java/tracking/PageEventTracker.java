/*
 * Buffers page-exposure events in memory and reports them in one batch under event name app_100.
 * trackPageExpose stores one entry per normalized page name, then flushes once ten are pending or
 * the stored first-exposure day has passed. An onBackground callback also flushes. The singleton's
 * constructor registers the activity listener, so tracking starts when getInstance is first
 * called.
 */
package tracking;

import android.app.Activity;

import com.bo.hooked.common.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.AppContext;
import lifecycle.ActivityListener;
import prefs.PrefsHelper;

/**
 * 页面曝光事件跟踪器
 * 以下情况会把缓存的事件批量上报：
 * 1. 事件数量达到 10 条
 * 2. 记录的首次曝光时间与当前时间不在同一天
 * 3. Activity 监听回调 onActivityReleased 触发时
 */

public class PageEventTracker {

    /**
     * Keyed by normalized page name, with maps holding pageName and an optional eventParams; both
     * writers lock on this map.
     */
    private Map<String, Object> pendingEvents;

    private static final class InstanceHolder {
        private static final PageEventTracker instance = new PageEventTracker();
    }

    public static PageEventTracker getInstance() {
        return InstanceHolder.instance;
    }

    public PageEventTracker() {
        pendingEvents = new ConcurrentHashMap<>();
        registerLifecycleCallback();
    }

    private void registerLifecycleCallback() {
        AppContext.getInstance().addActivityListener(new ActivityListener() {
            @Override
            public void onActivityCreated(Activity activity) {
                ActivityListener.super.onActivityCreated(activity);
            }

            @Override
            public void onBackground(WeakReference<Activity> trace) {
                // Locks the same map as trackPageExpose so a flush cannot interleave with adding
                // an event.
                synchronized (pendingEvents) {
                    flushEvents();
                }
            }

            @Override
            public void onForeground() {
            }

            @Override
            public void onReturnToForeground() {
            }
        });
    }

    /**
     * 检查是否需要批量提交本地的埋点事件
     * 条件：事件数量达到 10 条，或已跨天
     */
    private void flushIfNeeded() {
        // Short-circuit evaluation means the day check, which also rewrites the stored time, runs
        // only when fewer than ten are pending.
        if (pendingEvents.size() >= 10 || isExposureWindowExpired()) {
            flushEvents();
        }
    }

    /**
     * 记录的首次曝光时间不是今天时，更新为当前时间并返回 true
     **/
    private boolean isExposureWindowExpired() {
        long now = System.currentTimeMillis();
        long firstExposeTime = PrefsHelper.getInstance().getLong("PAGE_EXPOSE_FIRST_TIME", 0);
        // The check also updates the stored time, so after a new-day flush later checks compare
        // against today.
        if (!TimeUtils.isSameDay(now, firstExposeTime)) {
            // 记录新的首次曝光时间
            PrefsHelper.getInstance().putLong("PAGE_EXPOSE_FIRST_TIME", now);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 批量提交埋点事件
     */
    private void flushEvents() {
        if (pendingEvents == null || pendingEvents.isEmpty()) {
            return;
        }
        // The batch is copied before clearing, so the reported map keeps its entries after
        // pendingEvents is emptied.
        Map<String, Object> tempMap = new HashMap<>();
        tempMap.putAll(pendingEvents);
        AppContext.getInstance().getCommonProvider().reportEvent("app_100", tempMap);
        pendingEvents.clear();
    }

    /**
     * 跟踪页面曝光事件
     *
     * @param page   页面名称
     * @param params 页面曝光事件参数
     */
    public void trackPageExpose(String page, Object params) {
        synchronized (pendingEvents) {
            if (pendingEvents.containsKey(page)) {
                return;
            }
            // Example: "/user/profile.html" becomes "_user_profile.html", then
            // "user_profile.html", then "user_profile".
            String pageName = page.replace('/', '_');
            if (pageName.startsWith("_")) {
                pageName = pageName.substring(1);
            }
            int astPos = pageName.indexOf(".");
            // astPos > 0 leaves a name that starts with a dot unchanged, since cutting there would
            // leave it empty.
            if (astPos > 0) {
                pageName = pageName.substring(0, astPos);
            }
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("pageName", pageName);
            if (params != null) {
                eventData.put("eventParams", params);
            }
            pendingEvents.put(pageName, eventData);
            flushIfNeeded();
        }
    }

}
