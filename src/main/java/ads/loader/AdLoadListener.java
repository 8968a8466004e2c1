/*
 * Callback for the outcome of a load: either an error or the finished session.
 */
package ads.loader;

import ads.ErrorInfo;

public interface AdLoadListener {
    void onError(ErrorInfo error);
    void onLoaded(AdLoadSession loadTask);
}
