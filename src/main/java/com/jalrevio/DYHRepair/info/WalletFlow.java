/*
 * Keeps one wallet flow record as nine strings, each with a setter and all but flowImage with a
 * getter. No field is derived from another.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 钱包流水: one item of JsonUtil.parseWalletFlowList.
 */
public class WalletFlow {
    private String recordType;
    /**
     * inMoney, outMoney and flowMoney are separate strings. Nothing here keeps flowMoney equal to
     * either of the other two, so a reader chooses which one to show.
     */
    private String inMoney;
    private String outMoney;
    private String flowType;
    private String payType;
    private String flowImage;
    /**
     * Kept as text, so leading zeros survive where a numeric field would drop them.
     */
    private String flowBillNo;
    private String flowTime;
    private String flowMoney;

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getInMoney() {
        return inMoney;
    }

    public void setInMoney(String inMoney) {
        this.inMoney = inMoney;
    }

    public String getOutMoney() {
        return outMoney;
    }

    public void setOutMoney(String outMoney) {
        this.outMoney = outMoney;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    /**
     * flowImage can be set but has no getter, so the value stays inside this object.
     */
    public void setFlowImage(String flowImage) {
        this.flowImage = flowImage;
    }

    public String getFlowBillNo() {
        return flowBillNo;
    }

    public void setFlowBillNo(String flowBillNo) {
        this.flowBillNo = flowBillNo;
    }

    public String getFlowTime() {
        return flowTime;
    }

    public void setFlowTime(String flowTime) {
        this.flowTime = flowTime;
    }

    public String getFlowMoney() {
        return flowMoney;
    }

    public void setFlowMoney(String flowMoney) {
        this.flowMoney = flowMoney;
    }
}
