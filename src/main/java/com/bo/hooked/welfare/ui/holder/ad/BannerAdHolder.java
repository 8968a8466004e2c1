package com.bo.hooked.welfare.ui.holder.ad;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.ScreenUtils;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.service.browser.IBrowserService;
import com.bo.hooked.welfare.R;
import com.bo.hooked.welfare.api.bean.GameInfoBean;
import com.bo.hooked.welfare.ui.holder.BaseHolder;

import locator.ServiceLocator;
import webpage.WebPageCallback;

public class BannerAdHolder extends BaseHolder {
    private View bannerView;
    private GameInfoBean gameInfo;

    public BannerAdHolder(BaseView view, ViewGroup container) {
        super(view, container);
    }

    private void showWebFragment(View bannerView, GameInfoBean gameInfoBean) {
        // A fragment already registered under the tag is reused, so no second browser page is
        // built for the same activity.
        Fragment f1 = getFragmentActivity()
                .getSupportFragmentManager()
                .findFragmentByTag("fenreRiaWebFragmentTag");
        if (f1 == null) {
            f1 = ServiceLocator.getInstance()
                    .getService(IBrowserService.class)
                    .getBrowserFragment(getViewContext(), gameInfoBean.getUrl(),
                            new WebPageCallback() {
                                @Override
                                public void onShow() {
                                    showView(bannerView);
                                }

                                @Override
                                public void onFail() {
                                    hideView(bannerView);
                                }

                                @Override
                                public void onClose() {
                                    hideView(bannerView);
                                }
                            });
        }

        FragmentManager fragmentManager =
                getFragmentActivity().getSupportFragmentManager();
        FragmentTransaction transaction =
                fragmentManager.beginTransaction();
        // The fragment is added only when not yet attached, because adding the same fragment
        // instance twice throws.
        if (!f1.isAdded()) {
            transaction.add(R.id.ll_banner, f1, "fenreRiaWebFragmentTag");
        }
        // A fragment that is already visible needs no show, so the transaction is left
        // uncommitted.
        if (f1.isVisible()) {
            return;
        }
        transaction.show(f1);
        try {
            // commitAllowingStateLoss lets the transaction run even after the activity has saved
            // its state, where a plain commit would throw.
            transaction.commitAllowingStateLoss();
        } catch (Throwable t) {
            // commit failures are ignored
        }
    }

    private View createBannerView() {
        return LayoutInflater.from(getViewContext())
                .inflate(R.layout.welfare_cell_banner, getContainer(), false);
    }

    private FragmentActivity getFragmentActivity() {
        return getViewContext() instanceof FragmentActivity ?
                (FragmentActivity) getViewContext() : null;
    }

    /**
     * A collapsed cell keeps a 10dp height and a shown cell gets 1200dp, both converted to pixels
     * for the screen density.
     */
    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
            setViewHeight(view, 10);
        }
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ScreenUtils.dp2px(getViewContext(), height);
        view.setLayoutParams(layoutParams);
    }


    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            setViewHeight(view, 1200);
        }
    }

    public void bind(GameInfoBean gameInfoBean) {
        this.gameInfo = gameInfoBean;
        if (gameInfoBean == null) {
            return;
        }
        // The cell and its fragment are created once; the null check keeps later binds from
        // inflating or attaching them again.
        if (bannerView == null) {
            bannerView = createBannerView();
            addViewToContainer(bannerView);
            showWebFragment(bannerView, gameInfoBean);
            // The cell starts collapsed; the page's onShow callback expands it later.
            hideView(bannerView);
        }
        // These lookups go through the container's helper, and they find the banner's children
        // because the cell was added to the container above.
        getViewHelper()
                .setText(R.id.tv_left_title, gameInfoBean.getTitle());
        ImageLoader.loadImageDefault(getViewContext(),
                gameInfoBean.getLeftImg(),
                (ImageView) getViewHelper().findView(R.id.iv_left_icon));
    }

    /**
     * True only when the last bound bean's receive status is exactly "1". It is false before any
     * bind and after a bind with null.
     */
    public boolean isReceived() {
        return gameInfo != null && TextUtils.equals(gameInfo.getReceiveStatus(),
                "1");
    }
}
