/*
 * Lucky-mining popup that offers a reward video. The user can give up or close, or tap the image
 * button to show the ad named by the bean's adCode. Ad callbacks are passed to shared helpers, and
 * only a positive reward result sends the signed reward request. The dialog then dismisses whether
 * that request succeeds or fails, and an ad error shows a load-failure message and dismisses.
 */
package com.bo.hooked.dialog.ui;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.popup.api.PopupApi;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.advert.service.bean.IdsBean;
import com.bo.hooked.common.ui.biz.font.StrokeTextView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.RequestParamBuilder;
import com.bo.hooked.common.util.RxJavaUtils;
import com.bo.hooked.dialog.R;
import com.bo.hooked.dialog.api.bean.MiningLuckyBean;
import com.bo.hooked.service.dialog.ui.BasePopup;

import java.util.HashMap;
import java.util.Map;

import adlistener.AdCallbackUtils;
import ad.AdListener;
import app.ad.AdListenerHelper;

import locator.ServiceLocator;

import viewhelper.ViewHelper;

import observer.ResultObserver;

public class MiningLuckyDialog extends BasePopup<MiningLuckyBean> {
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_mining_lucky;
    }

    @Override
    protected void bindContent(ViewHelper helper, MiningLuckyBean bean) {
        // A null bean closes the popup before any text, gradient or listener is applied.
        if (bean == null) {
            dismiss();
            return;
        }
        helper.setText(R.id.tv_title, bean.getTitle())
                .setText(R.id.tv_subtitle, bean.getSubTitle())
                .setText(R.id.tv_give_up, bean.getCloseText())
                .setText(R.id.tv_video, bean.getBtnText());

        applyTitleGradient();

        ImageLoader.loadImageDefault(getViewContext(), bean.getImgUrl(), (ImageView) helper.getView(R.id.iv_award));

        helper.setOnClickListener(R.id.tv_give_up, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean != null) {
                            showRewardAd(bean.getAdCode());
                        }
                        // The popup is reported as shown on the tap itself, before the ad has
                        // loaded or granted anything.
                        reportShown();
                    }
                });
    }
    /**
     * Paints the title with a vertical linear gradient from y 0 to the paint's text size, between
     * the two parsed colors. CLAMP extends the end colors beyond that span. The title view must be
     * a StrokeTextView for the cast to succeed.
     */
    private void applyTitleGradient() {
        StrokeTextView textView = (StrokeTextView) getViewHolder().getView(R.id.tv_title);
        Shader mShader = new LinearGradient(0,
                0,
                0,
                textView.getPaint().getTextSize(),
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFFA9C"),
                Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mShader);
    }

    private void showRewardAd(String adCode) {
        // Inside the callbacks, this refers to the anonymous listener, so the helpers receive the
        // listener and not the dialog.
        ServiceLocator.getInstance().getService(IAdService.class).showAd(getActivity(), adCode, new AdListener() {
            @Override
            public void onAdRequest() {
                AdListenerHelper.onAdRequest(this);
            }

            @Override
            public void onAdClose() {
                AdCallbackUtils.onAdClose(this);
            }

            @Override
            public void onAdLoaded(IdsBean idsBean) {
                AdCallbackUtils.onAdLoaded(this, idsBean);
            }

            @Override
            public void onAdEvent(IdsBean idsBean, String s, Object o) {

            }

            @Override
            public void onRewardResult(IdsBean idsBean, boolean b) {
                // A false reward flag sends no request and leaves the dialog open.
                if (b) {
                    requestReward(adCode);
                }
            }

            @Override
            public void onAdShown(IdsBean idsBean) {
                AdCallbackUtils.onAdShown(this, idsBean);
            }

            @Override
            public void onAdError(Throwable throwable) {
                // Shows the shared load-failure string and then closes, so a failed ad ends the
                // popup.
                getDialogProvider().showResource(R.string.common_load_fail_tips);
                dismiss();
            }

            @Override
            public void onAdClicked(IdsBean idsBean) {
                AdCallbackUtils.onAdClicked(this, idsBean);
            }
        });
    }

    private void requestReward(String adCode) {
        // The body carries adCode, plus popupCode when a popup bean is set, and
        // RequestParamBuilder signs it before sending. For example, adCode "a1" with popup code
        // "p9" sends both keys.
        Map<String, String> map = new HashMap<>();
        map.put("adCode", adCode);
        if (getPopupBean() != null) {
            map.put("popupCode", getPopupBean().getCode());
        }
        // The request is bound to this dialog's lifecycle, and its ApiResult is unwrapped before
        // it reaches the observer.
        PopupApi.getInstance().rewardMiningLucky(RequestParamBuilder.buildSignedBody(map))
                .compose(RxJavaUtils.ioToMainScheduler())
                .compose(RxJavaUtils.bindLifecycle(this))
                .map(RxJavaUtils.unwrapResult())
                .subscribe(new ResultObserver<Object>(this) {
                    @Override
                    protected boolean onFailure(Throwable throwable) {
                        MiningLuckyDialog.this.dismiss();
                        if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                            MiningLuckyDialog.this.getDialogProvider().showText(throwable.getMessage());
                        }
                        return true;
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        MiningLuckyDialog.this.dismiss();
                    }
                });
    }
}
