/*
 * Parses one withdrawal's detail. The payout amount and the fee are separate fields. Two separate
 * time strings are kept.
 */
package com.netease.nim.liaoyaquick.bean;

/**
 * A withdrawal record (user or manual): the card it goes to, amount and fee in yuan, times and
 * status ("到账" once paid out).
 */
public class WithdrawalDetailBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private String payChannel;
        /**
         * The card the money goes to, as the channel reports it.
         */
        private String payChannelNo;
        private double money;
        /**
         * The fee as its own double, not already subtracted in money.
         */
        private double serviceMoney;
        /**
         * payTime and drawTime are kept as separate strings and are not derived from each other.
         */
        private String payTime;
        private String drawTime;
        private String thirdBizNo;
        /**
         * Free text from the server; code that needs to know whether the money arrived has to
         * compare strings.
         */
        private String statusDesc;

        public String getPayChannel() {
            return payChannel;
        }

        public String getPayChannelNo() {
            return payChannelNo;
        }

        public double getMoney() {
            return money;
        }

        public double getServiceMoney() {
            return serviceMoney;
        }

        public String getPayTime() {
            return payTime;
        }

        public String getDrawTime() {
            return drawTime;
        }

        public String getThirdBizNo() {
            return thirdBizNo;
        }

        public String getStatusDesc() {
            return statusDesc;
        }
    }
}
