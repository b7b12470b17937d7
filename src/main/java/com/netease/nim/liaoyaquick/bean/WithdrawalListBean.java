package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * The amounts a withdrawal can be made of, and the balance in fen.
 */
public class WithdrawalListBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        private List<DrawAmountListDTO> drawAmountList;
        private String balanceAmount;

        public List<DrawAmountListDTO> getDrawAmountList() {
            return drawAmountList;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        /** One amount: its label ("100元"), fen and fee rate; checked is the grid's own state. */
        public static class DrawAmountListDTO {
            private String businessType;
            private long amount;
            private double rate;
            private boolean checked;

            public String getBusinessType() {
                return businessType;
            }

            public long getAmount() {
                return amount;
            }

            public double getRate() {
                return rate;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
