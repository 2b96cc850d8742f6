/*
 * Holds one prepaid-balance record as plain mutable fields, each with a getter and a setter. No
 * method checks, converts or combines values, so the object is only as complete as whatever code
 * fills it.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 预存款详情
 */
public class PrepayDetails {
    /**
     * status and statusCode are set independently. Nothing here keeps the text and the code
     * consistent, so a caller that updates one must update the other.
     */
    private String status;
    private String statusCode;
    private String operater;
    private String addMoneyType;
    /**
     * operateTime is kept as text and no format is imposed here, so sorting or date display needs
     * parsing by the caller.
     */
    private String operateTime;
    private String payBillNo;
    private String remark;
    /**
     * giveMoney, rechargeMoney and incrDecrVal are strings rather than numbers. Any arithmetic or
     * comparison needs parsing first, and each field is null if it was never set.
     */
    private String giveMoney;
    private String rechargeMoney;
    private String rechargeType;
    private String voucherImage;
    private String incrDecrVal;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getOperater() {
        return operater;
    }

    public void setOperater(String operater) {
        this.operater = operater;
    }

    public String getAddMoneyType() {
        return addMoneyType;
    }

    public void setAddMoneyType(String addMoneyType) {
        this.addMoneyType = addMoneyType;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(String operateTime) {
        this.operateTime = operateTime;
    }

    public String getPayBillNo() {
        return payBillNo;
    }

    public void setPayBillNo(String payBillNo) {
        this.payBillNo = payBillNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(String giveMoney) {
        this.giveMoney = giveMoney;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getVoucherImage() {
        return voucherImage;
    }

    public void setVoucherImage(String voucherImage) {
        this.voucherImage = voucherImage;
    }

    public String getIncrDecrVal() {
        return incrDecrVal;
    }

    public void setIncrDecrVal(String incrDecrVal) {
        this.incrDecrVal = incrDecrVal;
    }
}

