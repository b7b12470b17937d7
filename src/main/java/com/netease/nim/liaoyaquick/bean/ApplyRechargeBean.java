package com.netease.nim.liaoyaquick.bean;

/**
 * The answer to a recharge order: its number, which the SMS confirmation and the status queries send.
 */
public class ApplyRechargeBean extends BaseBean {
    private ResultsDTO results;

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
