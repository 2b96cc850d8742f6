/*
 * Carries one order's commission data as plain fields: order code and time, the salesman
 * commission, and grouping data of month or closing time and closing money. Amounts and times stay
 * strings as delivered, so any sum or date sort needs parsing by the caller.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 佣金订单：所在分组(月份或结算单)与订单佣金
 */
public class CommissionOrder {
    private String orderCode;
    private String orderTime;
    private String salesmanCommission;
    private String month;
    private String closingTime;
    private String closingMoney;
    /**
     * headerId is the only non-string field and a primitive long, so an absent value reads as 0
     * rather than null.
     */
    private long headerId;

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

    public String getSalesmanCommission() {
        return salesmanCommission;
    }

    public void setSalesmanCommission(String salesmanCommission) {
        this.salesmanCommission = salesmanCommission;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getClosingMoney() {
        return closingMoney;
    }

    public void setClosingMoney(String closingMoney) {
        this.closingMoney = closingMoney;
    }

    public long getHeaderId() {
        return headerId;
    }

    public void setHeaderId(long headerId) {
        this.headerId = headerId;
    }
}

