package com.jalrevio.DYHRepair.event_new;

/**
 * PaySuccessEvent 支付成功后event: the order lists reload on it.
 */

public class PaySuccessEvent {
}
