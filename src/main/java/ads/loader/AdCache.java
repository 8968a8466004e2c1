/*
 * Holds video ad items in insertion order and lets callers remove one by URL or by placement and
 * URL. An added item replaces any earlier item with the same URL, so each URL appears at most once
 * when items enter only through add.
 */
package ads.loader;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenreria.sdk.VideoAdItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 缓存结构，处理插入和删除一个广告的操作
 */
class AdCache {

    private final LinkedList<VideoAdItem> ads = new LinkedList<>();

    @Nullable
    public VideoAdItem removeSameId(VideoAdItem ad) {
        Iterator<VideoAdItem> it = ads.iterator();
        while (it.hasNext()) {
            VideoAdItem next = it.next();
            // TextUtils.equals treats two null URLs as equal, and only the first match is removed.
            if (TextUtils.equals(next.getUrl(), ad.getUrl())) {
                it.remove();
                return next;
            }
        }
        return null;
    }

    @Nullable
    public VideoAdItem removeByKey(String placementId, String requestId) {
        Iterator<VideoAdItem> it = ads.iterator();
        while (it.hasNext()) {
            VideoAdItem ad = it.next();
            // The request ID is compared against the item's URL, not against a separate ID field.
            if (ad.matches(placementId) && TextUtils.equals(ad.getUrl(), requestId)) {
                it.remove();
                return ad;
            }
        }
        return null;
    }

    public List<VideoAdItem> copyAll() {
        return new ArrayList<>(ads);
    }

    public int size() {
        return ads.size();
    }

    public void add(VideoAdItem ad) {
        removeSameId(ad);
        ads.add(ad);
    }

    public boolean remove(VideoAdItem ad) {
        return ads.remove(ad);
    }
}
