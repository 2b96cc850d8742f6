/*
 * Represents a client chosen for a visit plan. It is stored as a greenDAO entity in the
 * VISIT_CLIENT table and is also Parcelable for passing between components. VisitClientDao maps
 * its six fields to columns by position and builds objects through the six-argument constructor
 * and the setters. The parcel format puts id first, followed by the five strings in declaration
 * order.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

/**
 * 拜访客户: a client picked for a visit plan, kept in VISIT_CLIENT.
 */
@Entity
public class VisitClient implements Parcelable {
    /**
     * id is a boxed Long so that null can mean "not yet inserted". With autoincrement the database
     * assigns the value, and VisitClientDao.updateKeyAfterInsert writes the row id back.
     */
    @Id(autoincrement = true)
    private Long id;

    private String storeId;
    private String storeName;
    private String bossName;
    private String mobile;
    private String storeAddr;


    @Keep
    public VisitClient(Long id, String storeId, String storeName, String bossName, String mobile, String storeAddr) {
        this.id = id;
        this.storeId = storeId;
        this.storeName = storeName;
        this.bossName = bossName;
        this.mobile = mobile;
        this.storeAddr = storeAddr;
    }

    @Keep
    public VisitClient() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getBossName() {
        return this.bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStoreAddr() {
        return this.storeAddr;
    }

    public void setStoreAddr(String storeAddr) {
        this.storeAddr = storeAddr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes through writeValue rather than writeLong because it may be null. writeValue
        // records a type tag, so a null id survives the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.bossName);
        dest.writeString(this.mobile);
        dest.writeString(this.storeAddr);
    }

    protected VisitClient(Parcel in) {
        // readValue with Long's class loader returns the null or Long that writeValue stored, and
        // it must stay first to match the write order.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.bossName = in.readString();
        this.mobile = in.readString();
        this.storeAddr = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR by name to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<VisitClient> CREATOR = new Parcelable.Creator<VisitClient>() {
        @Override
        public VisitClient createFromParcel(Parcel source) {
            return new VisitClient(source);
        }

        @Override
        public VisitClient[] newArray(int size) {
            return new VisitClient[size];
        }
    };
}
