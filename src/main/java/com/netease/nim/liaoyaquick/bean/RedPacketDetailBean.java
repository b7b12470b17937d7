/*
 * Parses one red packet's detail. The top-level results hold the two status codes and an optional
 * info block. The info block holds the sender, greeting, amount, share count and the list of
 * takes. RedpackInfoResp and TakeDTO are nested directly in this class, not inside ResultsDTO.
 */
package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * A red packet as the viewer sees it: its status, whether the viewer has taken a share, and the
 * packet's information when the viewer may see it (sender, greeting, total, and who took what).
 */
public class RedPacketDetailBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        /**
         * An integer code set by the server; its values are not interpreted in this class.
         */
        private int redStatus;
        /**
         * A second integer code, separate from redStatus; both are read as-is.
         */
        private int optStatus;
        /**
         * Can be null when the viewer may not see the packet's information, so check it before
         * reading sender or takes.
         */
        private RedpackInfoResp redpackInfoResp;

        public int getRedStatus() {
            return redStatus;
        }

        public int getOptStatus() {
            return optStatus;
        }

        public RedpackInfoResp getRedpackInfoResp() {
            return redpackInfoResp;
        }
    }

    /**
     * Declared at the top level of this class, so it is referenced as
     * RedPacketDetailBean.RedpackInfoResp.
     */
    public static class RedpackInfoResp {
        private String fromAxCode;
        private String fromName;
        private String greetings;
        private double money;
        /**
         * The packet's count as sent by the server, read separately from the size of takes.
         */
        private int count;
        /**
         * Can be null or shorter than count, so size-based loops should use this list, not count.
         */
        private List<TakeDTO> takes;

        public String getFromAxCode() {
            return fromAxCode;
        }

        public String getFromName() {
            return fromName;
        }

        public String getGreetings() {
            return greetings;
        }

        public double getMoney() {
            return money;
        }

        public int getCount() {
            return count;
        }

        public List<TakeDTO> getTakes() {
            return takes;
        }
    }

    /**
     * One recipient's take: the account, display name, time string and amount received.
     */
    public static class TakeDTO {
        private String axCode;
        private String name;
        private String time;
        private double money;

        public String getAxCode() {
            return axCode;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public double getMoney() {
            return money;
        }
    }
}
