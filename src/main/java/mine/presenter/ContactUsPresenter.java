/*
 * Sends a feedback message with a contact email to the server and records an analytics event for
 * it. Empty text is dropped silently, while a missing email shows a tip instead of sending. The
 * request is moved from io to the main thread, tied to the view lifecycle and shown with a
 * cancelable loading dialog; on success the view is asked to show the contact confirmation.
 */
package mine.presenter;

import android.text.TextUtils;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.controller.dialog.LoadingDialogParam;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.view.IContactUsView;
import com.bo.hooked.report.spi.service.IReportService;

import api.MineApi;
import report.events.EventFactory;
import observer.ResultObserver;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class ContactUsPresenter extends BasePresenter<IContactUsView> {

  public ContactUsPresenter() {
  }

  public void sendFeedback(String text, String email) {

    // Null or empty text returns without telling the user anything.
    if (TextUtils.isEmpty(text)) {
      return;
    }

    if (TextUtils.isEmpty(email)) {
      getView().getDialogProvider().showText(getView().getViewContext().getString(R.string.mine_contact_us_email_level_email_tips));
      return;
    }

    Map<String, Object> params = new HashMap<>();

    params.put("content", text);
    params.put("email", email);

    // The same params map is signed for the request here and reused for the report event below.
    MineApi.getInstance().requestUserLeave(RequestParamBuilder.buildSignedBody(params))
        .compose(RxJavaUtils.ioToMainScheduler())
        .compose(RxJavaUtils.bindLifecycle(getView()))
        .compose(RxJavaUtils.bindLoading(getView(), new LoadingDialogParam().setCancelable(true)))
        .subscribe(new ResultObserver<ApiResult>(getView()) {
          @Override
          protected void onSuccess(ApiResult result) {
            if (getView() != null) {
              getView().showContact();
            }
          }

          @Override
          protected boolean onFailure(Throwable e) {
            return false;
          }
        });

    // The event is reported right after subscribing, not inside onSuccess, so it is logged even
    // when the request later fails.
    IReportService service = ServiceLocator.getInstance().getService(IReportService.class);

    service.reportEventImmediately(EventFactory.createAppEvent("app_110", params));
  }
}
