/*
 * Represents a salesman as listed for visit ratings: id, name, mobile and visit count, all strings
 * with plain accessors.
 */
package com.jalrevio.DYHRepair.model;

/**
 * 业务员(拜访评价)
 */
public class Salesman {
    private String salesmanId;
    private String salesmanName;
    private String mobile;
    /**
     * visitTimes is a string, so ordering by it requires numeric parsing. As text "12" sorts
     * before "3".
     */
    private String visitTimes;//拜访次数

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }
}
