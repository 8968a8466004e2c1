/*
 * Does decimal arithmetic and display formatting on numeric strings with BigDecimal, so values
 * keep their exact decimal digits. formatAmount picks a scale by size: billions and millions are
 * truncated to whole units with a localized suffix, and smaller amounts get two truncated decimals
 * with grouping. Apart from add and the empty checks in the formatters, inputs must be valid
 * decimal strings, or the BigDecimal constructor throws.
 */
package com.bo.hooked.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.bo.hooked.common.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.AppContext;

public class PriceFormatter {

    /**
     * add; empty values count as zero
     */
    public static String add(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            a = "0";
        }

        if (TextUtils.isEmpty(b)) {
            b = "0";
        }

        BigDecimal bd1 = new BigDecimal(a);
        BigDecimal bd2 = new BigDecimal(b);
        return bd1.add(bd2).toString();
    }

    /**
     * compareTo ignores scale, so "1.0" and "1.00" compare as 0. It returns only -1, 0 or 1, which
     * less and greater rely on.
     */
    public static int compare(String a, String b) {
        BigDecimal bd1 = new BigDecimal(a);
        BigDecimal bd2 = new BigDecimal(b);
        return bd1.compareTo(bd2);
    }

    public static boolean equal(String a, String b) {
        return compare(a, b) == 0;
    }

    public static boolean less(String a, String b) {
        return compare(a, b) == -1;
    }

    public static boolean greater(String a, String b) {
        return compare(a, b) == 1;
    }

    public static boolean isLessOrEqual(String a, String b) {
        return compare(a, b) <= 0;
    }

    /**
     * Truncates toward zero at the given scale: ("10", "3", 2) gives "3.33" and ("-10", "3", 2)
     * gives "-3.33". A zero divisor throws ArithmeticException.
     */
    public static String divide(String a, String b, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }

        BigDecimal bd1 = new BigDecimal(a);
        BigDecimal bd2 = new BigDecimal(b);
        return bd1.divide(bd2, scale, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * Truncates rather than rounds: "1234.567" becomes "1,234.56" and "5" becomes "5.00".
     */
    public static String formatTwoDecimals(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        DecimalFormat formatter = new DecimalFormat("##,##0.00");
        formatter.setRoundingMode(RoundingMode.DOWN);
        return formatter.format(new BigDecimal(price));
    }

    /**
     * Uses DecimalFormat's default half-even rounding, so "1234.5" gives "1,234" and "1235.5"
     * gives "1,236". A string that fails to parse is returned as is.
     */
    public static String formatInteger(String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        try {
            return new DecimalFormat("##,##0").format(new BigDecimal(price));
        } catch (Throwable e) {

        }
        return price;
    }

    /**
     * Division by a power of ten always has an exact result, so divide without a scale does not
     * throw here. "2500000000" becomes 2.5, which is truncated to "2" plus the billion unit. A
     * null context falls back to the application context.
     */
    public static String formatBillions(Context context, String price) {
        DecimalFormat formatter = new DecimalFormat("##,##0");
        BigDecimal decimal = new BigDecimal(price);
        if (context == null) {
            AppContext app = AppContext.getInstance();
            context = app.getContext();
        }
        formatter.setRoundingMode(RoundingMode.DOWN);
        decimal = decimal.divide(new BigDecimal("1000000000"));
        return formatter.format(decimal) + context.getResources().getString(R.string.common_billion_unit);
    }

    public static String formatMillions(Context context, String price) {
        DecimalFormat formatter = new DecimalFormat("##,##0");
        BigDecimal decimal = new BigDecimal(price);
        if (context == null) {
            AppContext app = AppContext.getInstance();
            context = app.getContext();
        }
        formatter.setRoundingMode(RoundingMode.DOWN);
        decimal = decimal.divide(new BigDecimal("1000000"));
        return formatter.format(decimal) + context.getResources().getString(R.string.common_million_unit);
    }

    /**
     * The thresholds are inclusive: "1000000" goes to formatMillions and shows "1" with the
     * million unit, while "999999.999" shows "999,999.99".
     */
    public static String formatAmount(Context context, String price) {
        if (TextUtils.isEmpty(price)) {
            return "";
        }
        if (greater(price, "1000000000") || equal(price, "1000000000")) {
            return formatBillions(context, price);
        }
        else if (greater(price, "1000000") || equal(price, "1000000")) {
            return formatMillions(context, price);
        }
        else {
            return formatTwoDecimals(price);
        }
    }

    public static String multiply(String a, String b) {
        BigDecimal bd1 = new BigDecimal(a);
        BigDecimal bd2 = new BigDecimal(b);
        return bd1.multiply(bd2).toString();
    }

    public static String subtract(String a, String b) {
        BigDecimal bd1 = new BigDecimal(a);
        BigDecimal bd2 = new BigDecimal(b);
        return bd1.subtract(bd2).toString();
    }
}
