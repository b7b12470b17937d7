package com.netease.nim.liaoyaquick.bean;

/**
 * The rest of a red packet returned to its sender: to a team (type 1) or an account, the sent and
 * returned amounts in yuan, status, times, number and pay channel.
 */
public class RedPacketBackBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private int type;
        private String to;
        private double money;
        private double returnMoney;
        private String statusDesc;
        private String sendTime;
        private String returnTime;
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

        public double getReturnMoney() {
            return returnMoney;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getReturnTime() {
            return returnTime;
        }

        public String getBizNo() {
            return bizNo;
        }

        public String getPayChannel() {
            return payChannel;
        }
    }
}
