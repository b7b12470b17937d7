package com.netease.nim.liaoyaquick.bean;

/**
 * The wallet: whether a pay password is set, and the balance in fen.
 */
public class AccountIndexBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private boolean setPayPassword;
        private long balanceAmount;

        public boolean isSetPayPassword() {
            return setPayPassword;
        }

        public long getBalanceAmount() {
            return balanceAmount;
        }
    }
}
