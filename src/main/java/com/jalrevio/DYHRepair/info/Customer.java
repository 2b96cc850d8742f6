/*
 * Holds a customer name and a user id as strings, each stored through a setter without any checks.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 客户信息: JsonUtil.parseCustomer.
 */
public class Customer {
    private String customerName;
    private String customerUserId;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }
}
