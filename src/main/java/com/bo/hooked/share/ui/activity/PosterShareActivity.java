/*
 * Builds the poster once in onCreate from the intent extras shareText and shareUrl: the link text,
 * a QR code of shareUrl, and the poster image chosen by getPosterUrl. Save renders the poster
 * container view into a bitmap, inserts it into the media store and toasts the result. Share
 * passes the same ShareTextBean to PlatformShare with no listener. shareTextBean and posterView
 * are set in onCreate and used later by the click handlers.
 */
package com.bo.hooked.share.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.service.account.bean.UserInfoBean;
import com.bo.hooked.service.account.service.IAccountService;
import com.bo.hooked.service.config.bean.ResConfigBean;
import com.bo.hooked.service.config.bean.ShareImgBean;
import com.bo.hooked.service.main.service.IAppService;
import com.bo.hooked.service.share.ShareTextBean;
import com.bo.hooked.share.R;
import com.bo.hooked.share.utils.QRCodeUtils;

import app.share.PlatformShare;
import app.toast.ToastUtils;
import locator.ServiceLocator;

/**
 * Poster share page (/share/poster/activity): the poster image of the config (female or male by
 * the user's gender) with a QR code of shareUrl; save puts the poster in the gallery, share hands
 * the text and link to the system share sheet.
 */
public class PosterShareActivity extends BaseActivity {

    private ShareTextBean shareTextBean;
    private View posterView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_poster);
        // A missing extra gives a null text or URL, and the link view and QR code receive that
        // value unchanged.
        shareTextBean = new ShareTextBean().setShareText(getIntent().getStringExtra("shareText"))
                .setShareUrl(getIntent().getStringExtra("shareUrl"));
        posterView = findViewById(R.id.share_poster_container);
        ((TextView) findViewById(R.id.share_tv_poster_link)).setText(shareTextBean.getShareUrl());
        ((ImageView) findViewById(R.id.share_iv_poster_qrcode)).setImageBitmap(QRCodeUtils.createQRCode(
                shareTextBean.getShareUrl(), getResources().getDimensionPixelSize(R.dimen.share_qrcode_size)));
        String posterUrl = getPosterUrl();
        // With no poster URL the image view keeps its layout default and nothing is loaded.
        if (!TextUtils.isEmpty(posterUrl)) {
            ImageLoader.loadImageDefault(this, posterUrl, (ImageView) findViewById(R.id.share_iv_poster));
        }
        findViewById(R.id.share_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_btn_poster_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePoster();
            }
        });
        findViewById(R.id.share_btn_poster_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null, so the outcome of this share is not observed here.
                PlatformShare.share(PosterShareActivity.this, shareTextBean, null);
            }
        });
    }

    /** The female poster for a female user ("2"), else the male one; null without a config. */
    private String getPosterUrl() {
        // No config or no shareImgList leads to a null poster URL.
        ResConfigBean resConfig = ServiceLocator.getInstance().getService(IAppService.class).getResConfig();
        ShareImgBean shareImg = resConfig == null ? null : resConfig.getShareImgList();
        if (shareImg == null) {
            return null;
        }
        UserInfoBean user = ServiceLocator.getInstance().getService(IAccountService.class).getUserInfo();
        // Gender is compared as a string. Only "2" picks the female poster, and any other value or
        // a missing user falls back to the male one.
        return user != null && TextUtils.equals(user.getGender(), "2") ? shareImg.getPosterFeMaleImg() : shareImg.getPosterMaleImg();
    }

    private void savePoster() {
        // Width and height are kept at least 1 because createBitmap rejects zero, which an
        // unmeasured view reports. The bitmap is then 1 by 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(posterView.getWidth(), 1), Math.max(posterView.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // draw renders the container and its children as they look at this moment, including the
        // loaded poster and the QR code.
        posterView.draw(new Canvas(bitmap));
        String saved = null;
        try {
            // insertImage returns the stored image's URI string, or null on failure. The share URL
            // is used as the image description.
            saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "hooked_poster", shareTextBean.getShareUrl());
        } catch (Throwable ignore) {
        }
        // A thrown error leaves saved null, so any kind of failure shows the failure toast.
        ToastUtils.showToast(this, getString(saved != null ? R.string.share_poster_save_success : R.string.share_poster_save_failed));
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/share/poster/activity";
    }
}
