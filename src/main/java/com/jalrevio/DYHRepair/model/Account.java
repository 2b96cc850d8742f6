/*
 * Holds an account balance string alongside a list of Balance entries, each a plain string bean
 * for one change record. Both levels are mutable getter/setter beans with no validation, so every
 * field stays null until set. The list getter returns the stored reference itself, so a caller
 * that edits the returned list changes this object's list too.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

public class Account {
    /**
     * The balance is kept as text, not a number, so formatting and parsing are left to callers.
     */
    private String accountBlance;
    private List<Balance> accountArray;

    public String getAccountBlance() {
        return accountBlance;
    }

    public void setAccountBlance(String accountBlance) {
        this.accountBlance = accountBlance;
    }

    public List<Balance> getAccountArray() {
        return accountArray;
    }

    public void setAccountArray(List<Balance> accountArray) {
        this.accountArray = accountArray;
    }

    /**
     * One ledger line. All values, including the operate time and the increase/decrease value, are
     * held as strings, so callers must parse them before doing arithmetic or sorting by time.
     */
    public static class Balance {

        /**
         * 操作类型 2金额改变 3终端交付目标达成赠送
         */
        private String changeType;
        private String accountLogId;
        private String operateTime;
        private String operationType;
        private String incrDecrVal;
        private String orderCode;
        /**
         * 流水号
         */
        private String payBillNo;
        /**
         * 交易类型
         */
        private String tradeType;

        public String getPayBillNo() {
            return payBillNo;
        }

        public void setPayBillNo(String payBillNo) {
            this.payBillNo = payBillNo;
        }

        public String getChangeType() {
            return changeType;
        }

        public void setChangeType(String changeType) {
            this.changeType = changeType;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }

        public String getOperationType() {
            return operationType;
        }

        public void setOperationType(String operationType) {
            this.operationType = operationType;
        }

        public String getIncrDecrVal() {
            return incrDecrVal;
        }

        public void setIncrDecrVal(String incrDecrVal) {
            this.incrDecrVal = incrDecrVal;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public String getAccountLogId() {
            return accountLogId;
        }

        public void setAccountLogId(String accountLogId) {
            this.accountLogId = accountLogId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

    }

}
