/*
 * Represents one recharge record. position holds the index of the store group the record belongs
 * to, which lets a grouped list place it. All other fields are strings with plain accessors.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 充值记录：按门店分组，position 为所在门店分组的序号
 */
public class RechargeHistory {
    private String rechargeId;
    private String rechargeCode;
    private String rechargeMoney;
    private String rechargeTime;
    private String status;
    /**
     * status and statusCode are independent fields and nothing keeps them in step.
     */
    private String statusCode;
    private String storeName;
    /**
     * position is a long that defaults to 0 when never set, and that cannot be told apart from the
     * first group. Each record therefore needs it set explicitly.
     */
    private long position;

    public String getRechargeId() {
        return rechargeId;
    }

    public void setRechargeId(String rechargeId) {
        this.rechargeId = rechargeId;
    }

    public String getRechargeCode() {
        return rechargeCode;
    }

    public void setRechargeCode(String rechargeCode) {
        this.rechargeCode = rechargeCode;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}

