package ads.loader;

import com.fenreria.sdk.d0_2;
import com.fenreria.sdk.x_2;

import ads.SdkError;

import java.util.List;

/**
 * Result of a preload request: placement settings plus the ads to download.
 */
public interface PreloadCallback {
    void onLoadFailed(SdkError error);
    void onLoadSuccess(x_2 settings, List<d0_2> ads);
}
