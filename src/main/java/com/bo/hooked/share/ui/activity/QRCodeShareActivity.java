/*
 * Builds a share page from the intent's "shareText" and "shareUrl" extras. The url is shown as
 * link text and also drawn as a square QR bitmap, sized by a dimension resource. A banner image
 * loads only when the app config supplies one. The copy button passes the same ShareTextBean to
 * PlatformShare. onCreate asks the presenter for invites last, and the answer comes back through
 * showInviteSlides, which rebuilds the slide list each time.
 */
package com.bo.hooked.share.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.service.config.bean.ResConfigBean;
import com.bo.hooked.service.main.service.IAppService;
import com.bo.hooked.service.share.SharePlatform;
import com.bo.hooked.service.share.ShareTextBean;
import com.bo.hooked.share.R;
import com.bo.hooked.share.api.beans.InviteSlideBean;
import com.bo.hooked.share.utils.QRCodeUtils;
import com.bo.hooked.share.view.IQRCodeView;

import java.util.List;

import app.share.PlatformShare;
import locator.ServiceLocator;
import share.invite.InvitePresenter;

/**
 * QR code share page (/share/qrcode/activity): the banner of the config, a QR code of shareUrl,
 * the link with a copy button and the invite slides of the backend.
 */
public class QRCodeShareActivity extends BaseActivity<InvitePresenter> implements IQRCodeView {

    /**
     * Built once in onCreate and read again by the copy button's listener, so the copied link is
     * always the one shown and encoded.
     */
    private ShareTextBean shareTextBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_qrcode);
        // Either extra may be missing, so the url can be null. The link text then shows empty, and
        // QRCodeUtils returns null, so setImageBitmap(null) leaves the QR view blank.
        shareTextBean = new ShareTextBean().setShareText(getIntent().getStringExtra("shareText"))
                .setShareUrl(getIntent().getStringExtra("shareUrl"));
        ((TextView) findViewById(R.id.share_tv_qrcode_link)).setText(shareTextBean.getShareUrl());
        ((ImageView) findViewById(R.id.share_iv_qrcode)).setImageBitmap(QRCodeUtils.createQRCode(
                shareTextBean.getShareUrl(), getResources().getDimensionPixelSize(R.dimen.share_qrcode_size)));
        // The config, its image list or the banner url may each be absent. In each of those cases
        // no load is started and the banner view keeps what the layout gives it.
        ResConfigBean resConfig = ServiceLocator.getInstance().getService(IAppService.class).getResConfig();
        if (resConfig != null && resConfig.getShareImgList() != null
                && !TextUtils.isEmpty(resConfig.getShareImgList().getQrCodeBanner())) {
            ImageLoader.loadImageDefault(this, resConfig.getShareImgList().getQrCodeBanner(),
                    (ImageView) findViewById(R.id.share_iv_qrcode_banner));
        }
        findViewById(R.id.share_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_btn_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the bean built in onCreate with the copy-link platform, so the text and
                // url copied match the page.
                PlatformShare.share(QRCodeShareActivity.this, shareTextBean, SharePlatform.COPY_LINK, null);
            }
        });
        // Runs only after every view above is bound. The result arrives through showInviteSlides.
        presenter.loadInvites();
    }

    @Override
    public void showInviteSlides(List<InviteSlideBean> slides) {
        ViewGroup list = findViewById(R.id.share_layout_slides);
        // Old rows are cleared before the null check. A null or empty list therefore empties the
        // section, and a repeated call never duplicates rows.
        list.removeAllViews();
        if (slides == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (InviteSlideBean slide : slides) {
            // Inflating against the container with attachToRoot false gives the row the
            // container's layout params. addView below attaches it exactly once.
            View item = inflater.inflate(R.layout.share_item_invite_slide, list, false);
            ((TextView) item.findViewById(R.id.share_tv_slide_title)).setText(slide.getTitle());
            ((TextView) item.findViewById(R.id.share_tv_slide_desc)).setText(slide.getDesc());
            // Rows without an image url skip the load and keep the layout's default image.
            if (!TextUtils.isEmpty(slide.getImgUrl())) {
                ImageLoader.loadImageDefault(this, slide.getImgUrl(), (ImageView) item.findViewById(R.id.share_iv_slide));
            }
            list.addView(item);
        }
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/share/qrcode/activity";
    }
}
