/*
 * The result of a preload request: either an error, or the returned loader settings with the ad
 * items.
 */
package ads.loader;

import com.fenreria.sdk.LoaderConfig;
import com.fenreria.sdk.VideoAdItem;

import ads.ErrorInfo;

import java.util.List;

public interface PreloadCallback {
    void onLoadFailed(ErrorInfo error);
    void onLoadSuccess(LoaderConfig settings, List<VideoAdItem> ads);
}
