/*
 * Holds one points record: a record type, a month, a flow type, a time and a points amount, all as
 * strings with getters and setters. Nothing here groups records by flowMonth or sums flowPoints;
 * an amount such as "20" stays text until a caller parses it.
 */
package com.jalrevio.DYHRepair.info;

/**
 * 积分流水: one item of JsonUtil.parseScoreFlowList.
 */
public class ScoreFlow {
    private String recordType;
    private String flowMonth;
    private String flowType;
    private String flowTime;
    private String flowPoints;

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getFlowMonth() {
        return flowMonth;
    }

    public void setFlowMonth(String flowMonth) {
        this.flowMonth = flowMonth;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getFlowTime() {
        return flowTime;
    }

    public void setFlowTime(String flowTime) {
        this.flowTime = flowTime;
    }

    public String getFlowPoints() {
        return flowPoints;
    }

    public void setFlowPoints(String flowPoints) {
        this.flowPoints = flowPoints;
    }
}
