/*
 * Retrofit declaration of the wallet calls, each a POST that returns an RxJava Observable of
 * ApiResult. The three staking calls all answer with a StakingVaultBean, and the calls with a body
 * take a RequestBody the caller has already built. getInstance hands out one shared proxy, built
 * lazily in the Holder class.
 */
package walletapi;

import com.bo.hooked.common.biz.api.bean.ApiResult;
import com.bo.hooked.wallet.api.bean.StakingVaultBean;
import com.bo.hooked.wallet.api.bean.WithdrawIDBean;
import com.bo.hooked.wallet.api.bean.WithdrawResultBean;

import config.ApiConfig;
import io.reactivex.Observable;
import net.jalvovia.ConverterFactory;
import net.jalvovia.RetrofitBuilder;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Wallet endpoints: the staking vault, deposit into and withdraw from it, and the withdrawal of
 * gold to an e-wallet with its form data.
 */
public interface WalletApi {

    @POST("/hooked-wallet/staking/vault")
    Observable<ApiResult<StakingVaultBean>> getStake();

    /**
     * Deposit and withdraw answer with the same StakingVaultBean type that getStake reads.
     */
    @POST("/hooked-wallet/staking/deposit")
    Observable<ApiResult<StakingVaultBean>> depositGolds(@Body RequestBody body);

    @POST("/hooked-wallet/staking/withdraw")
    Observable<ApiResult<StakingVaultBean>> withdrawGolds(@Body RequestBody body);

    @POST("/hooked-wallet/withdraw/info")
    Observable<ApiResult<WithdrawIDBean>> getWithdrawInfo(@Body RequestBody body);

    @POST("/hooked-wallet/withdraw/apply")
    Observable<ApiResult<WithdrawResultBean>> withdrawToWallet(@Body RequestBody body);

    static WalletApi getInstance() {
        return Holder.api;
    }

    /** Builds the client once, on first use. */
    final class Holder {
        /**
         * The base URL is read when Holder is first initialized, so a later change to ApiConfig's
         * base URL doesn't reach this instance.
         */
        private static final WalletApi api = RetrofitBuilder.buildRetrofit(ApiConfig.getBaseUrl(),
                ConverterFactory.getReportingClient()).create(WalletApi.class);

        private Holder() {
        }
    }
}
