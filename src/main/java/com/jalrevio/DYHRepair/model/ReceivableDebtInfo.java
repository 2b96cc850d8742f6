/*
 * Holds a total amount owed plus the list of debtor entries behind it. The total is its own string
 * field and is never computed from the entries, so it can differ from their sum if either is set
 * alone. Both levels are plain getter/setter holders.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 应收欠款：总额与欠款门店(或订单)列表
 */
public class ReceivableDebtInfo {
    private String totalCreditMoney;
    /**
     * storeList is stored by reference as given and is null until set.
     */
    private List<Client> storeList;

    public String getTotalCreditMoney() {
        return totalCreditMoney;
    }

    public void setTotalCreditMoney(String totalCreditMoney) {
        this.totalCreditMoney = totalCreditMoney;
    }

    public List<Client> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Client> storeList) {
        this.storeList = storeList;
    }

    /**
     * 欠款门店；orderType 为 "2" 时是一张欠款订单
     */
    public static class Client {
        private String storeId;
        private String storeName;
        private String storeAddress;
        /**
         * creditMoney is text, so summing entries to check against totalCreditMoney requires
         * parsing each one.
         */
        private String creditMoney;
        /**
         * orderType decides how an entry is read: "2" marks an order, for which orderCode and
         * orderTime apply. Nothing here enforces which fields are filled for either kind of entry.
         */
        private String orderType;
        private String orderCode;
        private String orderTime;

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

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

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }
    }
}
