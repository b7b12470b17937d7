/*
 * Parses the reply to login and register. The session token sits at the top level beside
 * errorCode, not inside results. The IM credentials and the identity fields sit in results.
 */
package com.netease.nim.liaoyaquick.bean;

/**
 * Answer of login and register: the session token and the account's IM login and profile.
 */
public class LoginBean extends BaseBean {
    /**
     * The token is read from the top level of the reply, not from results.
     */
    private String token;
    private ResultsDTO results;

    public String getToken() {
        return token;
    }

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private String axCode;
        /**
         * The IM login pair is axCode together with imToken.
         */
        private String imToken;
        /**
         * realName (a flag) and realname (the verified name) differ only in letter case. They map
         * to two separate keys, so renaming either one breaks parsing.
         */
        private boolean realName;
        private String realname;
        private String idCardNo;
        private String mobile;
        private String txNo;

        public String getAxCode() {
            return axCode;
        }

        public String getImToken() {
            return imToken;
        }

        public boolean isRealName() {
            return realName;
        }

        public String getRealname() {
            return realname;
        }

        public String getIdCardNo() {
            return idCardNo;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTxNo() {
            return txNo;
        }
    }
}
