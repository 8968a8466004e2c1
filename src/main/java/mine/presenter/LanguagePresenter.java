/*
 * Saves the user's chosen language and region to the account profile through the account service,
 * then asks the view to redisplay the language list when the update succeeds.
 */
package mine.presenter;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.mine.view.ILanguageView;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;

import observer.ResultObserver;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class LanguagePresenter  extends BasePresenter<ILanguageView> {


    public LanguagePresenter() {

    }

    public void saveLanguage(LanguageManager.LanguageType languageType) {

        Map<String, Object> params = new HashMap<>();
        // Both values come from the chosen LanguageType, and the map is signed before it is sent.
        params.put("language", languageType.getName());
        params.put("region", languageType.getRegion());

        IAccountService accountService = ServiceLocator.getInstance().getService(IAccountService.class);

        // No scheduler, lifecycle or loading operators are added here, unlike the other
        // presenters; updateUserInfo receives the view directly.
        accountService.updateUserInfo(getView(), RequestParamBuilder.buildSignedBody(params))
                .subscribe(new ResultObserver<UserInfoBean>(getView()) {

                    @Override
                    protected void onSuccess(UserInfoBean bean) {
                        getView().showLanguageList();
                    }

                    @Override
                    protected boolean onFailure(Throwable e) {
                        return false;
                    }
                });
    }

}
