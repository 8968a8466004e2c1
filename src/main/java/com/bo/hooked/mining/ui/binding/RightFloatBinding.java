/*
 * Shows a floating image on the right of the mining page, set from outside through `setFloatBean`,
 * and opens its target through `Router` when clicked. When no usable bean is present, it asks
 * `FloatPresenter` to refresh on start, at most once every five minutes. If the bean's action is
 * "alumni", a third-party service is initialised when it renders or the section becomes visible.
 */
package com.bo.hooked.mining.ui.binding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.api.beans.RightFloatBean;
import com.bo.hooked.service.third.IThirdService;

import locator.ServiceLocator;
import presenter.FloatPresenter;
import app.navigation.Router;

public class RightFloatBinding extends WrapperDataBinding {

    private RightFloatBean floatBean;
    private FloatPresenter floatPresenter;
    /**
     * Wall-clock time of the last refresh request; starting at 0 means the first `onStart` with no
     * bean always refreshes.
     */
    private long lastRefreshMillis;
    /**
     * Set only after an "alumni" bean has triggered initialisation, so `renderFloat` does not
     * repeat it.
     */
    private boolean alumniShown = false;

    public RightFloatBinding(BaseView view) {
        super(view);
    }

    private void renderFloat() {
        // A bean with no image URL counts as empty and hides the float, as a null bean does.
        if (isBeanEmpty()) {
            getViewHelper().setVisibility(R.id.iv_float, View.GONE);
        } else {
            if (!alumniShown) triggerAlumniAction();
            ImageLoader.loadImageDefault(getViewContext(), floatBean.getImgUrl(),
                    (ImageView) getViewHelper().findView(R.id.iv_float));
            getViewHelper().setVisibility(R.id.iv_float, View.VISIBLE)
                    .setOnClickListener(R.id.iv_float, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The bean is read again at click time because `setFloatBean` may have
                            // replaced it since the listener was set.
                            if (floatBean == null || TextUtils.isEmpty(floatBean.getTargetUrl())) return;
                            new Router(getViewContext()).openByType(floatBean.getAction(), floatBean.getTargetUrl());
                        }
                    });
        }
    }

    private boolean isBeanEmpty() {
        return null == floatBean || TextUtils.isEmpty(floatBean.getImgUrl());
    }

    private void triggerAlumniAction() {
        // Only a non-empty bean whose action equals "alumni" initialises the service and sets the
        // flag; any other bean returns early and leaves the flag false.
        if (!isBeanEmpty() && TextUtils.equals(floatBean.getAction(), "alumni")) {
            ServiceLocator.getInstance().getService(IThirdService.class).initThirdParty(getViewContext());
        }else {
            return;
        }
        alumniShown = true;
    }

    public void setFloatBean(RightFloatBean bean) {
        // 更新
        this.floatBean = bean;
        renderFloat();
    }

    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        // Refreshes only while nothing usable is shown and more than 300000 ms (5 minutes) have
        // passed. For example, a start 200 s after the last request does nothing, and one at 301 s
        // refreshes.
        if (isBeanEmpty() && 300000L < now - lastRefreshMillis) {
            floatPresenter.refresh();
            lastRefreshMillis = now;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is fetched on attach; `refreshIfStale` uses it on start, so attach must
        // come first.
        floatPresenter = PresenterProviders.getPresenter(this, FloatPresenter.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshIfStale();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            // Unlike `renderFloat`, this path does not check `alumniShown`; `triggerAlumniAction`
            // checks only the bean.
            triggerAlumniAction();
        }
    }

    @Override
    public void onPageData(MiningPageDataBean bean) {

    }

    @Override
    public void onInfoUpdated(MiningInfoBean bean) {

    }

}
