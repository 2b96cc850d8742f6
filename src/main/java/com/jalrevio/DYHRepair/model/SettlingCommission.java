/*
 * Holds the not-yet-settleable commission total, the number of groups on the current page, and the
 * CommissionOrder entries expanded per group. groupCount counts groups, not list entries, so it
 * can differ from list.size(), and it defaults to 0.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 不可结算佣金：总额、本页分组数及按分组展开的订单
 */
public class SettlingCommission {
    private String settlingCommission;
    private int groupCount;
    private List<CommissionOrder> list;

    public String getSettlingCommission() {
        return settlingCommission;
    }

    public void setSettlingCommission(String settlingCommission) {
        this.settlingCommission = settlingCommission;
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

