/*
 * Plain mutable holder: three public strings, all null until a sender assigns them.
 */
package com.jalrevio.DYHRepair.event;

/**
 * ConfirmFilterOrderListEvent. 订单列表筛选
 */

public class ConfirmFilterOrderListEvent {
    public String orderStatus;
    public String orderSrouce;
    public String payType;

}
