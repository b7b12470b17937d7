package com.netease.nim.liaoyaquick.bean;

/**
 * The wallet: whether a pay password is set, and the balance in fen.
 */
public class AccountIndexBean {
    private int errorCode;
    private String errorStr;
    private ResultsDTO results;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }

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
