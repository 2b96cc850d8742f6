/*
 * Holds one coupon's fields as plain strings, including its amount, usage conditions and expiry
 * date, with a getter and setter for each and no parsing or validation.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 优惠券: one item of MyCoupon.
 */
public class Coupon {
    private String couponId;
    private String couponName;
    /**
     * couponMoney is text, not a number, so callers must convert it before any arithmetic.
     */
    private String couponMoney;
    private String useCondition;
    private String useLimitIntro;
    /**
     * expiredDate stays an unparsed string, so callers do any date comparison.
     */
    private String expiredDate;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getUseCondition() {
        return useCondition;
    }

    public void setUseCondition(String useCondition) {
        this.useCondition = useCondition;
    }

    public String getUseLimitIntro() {
        return useLimitIntro;
    }

    public void setUseLimitIntro(String useLimitIntro) {
        this.useLimitIntro = useLimitIntro;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }
}
