/*
 * Profile page that fills the header from the account service's cached user and builds one row for
 * each MinePresenter item. It then asks the presenter to refresh the user, and the presenter calls
 * showUserInfo again. Rows with a switch store the notification flag in PrefsHelper and ask the
 * presenter to add or remove the calendar reminder. Other rows open their target through Router.
 * The revertingSwitch field is shared by the switch listener and the permission callback, so
 * setting the switch back does not start a second reminder request.
 */
package com.bo.hooked.mine.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.bean.MineItemBean;
import com.bo.hooked.mine.view.IMineView;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;

import app.navigation.Router;
import locator.ServiceLocator;
import mine.presenter.MinePresenter;
import prefs.PrefsHelper;

/**
 * Profile screen (/mine/activity): the user's avatar, nickname and user number, then the rows of
 * MinePresenter: the notification switch (daily calendar reminder) and the Support, Contact and
 * More pages.
 */
public class MineProfileActivity extends BaseActivity<MinePresenter> implements IMineView {

    /**
     * Preference key for the notification switch. It is written on every user toggle and written
     * again with the opposite value when permission is refused.
     */
    private static final String KEY_OPEN_NOTIFICATION = "IS_OPEN_NOTIFICATION";

    /** True while the switch is set back after a refused permission. */
    private boolean revertingSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_profile);
        MineViews.initTitle(this, R.string.mine_profile_title);
        // The cached user is drawn before loadUserInfo runs, so the header shows something at once
        // and is redrawn when the presenter calls showUserInfo.
        showUserInfo();
        showItems();
        presenter.loadUserInfo();
    }

    @Override
    public void showUserInfo() {
        UserInfoBean user = ServiceLocator.getInstance().getService(IAccountService.class).getUserInfo();
        // With no user the header keeps its layout defaults, and nothing is cleared.
        if (user == null) {
            return;
        }
        ((TextView) findViewById(R.id.mine_tv_nickname)).setText(user.getNickName());
        ((TextView) findViewById(R.id.mine_tv_user_no)).setText(getString(R.string.mine_user_no, user.getUserNo()));
        // An empty avatar URL skips the load and leaves the image view as laid out.
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            ImageLoader.loadImageDefault(this, user.getAvatarUrl(), (ImageView) findViewById(R.id.mine_iv_avatar));
        }
    }

    private void showItems() {
        ViewGroup list = findViewById(R.id.mine_layout_items);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final MineItemBean item : presenter.getMineItems()) {
            View row = MineViews.inflateRow(inflater, list, item.getIcon(), item.getName(), null, null, true);
            // A switch row gets no row click listener, so only the switch reacts.
            if (item.isHasSwitch()) {
                final Switch switchView = row.findViewById(R.id.mine_switch_item);
                switchView.setVisibility(View.VISIBLE);
                // The checked state is set before the listener is attached, so the initial state
                // neither writes prefs nor requests a reminder.
                switchView.setChecked(item.isSwitchChecked());
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                        // setChecked inside onDenied fires this listener again. The flag makes
                        // that call return, so the reverted state is neither stored a second time
                        // nor sent to the presenter.
                        if (revertingSwitch) {
                            return;
                        }
                        // The flag is stored before the permission outcome is known, and onDenied
                        // restores it if permission is refused.
                        PrefsHelper.getInstance().putBoolean(KEY_OPEN_NOTIFICATION, isChecked);
                        presenter.addCalendarReminder(MineProfileActivity.this, isChecked, new MinePresenter.PermissionCallback() {
                            @Override
                            public void onDenied() {
                                // Without calendar permission the switch and the stored flag go back.
                                PrefsHelper.getInstance().putBoolean(KEY_OPEN_NOTIFICATION, !isChecked);
                                // The flag is set only around setChecked. The listener runs inside
                                // that call, so clearing the flag right after lets later user
                                // toggles go through normally.
                                revertingSwitch = true;
                                switchView.setChecked(!isChecked);
                                revertingSwitch = false;
                            }
                        });
                    }
                });
            } else {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Router picks the target from the item's action type and path.
                        new Router(MineProfileActivity.this).openByType(item.getAction(), item.getPath());
                    }
                });
            }
            list.addView(row);
        }
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mine/activity";
    }
}
