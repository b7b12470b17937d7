package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * The user's bound bank cards.
 */
public class BankCardListBean extends BaseBean {
    private List<ResultsDTO> results;

    public List<ResultsDTO> getResults() {
        return results;
    }

    /** One card: its id, bank, last four digits and the bank channel's agreement number. */
    public static class ResultsDTO {
        private long id;
        private String bankName;
        private String shortCardNo;
        private String bindCardAgrNo;
        private boolean select;

        public long getId() {
            return id;
        }

        public String getBankName() {
            return bankName;
        }

        public String getShortCardNo() {
            return shortCardNo;
        }

        public String getBindCardAgrNo() {
            return bindCardAgrNo;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
