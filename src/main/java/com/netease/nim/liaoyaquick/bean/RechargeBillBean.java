/*
 * Parses one recharge record's detail. It serves both user and manual recharges.
 */
package com.netease.nim.liaoyaquick.bean;

/**
 * A recharge record (user or manual): channel, amount in yuan, status, finish time and the
 * channel's own number.
 */
public class RechargeBillBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private String payChannel;
        /**
         * The number on the pay channel side, kept separate from thirdBizNo.
         */
        private String payChannelNo;
        /**
         * A double in yuan, unlike the amounts in fen in RechargeListBean.
         */
        private double money;
        private String statusDesc;
        private String transFinishTime;
        /**
         * The outside party's own reference, shown for matching the record against that party.
         */
        private String thirdBizNo;

        public String getPayChannel() {
            return payChannel;
        }

        public String getPayChannelNo() {
            return payChannelNo;
        }

        public double getMoney() {
            return money;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getTransFinishTime() {
            return transFinishTime;
        }

        public String getThirdBizNo() {
            return thirdBizNo;
        }
    }
}
