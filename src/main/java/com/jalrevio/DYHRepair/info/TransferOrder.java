/*
 * Holds a transfer summary and its records: two amount totals as text and a list of Record beans,
 * each a plain set of strings. Nothing here computes the totals from the records, so the totals
 * and the list can disagree. The list reference is stored and returned as given.
 */
package com.jalrevio.DYHRepair.info;

import java.util.List;

/**
 * 转单记录: JsonUtil.parseTransferOrderList.
 */
public class TransferOrder {
    /**
     * Both totals are text; callers parse them and handle null before doing any arithmetic.
     */
    private String currentMonthAmount;
    private String totalAmount;
    private List<Record> transfers;

    public String getCurrentMonthAmount() {
        return currentMonthAmount;
    }

    public void setCurrentMonthAmount(String currentMonthAmount) {
        this.currentMonthAmount = currentMonthAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<Record> getTransfers() {
        return transfers;
    }

    public void setTransfers(List<Record> transfers) {
        this.transfers = transfers;
    }

    /**
     * One transfer record.
     */
    public static class Record {
        private String type;
        /**
         * month and transferTime are independent strings in each record. Grouping records by month
         * has to read month, because nothing here derives it from transferTime.
         */
        private String month;
        private String orderCode;
        private String transferReason;
        private String transferTime;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getTransferReason() {
            return transferReason;
        }

        public void setTransferReason(String transferReason) {
            this.transferReason = transferReason;
        }

        public String getTransferTime() {
            return transferTime;
        }

        public void setTransferTime(String transferTime) {
            this.transferTime = transferTime;
        }
    }
}
