/*
 * The Fenreria ad SDK's own server, as a part of the backend stand-in: the SDK config (user id,
 * rewarded video units, ad api host), the ad query (rewarded video ads made for the asking unit),
 * the video files and the tracking pings, from apps, units, ads and pings held in memory.
 * Its replies use the SDK's envelope {"code":0,"msg":..,"data":..}.
 */
package com.bo.hooked.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FenreriaEndpoints {

    /** Lifetime of an ad, from its query. */
    public static final long AD_TTL_MILLIS = 60 * 60 * 1000L;

    private static final Map<BackendServer, FenreriaEndpoints> byServer = new ConcurrentHashMap<>();

    private final BackendServer server;
    /** app id|gaid -> uid given to that install. */
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    /** rewarded video unit id -> app id. */
    private final Map<String, String> units = new ConcurrentHashMap<>();
    /** ad id -> unit id of the ads issued. */
    private final Map<String, String> ads = new ConcurrentHashMap<>();
    /** Pings received, as "kind/adId" in arrival order. */
    private final List<String> pings = new ArrayList<>();
    private final AtomicInteger configRequests = new AtomicInteger();
    private final AtomicInteger nextId = new AtomicInteger(1);

    private FenreriaEndpoints(BackendServer server) {
        this.server = server;
    }

    public static FenreriaEndpoints of(BackendServer server) {
        return byServer.get(server);
    }

    /** The rewarded video unit of an app: one per app, named after it. */
    public static String rewardedUnitOf(String appId) {
        return appId + "-rewarded";
    }

    public int getConfigRequests() {
        return configRequests.get();
    }

    public List<String> getPings() {
        synchronized (pings) {
            return new ArrayList<>(pings);
        }
    }

    static void install(final BackendServer server) {
        final FenreriaEndpoints sdk = new FenreriaEndpoints(server);
        byServer.put(server, sdk);
        server.route("/fenreria/config", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                sdk.configRequests.incrementAndGet();
                return sdk.config(request);
            }
        });
        server.route("/fenreria/query", new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return sdk.query(request);
            }
        });
    }

    private static BackendServer.Reply reply(int code, String msg, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("data", data);
        return BackendServer.file(envelope);
    }

    private BackendServer.Reply config(BackendServer.Request request) {
        String appId = request.param("app_id");
        if (appId.isEmpty()) {
            return reply(1001, "app_id expected", null);
        }
        String key = appId + "|" + request.param("gaid");
        String uid = uids.get(key);
        if (uid == null) {
            uid = request.param("uid").isEmpty() ? "fr" + nextId.getAndIncrement() : request.param("uid");
            uids.put(key, uid);
        }
        String unit = rewardedUnitOf(appId);
        units.put(unit, appId);

        Map<String, Object> styleWids = new LinkedHashMap<>();
        styleWids.put("rewardedVideoWids", new String[]{unit});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        data.put("styleWids", styleWids);
        data.put("apiHost", request.baseUrl() + "fenreria/");
        data.put("publisherName", appId);
        return reply(0, "ok", data);
    }

    private BackendServer.Reply query(BackendServer.Request request) {
        String unit = request.param("unit_id");
        if (!units.containsKey(unit)) {
            return reply(1002, "unknown unit: " + unit, null);
        }
        int count = 1;
        try {
            count = Math.max(1, Integer.parseInt(request.param("count")));
        } catch (NumberFormatException ignored) {
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(newAd(request.baseUrl(), unit));
        }
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("unit_id", unit);
        settings.put("cache_size", 0);
        settings.put("preload_interval", 0);
        settings.put("cache_only", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", settings);
        data.put("placements", list);
        return reply(0, "ok", data);
    }

    /** A rewarded video ad (type 8) whose video file and pings get their own paths. */
    private Map<String, Object> newAd(String baseUrl, String unit) {
        final String adId = "fad" + nextId.getAndIncrement();
        // The ads issued take turns at how a click opens: 0 a custom tab, 1 the SDK's WebViewActivity.
        int openType = ads.size() % 2;
        ads.put(adId, unit);
        String track = baseUrl + "fenreria/track/";
        final String videoPath = "/fenreria/video/" + adId + ".mp4";
        server.route(videoPath, new BackendServer.Endpoint() {
            @Override
            public BackendServer.Reply handle(BackendServer.Request request) {
                return BackendServer.file(videoBytes(adId));
            }
        });
        for (final String kind : new String[]{"show", "complete", "click", "endcard"}) {
            server.route("/fenreria/track/" + kind + "/" + adId, new BackendServer.Endpoint() {
                @Override
                public BackendServer.Reply handle(BackendServer.Request request) {
                    synchronized (pings) {
                        pings.add(kind + "/" + adId);
                    }
                    return BackendServer.file("ok");
                }
            });
        }

        Map<String, Object> video = new LinkedHashMap<>();
        video.put("url", baseUrl.substring(0, baseUrl.length() - 1) + videoPath);
        video.put("duration", 15);
        video.put("w", 720);
        video.put("h", 1280);
        List<Object> assets = new ArrayList<>();
        assets.add(asset(1, "text", "Rewarded video " + adId));
        assets.add(asset(6, video));
        Map<String, Object> timeCount = new LinkedHashMap<>();
        timeCount.put("interval", 5000);
        assets.add(asset(22, timeCount));
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("url", track + "click/" + adId + "?e=XB_ENTRY_ID");
        link.put("open_type", openType);
        Map<String, Object> offer = new LinkedHashMap<>();
        offer.put("assets", assets);
        offer.put("link", link);
        Map<String, Object> endCard = new LinkedHashMap<>();
        endCard.put("url", track + "endcard/" + adId + "?e=XB_ENTRY_ID");

        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("ad_id", adId);
        ad.put("sid", "s" + adId);
        ad.put("source", "fenreria");
        ad.put("description", "8");
        ad.put("expire_time", System.currentTimeMillis() + AD_TTL_MILLIS);
        ad.put("monitors", new String[]{track + "show/" + adId + "?e=XB_ENTRY_ID"});
        ad.put("complete_monitors", new String[]{track + "complete/" + adId});
        ad.put("click_monitors", new String[]{track + "click/" + adId});
        ad.put("end_card", endCard);
        ad.put("offer", offer);
        return ad;
    }

    private static Map<String, Object> asset(int id, String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return asset(id, data);
    }

    private static Map<String, Object> asset(int id, Map<String, Object> data) {
        Map<String, Object> asset = new LinkedHashMap<>();
        asset.put("id", id);
        asset.put("data", data);
        return asset;
    }

    /** An MP4 file's opening "ftyp" box followed by the ad id, so each ad's file differs. */
    private static byte[] videoBytes(String adId) {
        byte[] id = adId.getBytes(StandardCharsets.UTF_8);
        byte[] head = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        byte[] bytes = new byte[head.length + id.length];
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(id, 0, bytes, head.length, id.length);
        return bytes;
    }
}
