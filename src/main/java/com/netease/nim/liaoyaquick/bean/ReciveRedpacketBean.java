package com.netease.nim.liaoyaquick.bean;

/**
 * A share of a red packet taken by the user: the sender's name, status, time and packet number.
 */
public class ReciveRedpacketBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private String fromUserName;
        private String statusDesc;
        private String getTime;
        private String bizNo;

        public String getFromUserName() {
            return fromUserName;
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
