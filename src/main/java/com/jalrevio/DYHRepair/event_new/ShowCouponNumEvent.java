/*
 * The constructor stores the MyCoupon, and getMyCoupon hands that same object to every subscriber;
 * there is no setter.
 */
package com.jalrevio.DYHRepair.event_new;

import com.jalrevio.DYHRepair.info.MyCoupon;

/**
 * 优惠券列表加载后发出，带各状态的优惠券数量
 */
public class ShowCouponNumEvent {
    private MyCoupon myCoupon;

    public ShowCouponNumEvent(MyCoupon myCoupon) {
        this.myCoupon = myCoupon;
    }

    public MyCoupon getMyCoupon() {
        return myCoupon;
    }
}
