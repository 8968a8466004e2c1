/*
 * Tests the staking screen against the backend's vault. Before each test a user is logged in with
 * 50,000 gold, the screen is built, and the main looper is pumped until the available amount
 * shows. Tests type an amount, tap deposit or withdraw, wait for the resulting dialog through
 * WalletTestSupport.shown, and compare the screen's texts with the backend balance, which is kept
 * in GOLD_SCALE units. After each test the APY is set back, since the backend is shared.
 */
package com.bo.hooked.wallet;

import static com.bo.hooked.host.Toasts.lastToast;
import static com.bo.hooked.wallet.WalletTestSupport.pumpUntil;
import static com.bo.hooked.wallet.WalletTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.WalletEndpoints;
import com.bo.hooked.common.util.PriceFormatter;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.wallet.ui.activity.StakingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The staking screen (/wallet/staking/activity) against the backend's vault: deposit from the
 * gold available, the yield ticking each second, and the amounts the screen and the backend
 * refuse.
 */
@RunWith(RobolectricTestRunner.class)
public class StakingTest extends WithBackend {
    private BackendServer.User account;
    private ActivityController<StakingActivity> controller;
    private StakingActivity screen;

    @Before
    public void openScreen() throws Exception {
        account = WalletTestSupport.logIn(backend);
        // Balances are stored scaled by GOLD_SCALE; 50,000 here is what the screen formats as
        // "50,000.00".
        account.gold.set(50000 * BackendServer.GOLD_SCALE);
        controller = Robolectric.buildActivity(StakingActivity.class).setup();
        screen = controller.get();
        // The screen loads the balance from the backend, so the looper is pumped until the
        // formatted amount appears.
        pumpUntil(() -> "50,000.00".equals(text(R.id.wallet_tv_available)));
    }

    @After
    public void resetApy() {
        // The APY lives on the backend and outlasts the test, so it is set back to "12" for the
        // next test.
        WalletEndpoints.of(backend).apyPercent = "12";
    }

    @Test
    public void depositMovesGoldFromAvailableToStakedAndTheYieldTicks() throws Exception {
        // 3,153,600 % a year: 20,000 staked earn 20 coins a second.
        WalletEndpoints.of(backend).apyPercent = "3153600";
        Dialog done = deposit("20000");
        assertEquals("20,000.00", WalletTestSupport.text(done.findViewById(R.id.tv_amount)));
        assertEquals("20,000.00", text(R.id.wallet_tv_staking));
        assertEquals("30,000.00", text(R.id.wallet_tv_available));
        // The backend holds 50,000 − 20,000 = 30,000 gold, in GOLD_SCALE units.
        assertEquals(30000 * BackendServer.GOLD_SCALE, account.gold.get());

        String yield = text(R.id.wallet_tv_yield);
        // Each pump round moves the looper clock a second, which lets the yield tick until its
        // text changes.
        pumpUntil(() -> !yield.equals(text(R.id.wallet_tv_yield)));
        // Separators are stripped so the two yields compare as plain numbers.
        assertTrue(PriceFormatter.greater(text(R.id.wallet_tv_yield).replace(",", ""), yield.replace(",", "")));
    }

    @Test
    public void depositOfNothingOrMoreThanAvailableIsRefusedOnScreen() {
        // An empty amount is refused by the screen's toast before any deposit is made.
        amount("");
        screen.findViewById(R.id.wallet_tv_deposit).performClick();
        assertEquals(screen.getString(R.string.wallet_stake_deposit_tips_amount_empty), lastToast());

        // One hundredth over the 50,000 available is refused, and the backend balance stays whole.
        amount("50000.01");
        screen.findViewById(R.id.wallet_tv_deposit).performClick();
        assertEquals(screen.getString(R.string.wallet_stake_deposit_tips_amount_over), lastToast());
        assertEquals(50000 * BackendServer.GOLD_SCALE, account.gold.get());
    }

    @Test
    public void withdrawOverTheStakedAmountIsRefused() throws Exception {
        // Deposits 100 and closes its success dialog, leaving 100 staked and 49,900 available.
        deposit("100").findViewById(R.id.tv_confirm).performClick();

        amount("500");
        screen.findViewById(R.id.wallet_tv_withdraw).performClick();
        shown(screen, "ConfirmWithdrawDialog").findViewById(R.id.tv_confirm).performClick();
        // This refusal comes from the backend and is shown as a toast, so the looper is pumped
        // until it appears.
        pumpUntil(() -> "The amount is more than your staked gold".equals(lastToast()));
        assertEquals("100.00", text(R.id.wallet_tv_staking));
        // The refused withdrawal leaves 50,000 − 100 = 49,900 gold.
        assertEquals(49900 * BackendServer.GOLD_SCALE, account.gold.get());
    }

    @Test
    public void withdrawConfirmedAfterTheScreenIsRecreatedIsMade() throws Exception {
        deposit("100").findViewById(R.id.tv_confirm).performClick();

        amount("40");
        screen.findViewById(R.id.wallet_tv_withdraw).performClick();
        shown(screen, "ConfirmWithdrawDialog");
        // Turning the device makes the screen and its dialog anew.
        screen = controller.recreate().get();
        // The recreated screen's restored confirm dialog must still carry out the withdrawal.
        shown(screen, "ConfirmWithdrawDialog").findViewById(R.id.tv_confirm).performClick();
        shown(screen, "WithdrawSuccessDialog");
        assertEquals("60.00", text(R.id.wallet_tv_staking));
        // 100 − 40 = 60 stays staked and 49,900 + 40 = 49,940 gold returns.
        assertEquals(49940 * BackendServer.GOLD_SCALE, account.gold.get());
    }

    private Dialog deposit(String amount) throws Exception {
        amount(amount);
        screen.findViewById(R.id.wallet_tv_deposit).performClick();
        return shown(screen, "DepositSuccessDialog");
    }

    private void amount(String amount) {
        ((EditText) screen.findViewById(R.id.wallet_et_amount)).setText(amount);
    }

    private String text(int id) {
        return WalletTestSupport.text(screen.findViewById(id));
    }
}
