/*
 * A dead-end screen: its exit button and the back key both call finishAffinity. That closes it
 * together with the activities beneath it in the task, so the user cannot go back into the app.
 */
package com.bo.hooked.account.ui.activity.ban;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bo.hooked.account.R;
import com.bo.hooked.common.ui.BaseActivity;

/**
 * Ban screen (/account/ban/activity): the notice that the app is not available where the device
 * is (the geo filter's answer). Leaving it leaves the app.
 */
public class BanActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_ban);
        findViewById(R.id.account_btn_ban_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    /**
     * Returns the route path this screen is opened by.
     */
    @Nullable
    public String getRoutePath() {
        return "/account/ban/activity";
    }
}
