package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * One month of red packets sent (type 1) or received (type 2): the kind of each packet (1 normal,
 * 2 lucky, 3 exclusive), its sender, the amount in yuan, its times and its id.
 */
public class RedPacketBillBean extends BaseBean {
    private List<ResultsDTO> results;

    public List<ResultsDTO> getResults() {
        return results;
    }

    public static class ResultsDTO {
        private int type;
        private int redType;
        private String axCode;
        private double money;
        private String createTime;
        private String updateTime;
        private String bizNo;

        public int getType() {
            return type;
        }

        public int getRedType() {
            return redType;
        }

        public String getAxCode() {
            return axCode;
        }

        public double getMoney() {
            return money;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getBizNo() {
            return bizNo;
        }
    }
}
