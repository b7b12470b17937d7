package com.netease.nim.liaoyaquick.bean;

/**
 * A shop order paid from the balance: amount in yuan, status, time and order number.
 */
public class BuyShopDetailBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private double money;
        private String statusDesc;
        private String getTime;
        private String bizNo;

        public double getMoney() {
            return money;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getGetTime() {
            return getTime;
        }

        public String getBizNo() {
            return bizNo;
        }
    }
}
