package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * One month of account orders: each change of the balance with its type (1 to 9), amount in
 * yuan, record number and time.
 */
public class BillBean extends BaseBean {
    private List<ResultsDTO> results;

    public List<ResultsDTO> getResults() {
        return results;
    }

    public static class ResultsDTO {
        private int type;
        private double money;
        private String bizNo;
        private String createTime;

        public int getType() {
            return type;
        }

        public double getMoney() {
            return money;
        }

        public String getBizNo() {
            return bizNo;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
