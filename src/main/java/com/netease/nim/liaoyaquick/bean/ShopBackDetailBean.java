/*
 * Parses one shop refund's detail: what was paid and what came back, with their times.
 */
package com.netease.nim.liaoyaquick.bean;

/**
 * A shop refund: paid and returned amounts in yuan, status, pay and return times, order number.
 */
public class ShopBackDetailBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        /**
         * The amount originally paid, as a double.
         */
        private double money;
        /**
         * The amount returned; it is read separately from money and may differ from it.
         */
        private double returnMoney;
        private String statusDesc;
        private String sendTime;
        private String bizNo;
        /**
         * The time the refund was made, as opposed to sendTime, the payment time.
         */
        private String returnTime;

        public double getMoney() {
            return money;
        }

        public double getReturnMoney() {
            return returnMoney;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getBizNo() {
            return bizNo;
        }

        public String getReturnTime() {
            return returnTime;
        }
    }
}
