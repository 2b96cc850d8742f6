/*
 * Groups two independent lists of Filter options, one for order statuses and one for pay types.
 * Either list may be null until it is set, and which options are chosen lives in each Filter's
 * select flag.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 订单筛选条件
 */
public class OrderFilter {
    private List<Filter> orderStatusArray;//订单状态
    private List<Filter> payTypeArray;//缴费方式

    public List<Filter> getOrderStatusArray() {
        return orderStatusArray;
    }

    public void setOrderStatusArray(List<Filter> orderStatusArray) {
        this.orderStatusArray = orderStatusArray;
    }

    public List<Filter> getPayTypeArray() {
        return payTypeArray;
    }

    public void setPayTypeArray(List<Filter> payTypeArray) {
        this.payTypeArray = payTypeArray;
    }
}
