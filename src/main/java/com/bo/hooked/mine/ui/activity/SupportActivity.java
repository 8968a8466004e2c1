/*
 * Starts with an empty list and asks the presenter for the support entries. The presenter answers
 * through showSupportCenters, which rebuilds the whole list each time. Each entry becomes a row
 * without an icon, and clicking it opens the entry's URL through Router.
 */
package com.bo.hooked.mine.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.api.beans.SupportCenterBean;
import com.bo.hooked.mine.view.ISupportView;

import java.util.List;

import app.navigation.Router;
import mine.presenter.SupportCenterPresenter;

/**
 * Support center (/mine/support/activity): the backend's support entries, each opening its link.
 */
public class SupportActivity extends BaseActivity<SupportCenterPresenter> implements ISupportView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_list);
        MineViews.initTitle(this, R.string.mine_item_text_support_center);
        presenter.loadSupportData();
    }

    @Override
    public void showSupportCenters(List<SupportCenterBean> centerList) {
        ViewGroup list = findViewById(R.id.mine_layout_items);
        // All rows are removed first, so a repeated reply replaces the list instead of adding to
        // it, and a null list leaves it empty.
        list.removeAllViews();
        if (centerList == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < centerList.size(); i++) {
            final SupportCenterBean bean = centerList.get(i);
            // Every row except the last gets a divider. With three entries, i = 0 and i = 1 draw a
            // line and i = 2 does not.
            View row = MineViews.inflateRow(inflater, list, 0, bean.getName(), null, null, i < centerList.size() - 1);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openByPrefix chooses the target from the URL alone, while the other lists
                    // pass an action type and a path.
                    new Router(SupportActivity.this).openByPrefix(bean.getUrl());
                }
            });
            list.addView(row);
        }
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mine/support/activity";
    }
}
