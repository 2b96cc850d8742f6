/*
 * Collects the values sent when an order is submitted: dealer, cart, pay type, intro, account,
 * cemotion status and money, real pay money and owner status, plus the cemotion product and give
 * product lists. Every value is a plain string or list reference with no validation or
 * computation, so amounts such as cemotionMoney and realPayMoney arrive exactly as the caller
 * formatted them.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 提交订单参数
 */

public class CommitOrderParams {
    private String dealerId;
    /**
     * The cart travels as one string rather than a list, so whoever builds it decides its
     * encoding.
     */
    private String cartList;
    private String payType;
    private String intro;
    private String accountId;
    private String cemotionStatus;
    /**
     * Money values are strings, so this class does no rounding or arithmetic on them.
     */
    private String cemotionMoney;
    private String realPayMoney;
    private String ownerStatus;
    private List<CemotionProduct> cemotionProductList;//感恩项，传给服务端的数据比较简洁
    private List<ConfirmOrderGiveProduct> confirmOrderGiveProductList;//赠品详情

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getCartList() {
        return cartList;
    }

    public void setCartList(String cartList) {
        this.cartList = cartList;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCemotionStatus() {
        return cemotionStatus;
    }

    public void setCemotionStatus(String cemotionStatus) {
        this.cemotionStatus = cemotionStatus;
    }

    public String getCemotionMoney() {
        return cemotionMoney;
    }

    public void setCemotionMoney(String cemotionMoney) {
        this.cemotionMoney = cemotionMoney;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getOwnerStatus() {
        return ownerStatus;
    }

    public void setOwnerStatus(String ownerStatus) {
        this.ownerStatus = ownerStatus;
    }

    /**
     * The lists are stored by reference, so later changes to the caller's list show up here as
     * well.
     */
    public List<CemotionProduct> getCemotionProductList() {
        return cemotionProductList;
    }

    public void setCemotionProductList(List<CemotionProduct> cemotionProductList) {
        this.cemotionProductList = cemotionProductList;
    }

    public List<ConfirmOrderGiveProduct> getConfirmOrderGiveProductList() {
        return confirmOrderGiveProductList;
    }

    public void setConfirmOrderGiveProductList(List<ConfirmOrderGiveProduct> confirmOrderGiveProductList) {
        this.confirmOrderGiveProductList = confirmOrderGiveProductList;
    }
}
