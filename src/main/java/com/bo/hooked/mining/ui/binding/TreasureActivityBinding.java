/*
 * Shows the treasure activity entry: `bindActivity` fills the title and image and sets a click
 * target, or hides the group when there is no data. Each `onStart` asks `TreasurePresenter` for
 * fresh data, but only when at least 30 s of `SystemClock.elapsedRealtime` time have passed since
 * the last request.
 */
package com.bo.hooked.mining.ui.binding;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.api.beans.TreasureActivityBean;

import presenter.TreasurePresenter;

public class TreasureActivityBinding extends WrapperDataBinding {
    /**
     * Time of the last request on the elapsed-realtime clock; it starts at 0.
     */
    private long lastRefreshMillis;

    public TreasureActivityBinding(BaseView view) {
        super(view);
    }

    public void bindActivity(TreasureActivityBean bean) {
        // No activity data hides the whole group, including any content bound earlier.
        if (null == bean) {
            getViewHelper().setVisibility(R.id.group_activity, View.GONE);
            return;
        }

        getViewHelper()
                .setVisibility(R.id.group_activity, View.VISIBLE)
                .setText(R.id.tv_activity, bean.getTitle())
                .setOnClickListener(R.id.iv_activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty target makes the click do nothing.
                        if (bean == null || TextUtils.isEmpty(bean.getTarget())) return;
                        getRouter().openByType(bean.getAction(), bean.getTarget());
                    }
                });

        ImageLoader.loadImageWithPlaceholder(getViewContext(), bean.getImage(),
                (ImageView) getViewHelper().findView(R.id.iv_activity),
                R.color.common_trans, R.color.common_trans);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPageData(MiningPageDataBean bean) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // 每隔30s获取
        long now = SystemClock.elapsedRealtime();
        // With a 30000 ms minimum gap, a start 20 s after the last request is skipped and one at
        // 30 s refreshes.
        if (30 * 1000L <= now - lastRefreshMillis) {
            PresenterProviders.getPresenter(this, TreasurePresenter.class).refresh();
            lastRefreshMillis = now;
        }
    }
}
