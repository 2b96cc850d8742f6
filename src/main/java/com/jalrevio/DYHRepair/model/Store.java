/*
 * Represents a store as shown in visit lists, with contact details, coordinates, visit status and
 * sign time, and can pass between Android components as a Parcelable. writeToParcel writes the
 * eleven strings in field order and the Parcel constructor reads them back in that same order, so
 * an added field must sit at the same position in both. Every value, including the coordinates and
 * status codes, is a string.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店: a store of a visit plan, of today's visits or of a visit record (visitStatus 0 未拜访,
 * 1 拜访中, 2 拜访完成; isPlan "0" for a temporary visit).
 */
public class Store implements Parcelable {
    private String storeId;
    private String storeName;
    private String storeAddr;
    private String bossName;
    private String mobile;
    private String storeImage;
    /**
     * visitStatus holds the codes "0", "1" and "2" as text and is null when never set. Compare it
     * with equals, not ==.
     */
    private String visitStatus;
    /**
     * isPlan is a string flag in which "0" marks a temporary visit. Writing "0".equals(isPlan)
     * tolerates null, whereas isPlan.equals("0") throws when the value is missing.
     */
    private String isPlan;
    /**
     * lat and lng are text. Using them as coordinates needs Double.parseDouble, which throws on
     * null or empty input.
     */
    private String lat;
    private String lng;
    private String signTime;

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddr() {
        return storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStoreImage() {
        return storeImage;
    }

    public void setStoreImage(String storeImage) {
        this.storeImage = storeImage;
    }

    public String getVisitStatus() {
        return visitStatus;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public String getIsPlan() {
        return isPlan;
    }

    public void setIsPlan(String isPlan) {
        this.isPlan = isPlan;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    /**
     * The empty constructor lets callers build a Store field by field; the Parcel constructor
     * below serves CREATOR.
     */
    public Store() {
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.storeAddr);
        dest.writeString(this.bossName);
        dest.writeString(this.mobile);
        dest.writeString(this.storeImage);
        dest.writeString(this.visitStatus);
        dest.writeString(this.isPlan);
        dest.writeString(this.lat);
        dest.writeString(this.lng);
        dest.writeString(this.signTime);
    }

    /**
     * Reads in the same order writeToParcel writes. Swapping lat and lng in only one of the two
     * places would silently swap the coordinates on the receiving side.
     */
    protected Store(Parcel in) {
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.storeAddr = in.readString();
        this.bossName = in.readString();
        this.mobile = in.readString();
        this.storeImage = in.readString();
        this.visitStatus = in.readString();
        this.isPlan = in.readString();
        this.lat = in.readString();
        this.lng = in.readString();
        this.signTime = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static field by name, so renaming or removing
     * it breaks unparceling.
     */
    public static final Parcelable.Creator<Store> CREATOR = new Parcelable.Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };
}
