/*
 * Classifies a mint item by whether price and hook text are present; a null item fails both
 * checks.
 */
package mining.validation;

import android.text.TextUtils;

import com.bo.hooked.mining.api.beans.MintItemBean;

public class MintItemChecker {

    /**
     * Both checks need a non-empty hook and differ only on price, so no item satisfies both.
     */
    public static boolean hasPriceAndHook(MintItemBean itemBean) {
        return itemBean != null
                && !TextUtils.isEmpty(itemBean.getPrice())
                && !TextUtils.isEmpty(itemBean.getHook());
    }

    public static boolean isHookOnly(MintItemBean itemBean) {
        return itemBean != null
                && TextUtils.isEmpty(itemBean.getPrice())
                && !TextUtils.isEmpty(itemBean.getHook());
    }
}
