package com.jalrevio.DYHRepair.event_new;

/**
 * 微信支付成功event: WeChat reported the payment done.
 */
public class WXPayEvent {
}
