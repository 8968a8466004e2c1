/*
 * Builds the More list once in onCreate from the presenter's item list, with no reply awaited.
 * Each row's divider follows the item's hasLine flag, and a click hands the item's action and path
 * to Router.
 */
package com.bo.hooked.mine.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.mine.R;
import com.bo.hooked.mine.bean.MineMoreBean;
import com.bo.hooked.mine.view.IMoreView;

import app.navigation.Router;
import mine.presenter.MorePresenter;

/**
 * More (/mine/more/activity): rows to About us and Delete account.
 */
public class MoreActivity extends BaseActivity<MorePresenter> implements IMoreView {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_list);
        MineViews.initTitle(this, R.string.mine_item_text_more);
        ViewGroup list = findViewById(R.id.mine_layout_items);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are added in the list's order, and the item's icon is passed through, where 0 hides
        // it in inflateRow.
        for (final MineMoreBean item : presenter.getMoreItems()) {
            View row = MineViews.inflateRow(inflater, list, item.getIcon(), item.getName(), null, null, item.isHasLine());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new Router is made for each click, bound to this activity.
                    new Router(MoreActivity.this).openByType(item.getAction(), item.getPath());
                }
            });
            list.addView(row);
        }
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mine/more/activity";
    }
}
