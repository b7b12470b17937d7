package com.netease.nim.liaoyaquick.bean;

/**
 * An answer whose result is one string: an order id, a recharge status or a version.
 */
public class AddBankCardBean extends BaseBean {
    private String results;

    public String getResults() {
        return results;
    }
}
