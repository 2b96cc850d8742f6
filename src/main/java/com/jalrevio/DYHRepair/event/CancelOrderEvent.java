package com.jalrevio.DYHRepair.event;

/**
 * CancelOrderEvent. 取消订单后event
 */

public class CancelOrderEvent {
    /**
     * Status is sent with the cancel so the receiver can tell which state the order moved to.
     */
    public String status;//参见OrderLogStatus
    public boolean isDealer;//true,代表代开订单，false普通私人订单
}
