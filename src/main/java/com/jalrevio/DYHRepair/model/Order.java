/*
 * Carries one row of an order list as strings. It keeps the internal id apart from the displayed
 * order number and holds status, time, amounts, address, discount-application and verification
 * fields. No field is parsed or validated, so any of them may be null and money values keep
 * whatever text they were given.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 订单（自接订单、外联订单）列表项
 */
public class Order {
    /**
     * id and orderId are two different values, so use the one the lookup expects.
     */
    private String id;//订单id
    private String orderId;//订单编号
    private String storeName;//客户名称
    /**
     * The status code and its display name are set separately. Branch on orderStatus and show
     * orderStatusName, since nothing here keeps the two in step.
     */
    private String orderStatus;
    private String orderStatusName;
    private String orderTime;//下单时间
    /**
     * The amounts are strings, so parse them before comparing. As text, "9.0" sorts after "10.0".
     */
    private String realPayMoney;//应付金额
    private String commissionMoney;//提成金额
    private String deliverAddress;//收货地址
    /**
     * applyId and applyStatus are set independently, and this class does nothing to keep them
     * consistent.
     */
    private String applyId;//折扣申请id
    private String applyStatus;//折扣申请状态
    private String verifyStatus;//核销状态

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getCommissionMoney() {
        return commissionMoney;
    }

    public void setCommissionMoney(String commissionMoney) {
        this.commissionMoney = commissionMoney;
    }

    public String getDeliverAddress() {
        return deliverAddress;
    }

    public void setDeliverAddress(String deliverAddress) {
        this.deliverAddress = deliverAddress;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
