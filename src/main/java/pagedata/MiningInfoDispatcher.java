/*
 * Wraps a single mining-info update in a fresh MiningPageDataBean whose only set field is the
 * mining response, then passes it to the callback's onPageData.
 */
package pagedata;

import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;

import presenter.PresenterHolder;

/** Hands a mining-info update to a page binding as page data that carries only that info. */
public class MiningInfoDispatcher {

    public static void dispatch(PresenterHolder.PresenterCallback callback, MiningInfoBean info) {
        MiningPageDataBean pageData = new MiningPageDataBean();
        pageData.setMiningResp(info);
        callback.onPageData(pageData);
    }
}
