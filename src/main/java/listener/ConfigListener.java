/*
 * Two-way result of an ad config request: either the loaded bean or the failure.
 */
package listener;

import com.bo.hooked.advert.service.bean.AdConfigBean;

/**
 * Answer of an ad placement's config request.
 */
public interface ConfigListener {

    void onConfigLoaded(AdConfigBean adConfigBean);

    void onConfigFailed(Throwable throwable);
}
