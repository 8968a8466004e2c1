/*
 * What GenderPresenter calls back on: a nickname to fill in, avatars ready to read, an error
 * message, and the save confirmed.
 */
package com.bo.hooked.account.ui.activity.gender;

import com.bo.hooked.common.mvp.view.BaseView;

/**
 * The gender and nickname screen as its presenter sees it.
 */
public interface IGenderView extends BaseView {

    void setNickname(String nickname);

    /**
     * The avatars of the genders have arrived; read them from the presenter.
     */
    void updateAvatar();

    void showError(String message);

    void onGenderConfirmed();
}
