/*
 * Presents the gender-and-nickname setup screen. It fetches a random nickname and a list of
 * avatars from the API, caches the avatars by their gender string, and sends the chosen gender and
 * nickname as a signed profile update. Each request runs on an IO scheduler, delivers on the main
 * thread, is bound to the view's lifecycle, and reports back through IGenderView callbacks.
 * getAvatar only finds something after requestAvatars has succeeded, and the view learns that
 * moment through updateAvatar.
 */
package account;

import com.bo.hooked.account.api.bean.UserAvatarBean;
import com.bo.hooked.account.ui.activity.gender.IGenderView;
import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.service.account.bean.UserInfoBean;

import api.ApiHolder;
import observer.ResultObserver;
import app.user.UserInfoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenderPresenter extends BasePresenter<IGenderView> {

    /**
     * Avatars keyed by the gender string each bean reports; a later bean with the same gender
     * replaces an earlier one.
     */
    private Map<String, UserAvatarBean> genderAvatars = new HashMap<>();

    private void cacheAvatars(List<UserAvatarBean> avatars) {
        // Rebuilds the map when the field is null, so caching still works and getAvatar has
        // something to read afterwards.
        if (genderAvatars == null) {
            genderAvatars = new HashMap<>();
        }
        for (UserAvatarBean avatar : avatars) {
            if (avatar != null) {
                genderAvatars.put(avatar.getGender(), avatar);
            }
        }
    }

    /**
     * Looks up by the decimal text of gender, e.g. 1 becomes "1", so it matches only beans whose
     * getGender is exactly that string; returns null before avatars load or when no bean matches.
     */
    public UserAvatarBean getAvatar(int gender) {
        if (genderAvatars != null) {
            return genderAvatars.get(String.valueOf(gender));
        }
        return null;
    }

    public void requestRandomNickname() {
        ApiHolder.getApi().randomNickname().compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<String>(getView()) {
                    @Override
                    protected void onSuccess(String nickname) {
                        GenderPresenter.this.getView().setNickname(nickname);
                    }

                    @Override
                    protected boolean onFailure(Throwable ex) {
                        return false;
                    }

                });
    }

    public void requestAvatars() {
        ApiHolder.getApi().getUserAvatar().compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(getView()))
                .map(RxJavaUtils.unwrapListResult())
                .subscribe(new ResultObserver<List<UserAvatarBean>>(getView()) {
                    @Override
                    protected void onSuccess(List<UserAvatarBean> userAvatarBeans) {
                        // Cache before notifying, so that when updateAvatar leads the view to call
                        // getAvatar the map is already filled.
                        GenderPresenter.this.cacheAvatars(userAvatarBeans);
                        GenderPresenter.this.getView().updateAvatar();
                    }

                    @Override
                    protected boolean onFailure(Throwable ex) {
                        return true;
                    }

                });
    }

    public void saveUserInfo(int gender, String nickname) {
        Map<String, String> map = new HashMap<>();
        // avatarUrl is always sent as empty text, gender as its decimal string and nickname as
        // given.
        map.put("avatarUrl", "");
        map.put("gender", String.valueOf(gender));
        map.put("nickName", nickname);

        // The map is signed into a request body before updateProfile; success tells the view the
        // gender is confirmed, and failure shows the exception message.
        UserInfoManager.getInstance().updateProfile(getView(), RequestParamBuilder.buildSignedBody(map))
                .subscribe(new ResultObserver<UserInfoBean>(getView()) {
                    @Override
                    protected boolean onFailure(Throwable e) {
                        GenderPresenter.this.getView().showError(e.getMessage());
                        return false;
                    }

                    @Override
                    protected void onSuccess(UserInfoBean userInfoBean) {
                        GenderPresenter.this.getView().onGenderConfirmed();
                    }
                });
    }
}
