/*
 * Parses the recharge amount choices. The server fills label, amount and rate. The checked flag
 * lives only on the client and is toggled by the selection grid.
 */
package com.netease.nim.liaoyaquick.bean;

import java.util.List;

/**
 * The amounts a recharge can be made of.
 */
public class RechargeListBean extends BaseBean {
    private ResultsDTO results;

    public ResultsDTO getResults() {
        return results;
    }

    public static class ResultsDTO {
        /**
         * Stays null when the reply omits the list, so an empty grid and a missing list need
         * separate handling.
         */
        private List<RechargeAmountListDTO> rechargeAmountList;

        public List<RechargeAmountListDTO> getRechargeAmountList() {
            return rechargeAmountList;
        }

        /** One amount: its label ("100元"), fen and rate; checked is the grid's own state. */
        public static class RechargeAmountListDTO {
            private String businessType;
            /**
             * In fen, so an entry labelled "100元" holds 10000.
             */
            private long amount;
            /**
             * A plain multiplier whose meaning is set by the server; the code here does not apply
             * it.
             */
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

            /**
             * Sets only this entry. Keeping one choice at a time means clearing the others in the
             * caller.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
