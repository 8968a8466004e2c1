/*
 * Shows the welfare entrance as a looping Lottie animation with a short title tip that hides
 * itself. The bean comes through `setWelfareBean`, and `onStart` asks `WelfarePresenter` for it
 * while it is still null. The animation is shown only when the ad service is enabled; if it is not
 * enabled at attach time, an ad-ready callback shows it later. The tip needs the bean title plus
 * both the image-loaded and data-loaded signals from the listener hub, and it is limited per
 * instance, per day and in total by counters kept in `PrefsHelper`.
 */
package com.bo.hooked.mining.ui.binding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.mvp.view.BaseView;
import com.bo.hooked.common.util.TimeUtils;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningInfoBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.api.beans.WelfareEntranceBean;

import java.util.Date;

import listener.InitListener;
import listener.ListenerCallback;
import locator.ServiceLocator;
import prefs.PrefsHelper;
import presenter.WelfarePresenter;
import app.navigation.Router;

public class WelfareEntranceBinding extends WrapperDataBinding {

    private WelfareEntranceBean welfareBean;
    private WelfarePresenter welfarePresenter;
    /**
     * Set by the hub's data-loaded callback; both this flag and `imageLoaded` must be true before
     * a tip can show.
     */
    private boolean dataLoaded;
    private boolean imageLoaded;
    /**
     * Limits the tip to once for this binding instance.
     */
    private boolean tipsShown;

    public WelfareEntranceBinding(BaseView view) {
        super(view);
    }

    private void onWelfareClick(int fromGuide) {
        if (welfareBean == null || TextUtils.isEmpty(welfareBean.getTargetUrl()))  return;
        Router router = new Router(getViewContext());
        router.openByPrefix(welfareBean.getTargetUrl());
    }

    private boolean canShowTips() {
        if (tipsShown) return false;
        // Three tips in total is the limit across app sessions, because the count is stored in
        // prefs.
        if (PrefsHelper.getInstance().getInt("showGuideCount", 0) >= 3) return false;
        long millis = TimeUtils.parseTimeMillis(PrefsHelper.getInstance().getString("showGuideDate", ""), "yyyy-MM-dd");
        // The saved "yyyy-MM-dd" date must fall on a different day than now, so at most one tip
        // shows per calendar day.
        return !TimeUtils.isSameDay(millis, System.currentTimeMillis());
    }

    private void showTipsIfNeeded() {
        if (welfareBean == null || TextUtils.isEmpty(welfareBean.getTitle())) return;
        // The tip waits for both load signals; whichever callback comes second triggers it.
        if (!imageLoaded || !dataLoaded) return;
        if (!canShowTips()) return;
        getViewHelper().setVisibility(R.id.tv_welfare_tips, View.VISIBLE).setText(R.id.tv_welfare_tips,
                welfareBean.getTitle());
        // The tip is hidden again 3000 ms after it is shown.
        getViewHelper().getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                getViewHelper().setVisibility(R.id.tv_welfare_tips, View.GONE);
            }
        }, 3000);
        tipsShown = true;
        // The count and today's date are saved only after a tip is shown, and `canShowTips` reads
        // them on later checks.
        int i = PrefsHelper.getInstance().getInt("showGuideCount", 0);
        PrefsHelper.getInstance().putInt("showGuideCount", i + 1);
        PrefsHelper.getInstance().putString("showGuideDate", TimeUtils.formatDate(new Date(), "yyyy-MM-dd"));
    }

    private void showLottie() {
        // With no bean, no animation URL or ads disabled, both the animation and the tip are
        // hidden.
        if (welfareBean == null || TextUtils.isEmpty(welfareBean.getImage())
                || !ServiceLocator.getInstance().getService(IAdService.class).isAdEnabled()) {
            getViewHelper().setVisibility(R.id.lottie_welfare, View.GONE).setVisibility(
                    R.id.tv_welfare_tips, View.GONE);
            return;
        }
        LottieAnimationView image = (LottieAnimationView) getViewHelper().findView(R.id.lottie_welfare);
        image.setAnimationFromUrl(welfareBean.getImage());
        image.setRepeatCount(ValueAnimator.INFINITE);
        image.playAnimation();
        // If the animation from the URL fails to load, the animation view is hidden; the tip is
        // not affected.
        image.setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                getViewHelper().setVisibility(R.id.lottie_welfare, View.GONE);
            }
        });
        getViewHelper().setVisibility(R.id.lottie_welfare, View.VISIBLE);
        showTipsIfNeeded();
    }

    private void listenForAd() {
        // The ad service calls `showLottie` when ads become ready, which covers ads that were not
        // enabled at attach time.
        ServiceLocator.getInstance().getService(IAdService.class).setAdCallback(new InitListener() {
            @Override
            public void onAdReady() {
                showLottie();
            }

        });

    }

    private void loadWelfareData() {
        // Adds a listener to the hub from `getLoader`, so `setLoader` must have been called before
        // attach.
        getLoader().addListener(new ListenerCallback() {
            @Override
            public void onImageLoaded() {
                imageLoaded = true;
                showTipsIfNeeded();
            }

            @Override
            public void onDataLoaded() {
                dataLoaded = true;
                showTipsIfNeeded();
            }

        });

    }

    private void bindClicks() {
        getViewHelper().setOnClickListener(R.id.lottie_welfare, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWelfareClick(1);
            }
        }).setOnClickListener(R.id.tv_welfare_tips, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWelfareClick(2);
            }
        });
        loadWelfareData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched here because `onStart` uses this presenter when no bean has arrived yet.
        welfarePresenter = PresenterProviders.getPresenter(this, WelfarePresenter.class);
        if (!ServiceLocator.getInstance().getService(IAdService.class).isAdEnabled())
            listenForAd();
        bindClicks();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests data only while no bean has been set; later starts with a bean already set make
        // no request.
        if (welfareBean == null)
            welfarePresenter.refresh();
    }

    public void setWelfareBean(WelfareEntranceBean bean) {
        this.welfareBean = bean;
        // Each new bean rebuilds the animation and may show the tip.
        showLottie();
    }

    @Override
    public void onPageData(MiningPageDataBean bean) {

    }

    @Override
    public void onInfoUpdated(MiningInfoBean bean) {

    }

}
