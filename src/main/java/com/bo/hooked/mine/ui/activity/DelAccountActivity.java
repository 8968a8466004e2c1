/*
 * Screen that asks the presenter for the deletion description when created and sends the delete
 * request when the confirm button is pressed. The presenter answers through the IDelAccountView
 * callbacks. A successful delete runs showDeleteAccountTips, which ends the session before
 * leaving. A failed description load only reveals the error text.
 */
package com.bo.hooked.mine.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.api.beans.DelAccDescBean;
import com.bo.hooked.mine.view.IDelAccountView;

import app.AppContext;
import app.navigation.Router;
import mine.presenter.DelAccountPresenter;

/**
 * Delete account (/mine/del/activity): the backend's description of what deletion means; confirm
 * deletes the account, tells the user, ends the session and opens the login screen.
 */
public class DelAccountActivity extends BaseActivity<DelAccountPresenter> implements IDelAccountView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_del_account);
        MineViews.initTitle(this, R.string.mine_del_acc_item_title);
        findViewById(R.id.mine_btn_del_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteAccount();
            }
        });
        // The description is fetched once for each creation and this screen never retries it, so a
        // failure leaves the error text showing.
        presenter.loadDeleteDescription();
    }

    @Override
    public void showAccountDescription(DelAccDescBean bean) {
        // The error text is hidden first, so a reply that follows an earlier failure clears it.
        // This holds even when the bean is null and the title and content keep their layout
        // defaults.
        findViewById(R.id.mine_tv_del_error).setVisibility(View.GONE);
        if (bean == null) {
            return;
        }
        ((TextView) findViewById(R.id.mine_tv_del_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.mine_tv_del_content)).setText(bean.getContent());
    }

    @Override
    public void showLoadError() {
        findViewById(R.id.mine_tv_del_error).setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteAccountTips() {
        getDialogProvider().showResource(R.string.mine_del_acc_success);
        // Logout runs before the login screen opens and this screen finishes, so the login screen
        // starts with the session already ended.
        AppContext.getInstance().getCommonProvider().logout();
        new Router(this).openLogin();
        finish();
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mine/del/activity";
    }
}
