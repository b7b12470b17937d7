package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * A team's red packet blacklist: the IM account of each member on it.
 */
public class RedPacketBlackBean extends BaseBean {
    private List<ResultsDTO> results;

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
