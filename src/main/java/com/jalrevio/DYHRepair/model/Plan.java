/*
 * Holds one visit plan as strings: id, name, visit time, and an audit status code with its display
 * text. The code and the text are set separately and nothing here keeps them in step.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 拜访计划: a row of the plan management list (auditStatus "2" 已驳回).
 */
public class Plan {
    private String planId;
    private String planName;
    private String visitTime;
    /**
     * auditStatus is a raw string code, so compare it with equals rather than ==, since the values
     * are String objects.
     */
    private String auditStatus;
    private String auditStatusName;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditStatusName() {
        return auditStatusName;
    }

    public void setAuditStatusName(String auditStatusName) {
        this.auditStatusName = auditStatusName;
    }
}
