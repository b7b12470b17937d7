package com.netease.nim.liaoyaquick.bean;

/**
 * The answer to a recharge order: its number, which the SMS confirmation and the status queries send.
 */
public class ApplyRechargeBean {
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
        private String bizNo;

        public String getBizNo() {
            return bizNo;
        }
    }
}
