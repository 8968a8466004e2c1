/*
 * Checks two rules without a backend: the coin accumulator stops at its limit, and the tap
 * signature lays out its hex.
 */
package com.bo.hooked.mining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bo.hooked.mining.biz.coin.calculate.bean.TapCoinParams;
import com.bo.hooked.mining.biz.coin.calculate.core.CoinAccumulator;
import com.bo.hooked.mining.biz.coin.calculate.core.Signer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.coin.CoinAmountBean;

/** Rules the mining engine rests on: tap coins accrue up to the limit; the tap signature. */
@RunWith(RobolectricTestRunner.class)
public class CoinRulesTest {

    @Test
    public void tapCoinsAccrueUntilTheLimit() {
        // The accumulator starts with zero reward and total coins and a limit of 25.
        CoinAccumulator accumulator = new CoinAccumulator(null);
        accumulator.setAmount(new CoinAmountBean().setRewardCoin(0).setTotalCoin("0").setWalletCoin("100"));
        accumulator.setLimit(25);
        TapCoinParams tap = new TapCoinParams().setTapCount(2).setEfficiency(5).setAccelerate(2);
        // Two taps at efficiency 5 and acceleration 2 credit 20, still under the limit of 25.
        assertEquals(20, accumulator.tapAndAccumulate(tap));
        // 20 more would pass the limit of 25: only 5 are credited and the car is full.
        accumulator.tapAndAccumulate(tap);
        assertTrue(accumulator.isFull());
        // Once the accumulator is full, further taps credit nothing.
        assertEquals(0, accumulator.tapAndAccumulate(tap));
    }

    @Test
    public void signatureTakesOneKeyByteForEachFourHexDigits() {
        byte[] key = {0x0a, 0x1b, 0x2c};
        // 0x0001 % 3 = 1, 0x0002 % 3 = 2, 0x0003 % 3 = 0; the rest of the 8 bytes stay 0.
        assertEquals("1b2c0a0000000000", new Signer().sign(key, "000100020003"));
    }
}
