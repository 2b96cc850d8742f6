/*
 * Plain data holder for a visit plan: an id, a display name and the stores it covers, set and read
 * through accessors with no checks, and the store list handed back as the same object that was
 * set.
 */
package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 今日拜访计划 and its stores.
 */
public class VisitPlan {
    private String planId;
    private String planName;
    private List<Store> storeList;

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

    public List<Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Store> storeList) {
        this.storeList = storeList;
    }
}
