/*
 * Staking screen that reads the vault from StakingPresenter and sends deposits and withdrawals
 * back to it, both keyed on the trimmed text of one amount field. Deposit goes straight to the
 * presenter. Withdraw first shows ConfirmWithdrawDialog and calls the presenter only from
 * onConfirm. Results come back through showVault, updateYield, the two success callbacks and
 * showError. The error view doubles as a retry button. onDestroy resets the presenter before the
 * base class tears down.
 */
package com.bo.hooked.wallet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bo.hooked.common.ui.BaseActivity;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.wallet.R;
import com.bo.hooked.wallet.api.bean.StakingVaultBean;
import com.bo.hooked.wallet.ui.dialog.stake.ConfirmWithdrawDialog;
import com.bo.hooked.wallet.ui.dialog.stake.DepositSuccessDialog;
import com.bo.hooked.wallet.ui.dialog.stake.WithdrawSuccessDialog;
import com.bo.hooked.wallet.view.IStakingView;

import app.wallet.presenter.StakingPresenter;

/**
 * Staking (/wallet/staking/activity): the staked gold, a yield that ticks each second, the APY and
 * the gold available; an amount is deposited into the vault, or withdrawn after a confirmation.
 */
@Route(path = "/wallet/staking/activity")
public class StakingActivity extends BaseActivity<StakingPresenter> implements IStakingView,
        ConfirmWithdrawDialog.WithdrawConfirmListener {

    /**
     * All assigned in onCreate. The presenter callbacks write into them, so they must not run
     * before onCreate has set them.
     */
    private TextView tvStaking;
    private TextView tvYield;
    private TextView tvApy;
    private TextView tvAvailable;
    private TextView tvError;
    private EditText etAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity_staking);
        tvStaking = findViewById(R.id.wallet_tv_staking);
        tvYield = findViewById(R.id.wallet_tv_yield);
        tvApy = findViewById(R.id.wallet_tv_apy);
        tvAvailable = findViewById(R.id.wallet_tv_available);
        tvError = findViewById(R.id.wallet_tv_error);
        etAmount = findViewById(R.id.wallet_et_amount);
        findViewById(R.id.wallet_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.wallet_tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openDetail();
            }
        });
        findViewById(R.id.wallet_tv_deposit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No check happens here, so empty or non-numeric text reaches the presenter as it
                // is.
                presenter.deposit(getAmount());
            }
        });
        findViewById(R.id.wallet_tv_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity passes itself as the listener, so nothing is sent until onConfirm
                // runs.
                ConfirmWithdrawDialog.newInstance(StakingActivity.this)
                        .show(getSupportFragmentManager(), "ConfirmWithdrawDialog");
            }
        });
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before reloading, so another failure shows it again through showError,
                // and a hidden view takes no second tap.
                tvError.setVisibility(View.GONE);
                presenter.loadStake(true);
            }
        });
        // The same loadStake(true) call the retry uses, so a retry repeats the first load exactly.
        presenter.loadStake(true);
    }

    /**
     * The confirm dialog finds the activity again after a recreation, and the amount field keeps
     * its text.
     */
    @Override
    public void onConfirm() {
        // Reads the field when the user confirms, not when the withdraw button was tapped.
        presenter.withdraw(getAmount());
    }

    private String getAmount() {
        // Trimmed so surrounding spaces never reach the presenter. An empty field gives an empty
        // string.
        return etAmount.getText().toString().trim();
    }

    @Override
    public void showVault(StakingVaultBean bean) {
        // Clears any stale error first, since fresh data means the last load succeeded.
        tvError.setVisibility(View.GONE);
        tvStaking.setText(PriceFormatter.formatTwoDecimals(bean.getStakingGold()));
        tvYield.setText(PriceFormatter.formatTwoDecimals(bean.getYieldGold()));
        // The APY string goes into the resource format unchanged, so any percent sign must come
        // from the resource or from the value.
        tvApy.setText(getString(R.string.wallet_stake_apy_value, bean.getAnnualAPY()));
        tvAvailable.setText(PriceFormatter.formatTwoDecimals(bean.getAvailableStakingGold()));
    }

    @Override
    public void updateYield(String yieldGold) {
        // Replaces only the yield text. The other figures keep the values from the last showVault.
        tvYield.setText(PriceFormatter.formatTwoDecimals(yieldGold));
    }

    @Override
    public void onDepositSuccess(String amount) {
        // The field is cleared before the dialog opens, so a second tap cannot resend the same
        // amount.
        etAmount.setText("");
        DepositSuccessDialog.newInstance(amount).show(getSupportFragmentManager(), "DepositSuccessDialog");
    }

    @Override
    public void onWithdrawSuccess(String amount) {
        etAmount.setText("");
        WithdrawSuccessDialog.newInstance(amount).show(getSupportFragmentManager(), "WithdrawSuccessDialog");
    }

    @Override
    public void showError() {
        // Only reveals the error view. Figures already on screen stay there.
        tvError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The null check keeps teardown from failing when no presenter was set. reset runs before
        // super.onDestroy, while the activity is still alive.
        if (presenter != null) {
            presenter.reset();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public String getRoutePath() {
        // Same path as the @Route annotation on the class.
        return "/wallet/staking/activity";
    }
}
