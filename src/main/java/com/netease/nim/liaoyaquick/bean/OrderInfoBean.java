/*
 * Parses the order list. Each entry carries its own lines as PayShopInfo items, the same type the
 * order submission sends out.
 */
package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * The user's orders, newest first: number, time, total in yuan, status, delivery address and the
 * lines bought.
 */
public class OrderInfoBean extends BaseBean {
    private List<ResultsDTO> results;

    public List<ResultsDTO> getResults() {
        return results;
    }

    public static class ResultsDTO {
        private String orderNo;
        private String createTime;
        /**
         * The total arrives as a double in yuan, while each item's money is a String.
         */
        private double totalMoney;
        private String statusDesc;
        /**
         * The address arrives as a single string, not as the six fields of AddressBean.
         */
        private String address;
        /**
         * Stays null if the reply omits items, so callers iterating it must check first.
         */
        private List<PayShopInfo> items;

        public String getOrderNo() {
            return orderNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getAddress() {
            return address;
        }

        public List<PayShopInfo> getItems() {
            return items;
        }
    }
}
