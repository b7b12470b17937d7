package com.netease.nim.liaoyaquick.bean;

/**
 * An answer whose result is one string: an order id, a recharge status or a version.
 */
public class AddBankCardBean {
    private int errorCode;
    private String errorStr;
    private String results;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public String getResults() {
        return results;
    }
}
