/*
 * Hosts the English mining page. When the view is set up, it creates a PresenterHolder attached to
 * this fragment, builds MiningBindingPresenter bindings wired to that holder, the view finder and
 * the view context, and then asks the popup service for the "MiningPageEn" popup. After that, the
 * fragment forwards its lifecycle callbacks (pause, resume, visibility and destroy) to the holder
 * and the bindings. It also refreshes the holder's MiningTapPresenter when the page becomes
 * visible or a dialog closes.
 */
package com.bo.hooked.mining.ui.fragment;

import android.view.View;

import androidx.annotation.Nullable;

import com.bo.hooked.common.mvp.presenter.BasePresenter;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.ui.BaseFragment;
import com.bo.hooked.mining.R;
import com.bo.hooked.service.dialog.IPopupService;

import popup.PopupCallback;
import presenter.PresenterHolder;
import locator.ServiceLocator;
import app.mining2.MiningCompositeBinding;
import app.tap.MiningTapPresenter;
import mining.ui.MiningBindingPresenter;

public class MiningEnFragment extends BaseFragment<BasePresenter> {

    private MiningCompositeBinding bindings;

    private PresenterHolder componentManager;

    private void initPresenter() {
        // The holder and view finder are given to the bindings before onAttach is called on them.
        bindings = new MiningBindingPresenter(this);
        bindings.setPresenter(componentManager);
        bindings.setViewHelper(getViewFinder());
        bindings.onAttach(getViewContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mining_fragment_en;
    }

    @Override
    @Nullable
    public String getToken() {
        return null;
    }

    @Override
    protected void initView(View view) {
        // The holder is created and attached before initPresenter runs, because initPresenter
        // passes componentManager to the bindings. In the other order, the bindings would receive
        // null.
        componentManager = new PresenterHolder();
        componentManager.attach(this);
        initPresenter();
        showMiningPopup();
    }

    private void showMiningPopup() {
        // The popup service picks the popup by this code, and both callbacks do nothing.
        ServiceLocator.getInstance().get(IPopupService.class).
                showPopupByCode("MiningPageEn", (BaseView) getViewContext(), new PopupCallback() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (bindings != null) {
            // Passes the base class's visible flag through unchanged.
            bindings.onVisibilityChanged(visible);
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        componentManager.getPresenter(MiningTapPresenter.class).refresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Refreshes only when the holder exists and has a MiningTapPresenter. componentManager is
        // null once onDestroy has run.
        if (componentManager != null && componentManager.getPresenter(MiningTapPresenter.class) != null) {
            componentManager.getPresenter(MiningTapPresenter.class).refresh();
        }
        if (bindings != null) {
            bindings.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentManager.release();
        bindings.onDestroy();
        // After release the holder is dropped, so the null check in onVisible skips it from then
        // on.
        componentManager = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        componentManager.pause();
        if (bindings != null) {
            bindings.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        componentManager.resume();
        if (bindings != null) {
            bindings.onResume();
        }
    }
}
