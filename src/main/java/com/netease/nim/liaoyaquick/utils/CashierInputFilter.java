package com.netease.nim.liaoyaquick.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets only a money amount in yuan be typed: digits with no leading zero, then at most one point
 * with at most two decimals. An edit that would make anything else is dropped.
 */
public class CashierInputFilter implements InputFilter {
    private static final Pattern AMOUNT = Pattern.compile("(0|[1-9][0-9]*)(\\.[0-9]{0,2})?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || AMOUNT.matcher(result).matches()) {
            return null;
        }
        return dest.subSequence(dstart, dend);
    }
}
