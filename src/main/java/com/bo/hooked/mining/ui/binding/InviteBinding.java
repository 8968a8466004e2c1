/*
 * Fills the invite card from the page data's invite section: the reward amount with a card image
 * used as its icon, a title, the jump text on a background image or colour, and a click that opens
 * the target URL. `onPageData` is the only entry point. The card image arrives asynchronously
 * through `ImageLoader` and is attached to the amount text only after the text itself is bound.
 */
package com.bo.hooked.mining.ui.binding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bo.hooked.common.ui.biz.font.ShapeFontTextView;
import com.bo.hooked.common.ui.framework.widget.JFTextView;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.NumberUtils;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MiningPageDataBean;
import com.bo.hooked.mining.api.beans.MiningPageDataBean.InviteRespBean;

public class InviteBinding extends BaseMiningPresenter {

    private void bindInvite(InviteRespBean invite) {
        // A missing invite section leaves the card's views unchanged.
        if (invite == null) return;
        if (invite.getPeso() != null) {
            double coinOld = NumberUtils.toDoubleSafe(invite.getPeso().getAmount());
            String coin;
            // The formatter depends on the amount's value. For example, "12.5" has a fraction and
            // uses `formatTwoDecimals`, while "12" uses `formatInteger`.
            if (NumberUtils.hasFraction(coinOld)) {
                coin = PriceFormatter.formatTwoDecimals(invite.getPeso().getAmount());
            } else {
                coin = PriceFormatter.formatInteger(invite.getPeso().getAmount());
            }
            TextView tv = (TextView) getViewHelper().findView(R.id.tv_invite_coin);
            // A null drawable clears any old icon first; the card bitmap replaces it if loading
            // succeeds, and on failure the amount shows with no icon.
            bindTextAndDrawable(tv, coin, 14, null);
            ImageLoader.loadBitmap(getViewContext(), invite.getCardurl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    Drawable drawable = new BitmapDrawable(getViewContext().getResources(), bitmap);
                    // The bounds come from the bitmap's pixel size, so the icon is drawn at the
                    // image's own size.
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    getViewHelper().setCompoundDrawables(R.id.tv_invite_coin, drawable, null, null, null);
                }

                @Override
                public void onFailed() {

                }
            });
        } else {
            getViewHelper().setText(R.id.tv_invite_coin, "");
        }

        JFTextView tv = (ShapeFontTextView) getViewHelper().findView(R.id.tv_invite_count);
        // With a background URL the image is loaded behind the jump text and the solid colour is
        // cleared to 0 (transparent). Without one, a fixed fill colour is used.
        if (!TextUtils.isEmpty(invite.getBgurl())) {
            ImageLoader.loadBackground(getViewContext(), invite.getBgurl(), getViewHelper().findView(R.id.tv_invite_count));
            tv.setSolidColor(0);
        } else {
            tv.setSolidColor(Color.parseColor("#FFFEF299"));
        }

        getViewHelper().setText(R.id.tv_invite_title, invite.getTitle())
                .setText(R.id.tv_invite_count, invite.getJumpTitle())
                .setOnClickListener(R.id.iv_invite_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is read at click time; an empty one makes the click do nothing.
                        if (!TextUtils.isEmpty(invite.getTargetUrl())) {
                            getRouter().openByPrefix(invite.getTargetUrl());
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPageData(MiningPageDataBean bean) {
        bindInvite(bean.getInviteResp());
    }
}
