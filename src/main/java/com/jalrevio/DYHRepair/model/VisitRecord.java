package com.jalrevio.DYHRepair.model;

import java.util.List;

/**
 * 拜访记录: one day ("MM-dd") and the stores visited on it.
 */
public class VisitRecord {
    private String visitDate;
    private List<Store> storeList;

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public List<Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<Store> storeList) {
        this.storeList = storeList;
    }
}
