/*
 * Single public mutable field; readers get null when the sender never sets status.
 */
package com.jalrevio.DYHRepair.event;

/**
 * CreateOrderSuccessEvent 创建订单，连同其他重要操作。订单成功后event
 */

public class CreateOrderSuccessEvent {
    public String status;//参见OrderLogStatus
}
