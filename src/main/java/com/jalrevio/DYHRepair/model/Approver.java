/*
 * Keeps one approver choice as three strings, userId, userName and orgName, with a getter and
 * setter for each and no other logic.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 审批人: one candidate of the approver list.
 */
public class Approver {
    /**
     * Null until setUserId is called.
     */
    private String userId;
    private String userName;
    private String orgName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
