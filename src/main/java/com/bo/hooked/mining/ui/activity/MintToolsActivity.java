/*
 * Loads mint data through the presenter on creation and again each time MintDialog is dismissed.
 * showMintInfo takes the first list entry as the current tool and the second as the next one.
 * fromItem and toItem are shared by showMintInfo and mint, so a tap on mint uses whatever the last
 * reply set, or null before any reply arrives. The price text and whether a mint is allowed both
 * come from the same MintItemChecker tests.
 */
package com.bo.hooked.mining.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.mining.R;
import com.bo.hooked.mining.api.beans.MintInfoBean;
import com.bo.hooked.mining.api.beans.MintItemBean;
import com.bo.hooked.mining.ui.dialog.MintDialog;
import com.bo.hooked.mining.view.IMintView;

import mining.validation.MintItemChecker;
import s4.MintPresenter;

/**
 * Mint tools screen (/mining/mint/tools): the current tool and the next one with its price; minting
 * plays MintDialog while the server mints, then reloads the list.
 */
public class MintToolsActivity extends BaseActivity<MintPresenter> implements IMintView {

    /**
     * Current tool: list entry 0, or null when the list is missing or empty.
     */
    private MintItemBean fromItem;
    /**
     * Next tool: list entry 1, or null when the list has fewer than two entries.
     */
    private MintItemBean toItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mining_activity_mint_tools);
        getViewFinder().setOnClickListener(R.id.tv_mint, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mint();
            }
        });
        presenter.requestMintInfo();
    }

    /**
     * Only a next tool the checker accepts (a hook price, with or without gold) is sent.
     */
    private void mint() {
        // Either checker case is enough. When neither holds, only the message is shown and no
        // dialog opens.
        if (!MintItemChecker.hasPriceAndHook(toItem) && !MintItemChecker.isHookOnly(toItem)) {
            getDialogProvider().showResource(R.string.mining_mint_unavailable);
            return;
        }
        MintDialog dialog = MintDialog.newInstance(fromItem, toItem, new MintDialog.DismissListener() {
            @Override
            public void onDismissed() {
                // Reloading after every dismissal refreshes the balance and tools shown.
                presenter.requestMintInfo();
            }
        });
        // If newInstance returns null, nothing is shown and no reload follows.
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), "mint_dialog");
        }
    }

    @Override
    public void hideLoading2() {
        hideLoading();
    }

    @Override
    public void showMintInfo(MintInfoBean dataBean) {
        // The size checks give null instead of an exception for a missing or short list. For
        // example, one entry sets fromItem and leaves toItem null.
        fromItem = dataBean.getList() != null && dataBean.getList().size() > 0 ? dataBean.getList().get(0) : null;
        toItem = dataBean.getList() != null && dataBean.getList().size() > 1 ? dataBean.getList().get(1) : null;
        getViewFinder().setText(R.id.tv_available_gold, dataBean.getAvailableGold())
                .setText(R.id.tv_mint, dataBean.getBtnText())
                .setText(R.id.tv_welfare, dataBean.getWelfareText());
        if (fromItem != null) {
            ImageLoader.loadImageDefault(this, fromItem.getToolsIcon(), (ImageView) getViewFinder().findView(R.id.iv_old_tools));
            getViewFinder().setText(R.id.tv_left_label, fromItem.getSpeed());
        }
        // The price is both parts joined as "price + hook", the hook alone, or empty. The same two
        // checks decide in mint whether a tap is accepted.
        String price = "";
        if (MintItemChecker.hasPriceAndHook(toItem)) {
            price = toItem.getPrice() + " + " + toItem.getHook();
        } else if (MintItemChecker.isHookOnly(toItem)) {
            price = toItem.getHook();
        }
        // With no next tool the right label is cleared, but the new tool image keeps whatever it
        // showed before.
        getViewFinder().setText(R.id.tv_price, price)
                .setText(R.id.tv_right_label, toItem != null ? toItem.getSpeed() : "");
        if (toItem != null) {
            ImageLoader.loadImageDefault(this, toItem.getToolsIcon(), (ImageView) getViewFinder().findView(R.id.iv_new_tools));
        }
    }

    @Override
    public void showMintError() {
        // Only the price text changes on failure, and fromItem and toItem keep the items from the
        // last successful reply.
        getViewFinder().setText(R.id.tv_price, getString(R.string.mining_mint_load_failed));
    }

    @Nullable
    @Override
    public String getRoutePath() {
        return "/mining/mint/tools";
    }
}
