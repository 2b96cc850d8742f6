/*
 * Groups a coupon list with three counts, for unused, used and expired coupons, all kept as
 * strings.
 */
package com.jalrevio.DYHRepair.info;

import java.util.ArrayList;

/**
 * 我的优惠券: JsonUtil.parseMyCouponList.
 */
public class MyCoupon {
    private String notUseCount;
    private String usedCount;
    private String expiredCount;
    /**
     * The list is stored and returned by reference and stays null until setCoupons is called.
     * Nothing checks that its size agrees with the counts.
     */
    private ArrayList<Coupon> coupons;

    public String getNotUseCount() {
        return notUseCount;
    }

    public void setNotUseCount(String notUseCount) {
        this.notUseCount = notUseCount;
    }

    public String getUsedCount() {
        return usedCount;
    }

    public void setUsedCount(String usedCount) {
        this.usedCount = usedCount;
    }

    public String getExpiredCount() {
        return expiredCount;
    }

    public void setExpiredCount(String expiredCount) {
        this.expiredCount = expiredCount;
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }
}
