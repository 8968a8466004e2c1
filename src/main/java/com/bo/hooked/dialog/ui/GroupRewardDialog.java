/*
 * Reward popup at the top of the screen with a title image, a subtitle, a jump button, and either
 * a gold or a cash amount chosen by the bean's type. The jump button opens the target URL by
 * prefix, reports the popup as shown and dismisses it; the close icon only dismisses.
 */
package com.bo.hooked.dialog.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import app.navigation.Router;

import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.dialog.R;
import com.bo.hooked.dialog.api.bean.GroupRewardBean;
import com.bo.hooked.service.dialog.ui.BasePopup;

import viewhelper.ViewHelper;

public class GroupRewardDialog extends BasePopup<GroupRewardBean> {
    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_group_reward;
    }

    @Override
    protected Dialog createDialog(View view) {
        Dialog dialog = super.createDialog(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
        }
        return dialog;
    }

    @Override
    protected void bindContent(ViewHelper helper, GroupRewardBean bean) {
        int jump = R.id.tv_jump;
        helper.setOnClickListener(jump, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an empty target URL the button still reports and dismisses, acting
                        // as a plain close.
                        if (bean != null && !TextUtils.isEmpty(bean.getTargetUrl())) {
                            Router router = new Router(getViewContext());
                            router.openByPrefix(bean.getTargetUrl());
                        }
                        reportShown();
                        dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        helper.setText(jump, bean.getBtnText())
                .setText(R.id.tv_subtitle, bean.getSubTitle());

        // The bean's title string is loaded as an image here rather than set as text.
        ImageLoader.loadImageDefault(getViewContext(), bean.getTitle(), (ImageView) helper.getView(R.id.iv_title));

        // Type "1" shows the gold group with the formatted amount after a "+" sign. Type "2" shows
        // the cash group without a sign. Any other type changes neither group's visibility.
        if (TextUtils.equals(bean.getType(), "1")) {
            helper.setVisibility(R.id.group_gold, View.VISIBLE)
                    .setVisibility(R.id.group_cash, View.GONE)
                    .setText(R.id.tv_amount, "+" + PriceFormatter.formatInteger(bean.getAmount()));
        } else if (TextUtils.equals(bean.getType(), "2")) {
            helper.setVisibility(R.id.group_gold, View.GONE)
                    .setVisibility(R.id.group_cash, View.VISIBLE)
                    .setText(R.id.tv_cash_amount, PriceFormatter.formatInteger(bean.getAmount()));
        }

    }
}
