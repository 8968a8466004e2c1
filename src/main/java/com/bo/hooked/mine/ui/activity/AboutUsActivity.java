/*
 * Builds one row per MineAboutBean from the presenter's list and gives each a click action. The
 * "email" action copies the row's sub name and confirms with a message; every other action goes to
 * Router.openByType with the row's action and URL.
 */
package com.bo.hooked.mine.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.bean.MineAboutBean;
import com.bo.hooked.mine.view.IAboutView;

import app.navigation.Router;
import mine.presenter.AboutPresenter;

/**
 * About us (/mine/about): the contact email (a tap copies it) and the terms and privacy pages.
 */
public class AboutUsActivity extends BaseActivity<AboutPresenter> implements IAboutView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_list);
        MineViews.initTitle(this, R.string.mine_about_us_bar_title);
        ViewGroup list = findViewById(R.id.mine_layout_items);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The list is read once in onCreate, and the rows are never refreshed afterwards.
        for (final MineAboutBean item : presenter.getAboutItems()) {
            View row = MineViews.inflateRow(inflater, list, 0, item.getName(), item.getSubName(), item.getRightText(),
                    item.isHasLine());
            // The loop variable is final, so each listener keeps its own row's bean.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TextUtils.equals is null-safe, so a row with no action falls through to the
                    // router.
                    if (TextUtils.equals(item.getAction(), "email")) {
                        NumberUtils.copyToClipboard(AboutUsActivity.this, item.getSubName());
                        getDialogProvider().showResource(R.string.mine_more_copy_success);
                    } else {
                        new Router(AboutUsActivity.this).openByType(item.getAction(), item.getUrl());
                    }
                }
            });
            list.addView(row);
        }
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mine/about";
    }
}
