/*
 * Pairs a store's name, address and credit amount with the list of records behind that amount.
 * Each nested Store entry carries its own id, order id, order time and credit amount, so the
 * header amount and per-record amounts arrive separately and nothing here checks that they agree.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 门店欠款单据明细
 */
public class DebtListInfo {
    private String storeName;
    private String storeAddress;
    private String creditMoney;
    /**
     * Null until set; nothing here creates an empty list, so callers iterating it should guard.
     */
    private List<Store> storeList;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getCreditMoney() {
        return creditMoney;
    }

    public void setCreditMoney(String creditMoney) {
        this.creditMoney = creditMoney;
    }

    public List<Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Store> storeList) {
        this.storeList = storeList;
    }

    /**
     * 欠款单据
     */
    public static class Store {
        /**
         * All four fields are strings, so credit amounts must be parsed before summing.
         */
        private String id;
        private String orderId;
        private String orderTime;
        private String creditMoney;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getCreditMoney() {
            return creditMoney;
        }

        public void setCreditMoney(String creditMoney) {
            this.creditMoney = creditMoney;
        }
    }
}
