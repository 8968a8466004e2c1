/*
 * Implements the ad loader factory for rewarded video. Network loads post the placement id, a
 * count, the advertising id and the uid to the ad query url. Each returned ad becomes a
 * VideoAdItem only when it is valid and has a playable video asset. Cached loads serve the first
 * item in the list that has not expired, and failures reach the listener as AdError codes.
 */
package com.fenreria.sdk.rewardedvideo;

import android.content.Context;
import android.text.TextUtils;

import com.fenreria.sdk.AdAsset;
import com.fenreria.sdk.AdModel;
import com.fenreria.sdk.AdObject;
import com.fenreria.sdk.AdResponse;
import com.fenreria.sdk.ConfigLoader;
import com.fenreria.sdk.GsonResponseParser;
import com.fenreria.sdk.HttpRequests;
import com.fenreria.sdk.LoadCallback;
import com.fenreria.sdk.LoaderConfig;
import com.fenreria.sdk.ResponseParser;
import com.fenreria.sdk.VideoAdItem;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import ads.AppConfig;
import ads.FenreriaSdk;
import ads.UidStore;
import ads.loader.AdError;
import ads.loader.AdLoadListener;
import ads.loader.AdLoadSession;
import ads.loader.AdLoaderFactory;
import ads.loader.Cancelable;
import ads.loader.PreloadCallback;

/**
 * Loads rewarded video ads of a placement from the SDK server's ad query, or from the ads already
 * cached for it.
 */
public class LoaderFactory implements AdLoaderFactory {

    /**
     * One shared parser that reads AdResponse from the reply's "data" member.
     */
    private static final ResponseParser<AdResponse> parser = new GsonResponseParser<>(AdResponse.class, "data");

    private static String getQueryUrl() {
        // An empty api host from the config falls back to the SDK server url.
        String host = AppConfig.getInstance().apiHost;
        String base = TextUtils.isEmpty(host) ? ConfigLoader.getServerUrl() : host;
        // Adds a slash when it is missing, so a host "x" becomes "x/query".
        return (base.endsWith("/") ? base : base + "/") + "query";
    }

    private static Cancelable query(String placementId, int count, LoadCallback<AdResponse> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("unit_id", placementId);
        // 0 when preloading the cache, 1 for a single direct load.
        body.addProperty("count", count);
        body.addProperty("gaid", AppConfig.getInstance().gaid);
        Context context = FenreriaSdk.getInstance().getAppContext();
        // No uid is sent before the SDK has an app context.
        if (context != null) {
            body.addProperty("uid", UidStore.getUid(context));
        }
        return HttpRequests.fetch(getQueryUrl(), body.toString(), parser, callback);
    }

    /**
     * The video asset of a valid ad, or null when the ad has none.
     */
    private static AdAsset.Video findVideo(AdModel ad) {
        // Both the ad model and its ad object must pass their validity checks.
        if (ad == null || !ad.isValid()) {
            return null;
        }
        AdObject adObject = ad.getAdObject();
        if (adObject == null || !adObject.isValid() || adObject.getAssets() == null) {
            return null;
        }
        for (AdAsset asset : adObject.getAssets()) {
            // Asset id 6 carries the video; the first one with a non-empty url wins.
            if (asset.getAssetId() == 6 && asset.getData() != null) {
                // Parsed with the shared Gson used by the response parser.
                AdAsset.Video video = GsonResponseParser.gson.fromJson(asset.getData(), AdAsset.Video.class);
                if (video != null && !TextUtils.isEmpty(video.getUrl())) {
                    return video;
                }
            }
        }
        return null;
    }

    private static List<VideoAdItem> toItems(List<AdModel> ads) {
        // Never null; an empty or null input gives an empty list.
        List<VideoAdItem> items = new ArrayList<>();
        if (ads != null) {
            for (AdModel ad : ads) {
                AdAsset.Video video = findVideo(ad);
                if (video != null) {
                    items.add(new VideoAdItem(ad, video));
                }
            }
        }
        return items;
    }

    @Override
    public Cancelable createCachedLoader(String placementId, List<VideoAdItem> ads, AdLoadListener listener) {
        // Checks items in list order and serves the first one that has not expired.
        for (VideoAdItem item : ads) {
            if (!item.isExpired()) {
                listener.onLoaded(new AdLoadSession(item.getAd(), item.getVideo()));
                // No request is made, so there is no handle to return.
                return null;
            }
        }
        // Code 4000 when every cached item has expired or the list is empty.
        listener.onError(new AdError(4000, "No avaliable cache"));
        return null;
    }

    @Override
    public Cancelable createWithRequest(String placementId, final PreloadCallback callback) {
        // Count 0 for a preload; the callback gets the reply's info and every playable item.
        return query(placementId, 0, new LoadCallback<AdResponse>() {
            @Override
            public void onLoaded(AdResponse result) {
                callback.onLoadSuccess(result.getInfo(), toItems(result.getPlacements()));
            }

            @Override
            public void onError(int code, String message, String responseBody) {
                callback.onLoadFailed(new AdError(code, message));
            }
        });
    }

    @Override
    public Cancelable createLoader(String placementId, final AdLoadListener listener) {
        // Count 1 for a direct load.
        return query(placementId, 1, new LoadCallback<AdResponse>() {
            @Override
            public void onLoaded(AdResponse result) {
                List<VideoAdItem> items = toItems(result.getPlacements());
                // Code 5003 when no ad in the reply has a playable video.
                if (items.isEmpty()) {
                    listener.onError(new AdError(5003, "Not fill"));
                    return;
                }
                // Only the first playable ad is used; any others are dropped.
                listener.onLoaded(new AdLoadSession(items.get(0).getAd(), items.get(0).getVideo()));
            }

            @Override
            public void onError(int code, String message, String responseBody) {
                listener.onError(new AdError(code, message));
            }
        });
    }
}
