package com.netease.nim.liaoyaquick.bean;

/**
 * A sent red packet: to a team (type 1) or an account, amount in yuan, status, send time, number
 * and pay channel.
 */
public class SendRedPacketDetail extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private int type;
        private String to;
        private double money;
        private String statusDesc;
        private String sendTime;
        private String bizNo;
        private String payChannel;

        public int getType() {
            return type;
        }

        public String getTo() {
            return to;
        }

        public double getMoney() {
            return money;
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

        public String getPayChannel() {
            return payChannel;
        }
    }
}
