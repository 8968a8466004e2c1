/*
 * Asks the API whether this client's IP is filtered, and shows IpBanDialog when it is. The request
 * runs off the main thread and the result is handled on the main thread.
 */
package app.user;

import android.content.Context;

import com.bo.hooked.account.api.bean.BanInfoBean;
import com.bo.hooked.common.util.RxJavaUtils;

import api.ApiHolder;
import observer.ResultObserver;
import dialog.IpBanDialog;

public class IpBanChecker {
  public static void checkBan(Context context) {
    ApiHolder.getApi()
        .checkIpBan()
        .compose(RxJavaUtils.ioToMainScheduler())
        .map(RxJavaUtils.unwrapResult())
        .subscribe(new ResultObserver<BanInfoBean>(null) {
          @Override
          protected void onSuccess(BanInfoBean bean) {
            if (bean.getIsFilter()) {
              new IpBanDialog(context).show();
            }
          }

          @Override
          protected boolean onFailure(Throwable throwable) {
            return true;
          }
        });
  }
}
