/*
 * Carries a feast order's id, customer name and address, feast time and verification status as
 * strings with plain accessors; nothing here validates or parses them.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 家宴订单 (one row of /inter/dealerOrde/getFeastOrderList).
 */
public class FeastOrder {
    private String orderId;
    private String customerName;
    private String customerAddress;
    /**
     * feastTime is kept as a string, so sorting orders by date needs parsing.
     */
    private String feastTime;
    /**
     * verifyStatus holds the status code and verifyStatusName its display text; they arrive
     * separately and nothing here keeps them consistent.
     */
    private String verifyStatus;
    private String verifyStatusName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getFeastTime() {
        return feastTime;
    }

    public void setFeastTime(String feastTime) {
        this.feastTime = feastTime;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getVerifyStatusName() {
        return verifyStatusName;
    }

    public void setVerifyStatusName(String verifyStatusName) {
        this.verifyStatusName = verifyStatusName;
    }
}
