/*
 * Holds one approval item as nine string fields, including a read flag and two message texts, with
 * no logic beyond getters and setters.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 待审批: one row of the order approval inbox (WorkReadActivity, JsonUtil.parseOrderApproveList).
 */
public class OrderApprove {
    private String id;
    /**
     * isRead is a string, not a boolean, so tests must compare its text. It is null if it was
     * never set.
     */
    private String isRead;
    /**
     * approveType and saleType are raw codes. This class gives them no meaning and does not check
     * their values.
     */
    private String approveType;
    private String saleType;
    private String lead;
    private String salesmanName;
    private String time;
    /**
     * approveMsg and operateMsg are separate texts, and either may be null.
     */
    private String approveMsg;
    private String operateMsg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getApproveType() {
        return approveType;
    }

    public void setApproveType(String approveType) {
        this.approveType = approveType;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getApproveMsg() {
        return approveMsg;
    }

    public void setApproveMsg(String approveMsg) {
        this.approveMsg = approveMsg;
    }

    public String getOperateMsg() {
        return operateMsg;
    }

    public void setOperateMsg(String operateMsg) {
        this.operateMsg = operateMsg;
    }
}
