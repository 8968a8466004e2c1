/*
 * Collects what a withdrawal needs: a payout wallet picked from a three-column grid, a payee name
 * and an account number. It then hands these to WithdrawPresenter. On view creation it wires the
 * buttons and grid and asks the presenter for withdrawal info. The presenter answers through the
 * IWithdrawIDView callbacks: showWithdrawId fills labels and cells, and showWithdrawResult arrives
 * after submission. The chosen wallet is state shared between the grid cells, which change it, and
 * submitWithdraw, which validates and sends it.
 */
package com.bo.hooked.wallet.ui.dialog.withdraw;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.common.dialog.BaseDialogFragment;
import com.bo.hooked.common.mvp.presenter.PresenterProviders;
import com.bo.hooked.common.ui.framework.widget.JFConstraintLayout;
import com.bo.hooked.common.util.DialogUtils;
import com.bo.hooked.common.util.ImageLoader;
import com.bo.hooked.report.spi.service.IReportService;
import com.bo.hooked.wallet.R;
import com.bo.hooked.wallet.api.bean.WithdrawIDBean;
import com.bo.hooked.wallet.api.bean.WithdrawResultBean;
import com.bo.hooked.wallet.api.bean.WithdrawWalletBean;
import com.bo.hooked.wallet.view.IWithdrawIDView;
import com.zq.view.recyclerview.adapter.cell.CellAdapter;
import com.zq.view.recyclerview.viewholder.RVViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.BindableItem;
import app.adapter.Item;
import app.adapter.ItemBinder;

import app.wallet.presenter.WithdrawPresenter;

import report.events.EventFactory;

import locator.ServiceLocator;

public class WithdrawIDDialog extends BaseDialogFragment implements IWithdrawIDView {

    /**
     * Set in onDialogViewCreated before loadWithdrawInfo, so it exists whenever the view callbacks
     * run.
     */
    private WithdrawPresenter presenter;

    private CellAdapter adapter;
    /**
     * Set only by selectWallet, so it stays null until the user taps a cell, even if a wallet
     * arrives already checked from the bean.
     */
    private WithdrawWalletBean selectedWallet;
    /**
     * Non-empty when the dialog is created through newInstance; after recreation it is read back
     * from the arguments in onDialogViewCreated.
     */
    private String amount;

    private void bindClickListeners() {
        getViewHolder()
                .setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_bg_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitWithdraw();
                    }
                });
    }

    /**
     * Labels and the prefilled payee fields come from the server bean, while tv_amount shows the
     * amount this dialog was created with.
     */
    private void bindData(WithdrawIDBean withdrawIDBean) {
        getViewHolder()
                .setText(R.id.tv_amount_label, withdrawIDBean.getAmountTitle())
                .setText(R.id.tv_account_label, withdrawIDBean.getAccountTitle())
                .setText(R.id.tv_title, withdrawIDBean.getWalletTitle())
                .setText(R.id.tv_withdraw, withdrawIDBean.getBtnText())
                .setText(R.id.tv_amount, getAmount())
                .setText(R.id.et_real_name, withdrawIDBean.getPayeeName())
                .setText(R.id.et_account, withdrawIDBean.getPayeeAccount());
        // Replaces every cell; this relies on the adapter that onDialogViewCreated creates before
        // loading starts.
        List<Item> cells = buildWalletCells(withdrawIDBean);
        adapter.setItems(cells);
        // A play-video icon is drawn left of the button text when the presenter reports a reward
        // video, and it is cleared otherwise so a rebind never leaves a stale icon.
        if (presenter.hasRewardVideo()) {
            getViewHolder().setCompoundDrawables(R.id.tv_withdraw, ContextCompat.getDrawable(getViewContext(), R.drawable.common_icon_play_video), null, null, null);
        } else {
            getViewHolder().setCompoundDrawables(R.id.tv_withdraw, null, null, null, null);
        }
    }

    /**
     * Each cell draws its state from the wallet's checked flag, so a selection is shown by
     * flipping flags and rebinding, not by touching views. An empty label is hidden. The checked
     * wallet gets the highlight stroke and the select icon; every other wallet gets a black stroke
     * and no icon.
     */
    private List<Item> buildWalletCells(WithdrawIDBean withdrawIDBean) {
        return BindableItem.createItemList(
                R.layout.wallet_cell_withdraw_method,
                withdrawIDBean.getWalletList(),
                new ItemBinder<WithdrawWalletBean>() {
                    @Override
                    public void bind(RVViewHolder holder, final WithdrawWalletBean wallet) {
                        holder.setText(R.id.tv_name, wallet.getName());
                        if (!TextUtils.isEmpty(wallet.getLabel())) {
                            holder.setText(R.id.tv_label, wallet.getLabel()).setVisibility(R.id.tv_label, View.VISIBLE);
                        } else {
                            holder.setVisibility(R.id.tv_label, View.GONE);
                        }
                        ImageLoader.loadImageDefault(getViewContext(), wallet.getLogo(), (ImageView) holder.findView(R.id.iv_logo));
                        JFConstraintLayout layout = (JFConstraintLayout) holder.findView(R.id.cl_content);
                        if (wallet.isChecked()) {
                            layout.setStroke(Color.parseColor("#FFFE540A"));
                            holder.setVisibility(R.id.iv_select_icon, View.VISIBLE);
                        } else {
                            layout.setStroke(Color.BLACK);
                            holder.setVisibility(R.id.iv_select_icon, View.GONE);
                        }
                        // Each rebind replaces the click listener, which captures the wallet bound
                        // at this position.
                        holder.getView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                selectWallet(wallet);
                            }
                        });
                    }
                });
    }

    /**
     * Returns null for a null or empty amount, so callers must check before showing. The amount
     * also goes into the arguments, which outlive the field when the system recreates the
     * fragment.
     */
    public static WithdrawIDDialog newInstance(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        WithdrawIDDialog dialog = new WithdrawIDDialog();
        Bundle args = new Bundle();
        args.putString("amount", amount);
        dialog.setArguments(args);
        dialog.setAmount(amount);
        return dialog;
    }

    /**
     * Sends app_187 with the wallet name and platform, or with an empty map when no wallet is
     * selected.
     */
    private void reportSubmit() {
        Map<String, Object> params = new HashMap<>();
        if (selectedWallet != null) {
            params.put("walletName", selectedWallet.getName());
            params.put("walletPlatform", selectedWallet.getPayPlatform());
        }
        ServiceLocator.getInstance().getService(IReportService.class)
                .reportEventImmediately(EventFactory.createAppEvent("app_187", params));
    }

    private void reportPageShow() {
        ServiceLocator.getInstance().getService(IReportService.class)
                .reportEventImmediately(EventFactory.createAppEvent("app_186", null));
    }

    /**
     * Clears the old flag before setting the new one, so at most one tapped wallet is checked;
     * tapping the same wallet again leaves it checked. notifyDataSetChanged redraws every cell
     * from the flags.
     */
    private void selectWallet(WithdrawWalletBean wallet) {
        if (selectedWallet != null) {
            selectedWallet.setChecked(false);
        }
        selectedWallet = wallet;
        selectedWallet.setChecked(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks run in order and stop at the first failure, each with its own message: amount,
     * wallet, pay type, name, then account. Only when all of them pass does it call the presenter
     * and report app_187. Nothing dismisses here; that waits for showWithdrawResult.
     */
    private void submitWithdraw() {
        if (TextUtils.isEmpty(amount)) {
            return;
        }
        if (selectedWallet == null) {
            getDialogProvider().showText(getString(R.string.wallet_withdraw_tips_select_wallet));
            return;
        }
        // A wallet whose pay type is 999 is not submitted; a fixed message is shown instead.
        if (TextUtils.equals(selectedWallet.getPayType(), "999")) {
            getDialogProvider().showText("Saluran penarikan sedang dibuka, jadi harap di pantau terus");
            return;
        }
        String name = ((EditText) getViewHolder().findView(R.id.et_real_name)).getText().toString();
        if (TextUtils.isEmpty(name)) {
            getDialogProvider().showText(getString(R.string.wallet_withdraw_tips_input_name));
            return;
        }
        String accountId = ((EditText) getViewHolder().findView(R.id.et_account)).getText().toString();
        // matches requires the whole input to fit the pattern: 08 followed by 7 to 12 digits, so 9
        // to 14 characters in all. For example, 0812345678 (08 plus eight digits) passes, while
        // 0812345 (five digits) and 62812345678 fail.
        if (TextUtils.isEmpty(accountId) || !accountId.matches("(08)\\d{7,12}$")) {
            getDialogProvider().showText(getString(R.string.wallet_withdraw_tips_input_id));
            return;
        }
        // The activity is passed along with the form data, and the presenter answers through
        // showWithdrawResult.
        presenter.withdrawWithAd(
                getActivity(),
                amount,
                selectedWallet.getPayPlatform(),
                selectedWallet.getPayType(),
                accountId,
                name
        );
        reportSubmit();
    }

    @Override
    public void showWithdrawId(WithdrawIDBean idBean) {
        bindData(idBean);
    }

    @Override
    public void showWithdrawResult(WithdrawResultBean result) {
        // A null result just closes the form.
        if (result == null) {
            dismiss();
            return;
        }
        // When isPopup is 0, the success dialog is shown on the parent fragment manager, so it
        // stays up after this dialog dismisses. Otherwise a non-empty title is shown as text. The
        // form is dismissed in both cases.
        if (TextUtils.equals(result.getIsPopup(), "0")) {
            WithdrawalSuccessDialog dialog = WithdrawalSuccessDialog.newInstance(result);
            dialog.show(getParentFragmentManager(), "WithdrawalSuccessDialogTag");
        } else if (!TextUtils.isEmpty(result.getTitle())) {
            getDialogProvider().showText(result.getTitle());
        }
        dismiss();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_withdraw_id_dialog;
    }

    @Override
    protected void onDialogViewCreated(View view) {
        // Restores the amount from the arguments when the field was lost to recreation.
        if (amount == null && getArguments() != null) {
            amount = getArguments().getString("amount");
        }
        bindClickListeners();
        // The presenter is set and the adapter attached before loadWithdrawInfo, because bindData
        // uses both.
        presenter = PresenterProviders.getPresenter(this, WithdrawPresenter.class);
        RecyclerView recyclerView = (RecyclerView) getViewHolder().findView(R.id.rv_withdraw);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The decoration must be given the same span count as the GridLayoutManager, 3.
        recyclerView.addItemDecoration(new SpaceItemDecoration(3));
        adapter = new CellAdapter(getViewContext());
        recyclerView.setAdapter(adapter);
        presenter.loadWithdrawInfo();
        reportPageShow();
    }

    @Override
    protected Dialog createDialog(View view) {
        // Back presses and outside taps are ignored, so only the close icon or a result dismisses
        // the form.
        Dialog dialog = DialogUtils.createBottomDialog(getViewContext(), view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Aligns items of the first column left, of the last column right and the rest centered.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Number of columns; each position is mapped to a column by its remainder.
         */
        private int spanCount;

        public SpaceItemDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // With spanCount 3, positions 0 and 3 go left, 2 and 5 go right, and 1 and 4 are
            // centered. A view with no adapter position yields -1, whose remainder in Java is -1,
            // so it is centered. With spanCount 1, every position goes left.
            final int pos = parent.getChildAdapterPosition(view);
            View contentView = view.findViewById(R.id.cl_content);
            // The cast requires the parent of cl_content in the cell layout to be a FrameLayout.
            // Alignment comes from gravity on the content, while outRect keeps the zero offsets
            // set by super.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            if (pos % spanCount == 0) {
                params.gravity = Gravity.LEFT;
            } else {
                if (pos > 0 && (pos + 1) % spanCount == 0) {
                    params.gravity = Gravity.RIGHT;
                } else {
                    params.gravity = Gravity.CENTER;
                }
            }
            contentView.setLayoutParams(params);
        }
    }
}
