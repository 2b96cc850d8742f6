package com.jalrevio.DYHRepair.event_new;

import com.jalrevio.DYHRepair.info.Coupon;

/**
 * 选择优惠券后event: the coupon picked in SelectCouponActivity.
 */
public class SelectCouponEvent {
    /**
     * Null unless the sender sets it, so receivers must allow for null.
     */
    public Coupon coupon;
}
