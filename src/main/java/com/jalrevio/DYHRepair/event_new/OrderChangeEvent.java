package com.jalrevio.DYHRepair.event_new;

/**
 * OrderChangeEvent 订单状态变化后event: the order lists reload on it.
 */

public class OrderChangeEvent {
}
