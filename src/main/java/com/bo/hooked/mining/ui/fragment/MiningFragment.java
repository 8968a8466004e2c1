/*
 * Hosts the main mining page and implements IMiningView. Setup order is fixed: create and attach a
 * PresenterHolder, size the lottie animation, then build MiningBindingProvider bindings with the
 * holder, view finder and context. Pause, resume, visibility and destroy callbacks are forwarded
 * to the holder and the bindings. When a dialog is dismissed, the holder's MiningTapPresenter is
 * refreshed.
 */
package com.bo.hooked.mining.ui.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.ui.BaseFragment;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.common.util.ViewUtils;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.ui.binding.MiningBindingProvider;
import com.bo.hooked.mining.view.IMiningView;

import presenter.PresenterHolder;
import app.tap.MiningTapPresenter;
import app.mining2.MiningCompositeBinding;

public class MiningFragment extends BaseFragment<BasePresenter> implements IMiningView {

    private MiningCompositeBinding bindings;

    private PresenterHolder componentManager;

    /**
     * Sets the lottie_mining view's height to 228dp on screens that ViewUtils reports as small,
     * and to 335dp otherwise. Each value is converted to pixels for the current context. The
     * layout params object is changed in place.
     */
    private void updateLottieHeight() {
        ViewGroup.LayoutParams params = getViewFinder().findView(R.id.lottie_mining).getLayoutParams();
        if (ViewUtils.isSmallScreen(getViewContext())) {
            params.height = ScreenUtils.dp2px(getViewContext(), 228.0F);
        } else {
            params.height = ScreenUtils.dp2px(getViewContext(), 335.0F);
        }
    }

    private void initPresenter() {
        bindings = new MiningBindingProvider(this);
        bindings.setPresenter(componentManager);
        bindings.setViewHelper(getViewFinder());
        bindings.onAttach(getViewContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mining_fragment_index;
    }

    @Override
    @Nullable
    public String getPagePath() {
        return null;
    }

    @Override
    protected void initView(View view) {
        // The holder must exist before initPresenter, which hands componentManager to the
        // bindings.
        componentManager = new PresenterHolder();
        componentManager.attach(this);
        // The height is set before the bindings attach.
        updateLottieHeight();
        initPresenter();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // No null check here: bindings must already have been created by initView.
        bindings.onVisibilityChanged(visible);
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // Refreshes whatever MiningTapPresenter the holder has registered.
        componentManager.getPresenter(MiningTapPresenter.class).refresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Passes the base class's visible flag to the bindings, as onInvisible does.
        bindings.onVisibilityChanged(visible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentManager.release();
        bindings.onDestroy();
        // Once released, the holder is set to null.
        componentManager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        componentManager.pause();
        bindings.onPause();
    }

    @Override
    public void showContent() {
        // The page has no separate loading or error view; its bindings fill it in place.
    }

    @Override
    public void showError() {
    }

    @Override
    public void onResume() {
        super.onResume();
        componentManager.resume();
        bindings.onResume();
    }
}
