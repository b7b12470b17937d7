/*
 * Turns fen amounts into yuan text and rounds doubles to two places, all through BigDecimal.
 */
package com.netease.nim.liaoyaquick.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts: fen to yuan for display, and rounding to two decimals.
 */
public class AmountUtil {
    /**
     * movePointLeft(2) on a whole number already has scale 2, so setScale never has to round:
     * 12345 gives "123.45" and 5 gives "0.05".
     */
    public static String changeF2Y(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.UNNECESSARY).toPlainString();
    }

    /**
     * Decimal input is rounded half up, so "1234.5" gives "12.35".
     */
    public static String changeF2Y(Context context, String fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * valueOf goes through the double's shortest text, so 2.675 rounds to 2.68.
     */
    public static double formatDouble2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
