package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * A team's red packet blacklist: the IM account of each member on it.
 */
public class RedPacketBlackBean {
    private int errorCode;
    private String errorStr;
    private List<ResultsDTO> results;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public List<ResultsDTO> getResults() {
        return results;
    }

    public static class ResultsDTO {
        private String axCode;

        public String getAxCode() {
            return axCode;
        }
    }
}
