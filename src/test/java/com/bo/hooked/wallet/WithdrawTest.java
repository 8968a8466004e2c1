/*
 * Robolectric tests of the withdraw dialog that the wallet service hands out, run against the
 * WithBackend backend. setUp logs an account in, builds a FragmentActivity and fetches the wallet
 * service. Each test opens the form through openForm, which waits for the wallet list, and fills
 * it through fill, which picks a wallet cell and types the name and account. One test enables the
 * rewarded video and checks the success dialog, the balance, the recorded withdrawal and how the
 * dialog survives recreation. The other checks the form's validation toasts and a refusal from the
 * backend over a low balance.
 */
package com.bo.hooked.wallet;

import static com.bo.hooked.wallet.WalletTestSupport.await;
import static com.bo.hooked.host.Toasts.lastToast;
import static com.bo.hooked.wallet.WalletTestSupport.pumpUntil;
import static com.bo.hooked.wallet.WalletTestSupport.shown;
import static com.bo.hooked.wallet.WalletTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bo.hooked.advert.service.IAdService;
import com.bo.hooked.backend.BackendServer;
import com.bo.hooked.backend.WalletEndpoints;
import com.bo.hooked.host.WithBackend;
import com.bo.hooked.language.framework.LanguageManager;
import com.bo.hooked.service.wallet.IWalletService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import locator.ServiceLocator;

/**
 * Withdrawal as the tap-reward popup starts it: the wallet service hands out the withdraw dialog
 * for the amount; the form, the rewarded video, the backend's withdrawal and its success dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends WithBackend {
    /**
     * Backend user whose gold balance each test sets and then reads back.
     */
    private BackendServer.User account;
    /**
     * Kept so the success test can recreate the activity.
     */
    private ActivityController<FragmentActivity> controller;
    /**
     * Reassigned after recreation, because the old instance is gone.
     */
    private FragmentActivity host;
    private IWalletService wallet;

    @Before
    public void setUp() throws Exception {
        account = WalletTestSupport.logIn(backend);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        wallet = await(() -> ServiceLocator.getInstance().getService(IWalletService.class));
    }

    @Test
    public void withdrawalAfterTheRewardedVideoShowsTheBackendsResult() throws Exception {
        // Balances are counted in GOLD_SCALE units. Withdrawing 25 from 100 should leave 75, as
        // asserted below.
        account.gold.set(100 * BackendServer.GOLD_SCALE);
        // Changes shared backend config, so the finally block sets it back to "0" for later tests.
        backend.getAbConfig().put("withdrawHasAd", "1");
        // The saved language outlives this test, so the finally block restores English. The
        // strings asserted below are the ones shown in this setting.
        LanguageManager.saveLanguage(LanguageManager.LanguageType.INDONESIAN);
        try {
            IAdService ads = await(() -> ServiceLocator.getInstance().getService(IAdService.class));
            ads.preloadAd(host);
            // The ad has to be loaded before submitting, so the withdrawal can go through the
            // rewarded video.
            pumpUntil(ads::isAdEnabled);

            // An empty amount yields no dialog.
            assertNull(wallet.createWalletDialog(""));
            Dialog form = openForm("25.00");
            // The wallet at index 0 is the one the success subtitle names.
            fill(form, 0, "Budi", "081234567890");
            form.findViewById(R.id.iv_bg_btn).performClick();

            Dialog success = shown(host, "WithdrawalSuccessDialogTag");
            assertEquals("Withdrawal submitted", text(success.findViewById(R.id.tv_title)));
            assertEquals("25.00", text(success.findViewById(R.id.tv_amount)));
            assertEquals("To DANA 081234567890", text(success.findViewById(R.id.tv_sub_title)));
            assertEquals(75 * BackendServer.GOLD_SCALE, account.gold.get());
            // Takes the entry at index 0 of the backend's recorded withdrawals.
            WalletEndpoints.Withdrawal last = WalletEndpoints.of(backend).getWithdrawals().get(0);
            assertEquals("Budi", last.payeeName);
            // Turning the device makes the screen and the dialog anew, with the same result.
            host = controller.recreate().get();
            assertEquals("25.00", text(shown(host, "WithdrawalSuccessDialogTag").findViewById(R.id.tv_amount)));
        } finally {
            LanguageManager.saveLanguage(LanguageManager.LanguageType.ENGLISH);
            backend.getAbConfig().put("withdrawHasAd", "0");
        }
    }

    @Test
    public void theFormAndTheBalanceRefuseAWithdrawal() throws Exception {
        // Ten units is less than the 25 requested, so only the backend can refuse.
        account.gold.set(10 * BackendServer.GOLD_SCALE);
        Dialog form = openForm("25.00");
        View submit = form.findViewById(R.id.iv_bg_btn);

        // Nothing is selected or typed yet, so the form asks for a wallet first.
        submit.performClick();
        assertEquals(host.getString(R.string.wallet_withdraw_tips_select_wallet), lastToast());

        // The wallet at index 1 is now selected, but the form turns down the short account id with
        // the input-id tip.
        fill(form, 1, "Budi", "12345");
        submit.performClick();
        assertEquals(host.getString(R.string.wallet_withdraw_tips_input_id), lastToast());

        // The form is right, but the balance holds 10 of the 25: the backend refuses.
        ((EditText) form.findViewById(R.id.et_account)).setText("081234567890");
        submit.performClick();
        // The refusal comes back from the backend asynchronously, so the test waits for its toast.
        pumpUntil(() -> "Insufficient balance".equals(lastToast()));
        assertNull(host.getSupportFragmentManager().findFragmentByTag("WithdrawalSuccessDialogTag"));
        // The balance is untouched because the backend refused the withdrawal.
        assertEquals(10 * BackendServer.GOLD_SCALE, account.gold.get());
    }

    /** Opens the withdraw dialog the service hands out, once the backend's form data is in. */
    private Dialog openForm(String amount) throws Exception {
        DialogFragment dialog = wallet.createWalletDialog(amount);
        dialog.show(host.getSupportFragmentManager(), "WithdrawIDDialogTag");
        final Dialog form = shown(host, "WithdrawIDDialogTag");
        final RecyclerView wallets = form.findViewById(R.id.rv_withdraw);
        // The form counts as loaded once the list adapter reports three wallets.
        pumpUntil(() -> wallets.getAdapter() != null && wallets.getAdapter().getItemCount() == 3);
        assertEquals(amount, text(form.findViewById(R.id.tv_amount)));
        return form;
    }

    private static void fill(Dialog form, int walletIndex, String name, String accountId) throws Exception {
        final RecyclerView wallets = form.findViewById(R.id.rv_withdraw);
        // A row has no view holder until the list has been laid out. An exact width of 1080 with
        // an unspecified height lets the list lay out every row, so the cell at walletIndex gets a
        // holder.
        if (wallets.findViewHolderForAdapterPosition(walletIndex) == null) {
            wallets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            wallets.layout(0, 0, 1080, wallets.getMeasuredHeight());
        }
        RecyclerView.ViewHolder cell = wallets.findViewHolderForAdapterPosition(walletIndex);
        assertTrue(cell != null);
        // Clicking the cell selects that wallet before the text fields are filled in.
        cell.itemView.performClick();
        ((EditText) form.findViewById(R.id.et_real_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_account)).setText(accountId);
    }
}
