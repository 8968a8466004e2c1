/*
 * Holds coin amounts with chained setters; the two string amounts fall back to "0" when they are
 * set to null or empty.
 */
package app.coin;

import android.text.TextUtils;

public class CoinAmountBean {
    private String totalCoin;
    /**
     * A primitive long, so it reads 0 until it is set.
     */
    private long rewardCoin;
    private String walletCoin;

    public long getRewardCoin() {
        return rewardCoin;
    }

    public String getTotalCoin() {
        return totalCoin;
    }

    public String getWalletCoin() {
        return walletCoin;
    }

    public CoinAmountBean setRewardCoin(long rewardCoin) {
        this.rewardCoin = rewardCoin;
        return this;
    }

    public CoinAmountBean setTotalCoin(String totalCoin) {
        // Getters still return null until a setter runs, because only setter calls apply the "0"
        // default.
        this.totalCoin = TextUtils.isEmpty(totalCoin) ? "0" : totalCoin;
        return this;
    }

    public CoinAmountBean setWalletCoin(String walletCoin) {
        this.walletCoin = TextUtils.isEmpty(walletCoin) ? "0" : walletCoin;
        return this;
    }

    @Override
    public String toString() {
        return "CoinAmountBean{" +
                "totalCoin='" + totalCoin + '\'' +
                ", rewardCoin=" + rewardCoin +
                ", walletCoin='" + walletCoin + '\'' +
                '}';
    }
}
