/*
 * Builds cancelable loads for a placement: from cached items, through a preload callback, or as a
 * fresh load.
 */
package ads.loader;

import com.fenreria.sdk.VideoAdItem;

import java.util.List;

public interface AdLoaderFactory {
    Cancelable createCachedLoader(String placementId, List<VideoAdItem> ad, AdLoadListener listener);
    Cancelable createWithRequest(String placementId, PreloadCallback callback);
    Cancelable createLoader(String placementId, AdLoadListener listener);
}
