/*
 * Keeps one car order row as four strings, orderId, storeName, realPayMoney and orderTime, with a
 * getter and setter each and no logic.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 购车订单 (one row of /inter/carOrder/getCarOrderList).
 */
public class CarSalesOrder {
    private String orderId;
    private String storeName;
    /**
     * An amount kept as text; parse it before summing several orders.
     */
    private String realPayMoney;
    /**
     * Kept as text exactly as received; no date parsing happens here.
     */
    private String orderTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
}
