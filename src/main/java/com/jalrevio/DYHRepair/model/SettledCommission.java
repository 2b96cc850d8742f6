/*
 * Holds the settled commission total, the number of groups on the current page, and the
 * CommissionOrder entries expanded per settlement. groupCount is separate from list.size(),
 * because it counts groups while the list holds orders. It is 0 when unset.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 已结算佣金：总额、本页分组数及按结算单展开的订单
 */
public class SettledCommission {
    private String settledCommission;
    private int groupCount;
    private List<CommissionOrder> list;

    public String getSettledCommission() {
        return settledCommission;
    }

    public void setSettledCommission(String settledCommission) {
        this.settledCommission = settledCommission;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public List<CommissionOrder> getList() {
        return list;
    }

    public void setList(List<CommissionOrder> list) {
        this.list = list;
    }
}

