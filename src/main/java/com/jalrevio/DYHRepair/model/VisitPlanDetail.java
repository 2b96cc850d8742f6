/*
 * Holds one visit plan's details as strings plus its store list, and flattens them into an Android
 * Parcel so the object can travel in an Intent or Bundle. writeToParcel and the Parcel constructor
 * must walk the fields in exactly the same order. CREATOR is the entry point the platform calls to
 * rebuild an instance, or to allocate an array of them.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 拜访计划详情: the plan (auditStatus 0 待审核, 1 已通过, 2 已驳回) and its stores.
 */
public class VisitPlanDetail implements Parcelable {
    private String planId;
    private String planName;
    private String visitTime;
    private String remark;
    private String auditStatus;
    private String auditStatusName;
    /**
     * Store counts are kept as text, so callers must parse them before doing arithmetic or
     * comparing them.
     */
    private String planStoreNum;
    private String visitStoreNum;
    /**
     * Declared as ArrayList because both the setter and createTypedArrayList in the Parcel
     * constructor deal in ArrayList.
     */
    private ArrayList<Store> storeList;

    public VisitPlanDetail() {
    }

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getPlanStoreNum() {
        return planStoreNum;
    }

    public void setPlanStoreNum(String planStoreNum) {
        this.planStoreNum = planStoreNum;
    }

    public String getVisitStoreNum() {
        return visitStoreNum;
    }

    public void setVisitStoreNum(String visitStoreNum) {
        this.visitStoreNum = visitStoreNum;
    }

    public List<Store> getStoreList() {
        return storeList;
    }

    public void setStoreList(ArrayList<Store> storeList) {
        this.storeList = storeList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the Parcel format: the constructor below reads these eight strings
        // and then the store list in this same sequence, so adding or moving a field means
        // changing both places.
        dest.writeString(this.planId);
        dest.writeString(this.planName);
        dest.writeString(this.visitTime);
        dest.writeString(this.remark);
        dest.writeString(this.auditStatus);
        dest.writeString(this.auditStatusName);
        dest.writeString(this.planStoreNum);
        dest.writeString(this.visitStoreNum);
        // Each Store is written by its own Parcelable code; a null list is recorded as a marker
        // and comes back as null when read.
        dest.writeTypedList(this.storeList);
    }

    protected VisitPlanDetail(Parcel in) {
        this.planId = in.readString();
        this.planName = in.readString();
        this.visitTime = in.readString();
        this.remark = in.readString();
        this.auditStatus = in.readString();
        this.auditStatusName = in.readString();
        this.planStoreNum = in.readString();
        this.visitStoreNum = in.readString();
        // Store.CREATOR rebuilds each entry, so Store's own write and read order must match as
        // well.
        this.storeList = in.createTypedArrayList(Store.CREATOR);
    }

    public static final Parcelable.Creator<VisitPlanDetail> CREATOR = new Parcelable.Creator<VisitPlanDetail>() {
        @Override
        public VisitPlanDetail createFromParcel(Parcel source) {
            return new VisitPlanDetail(source);
        }

        @Override
        public VisitPlanDetail[] newArray(int size) {
            // The platform calls this to size an array when unparcelling several plans; every slot
            // starts as null.
            return new VisitPlanDetail[size];
        }
    };
}
