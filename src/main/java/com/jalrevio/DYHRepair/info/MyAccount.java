/*
 * Holds one account entry as six strings, such as its type, id, name, number and image, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * move all six fields in one fixed order, and CREATOR rebuilds instances from a Parcel.
 */
package com.jalrevio.DYHRepair.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的帐户: one item of JsonUtil.parseMyAccountList.
 */
public class MyAccount implements Parcelable {
    private String accountType;
    private String accountId;
    private String accountName;
    private String accountIntro;
    private String accountNo;
    private String accountImage;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * accountIntro travels through the Parcel along with the other fields.
     */
    public void setAccountIntro(String accountIntro) {
        this.accountIntro = accountIntro;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountImage() {
        return accountImage;
    }

    public void setAccountImage(String accountImage) {
        this.accountImage = accountImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is type, id, name, intro, number, then image. The reads in the Parcel
        // constructor must match it exactly, or values land in the wrong fields without any error.
        dest.writeString(this.accountType);
        dest.writeString(this.accountId);
        dest.writeString(this.accountName);
        dest.writeString(this.accountIntro);
        dest.writeString(this.accountNo);
        dest.writeString(this.accountImage);
    }

    public MyAccount() {
    }

    protected MyAccount(Parcel in) {
        // A null written for any field is read back as null, so a partly filled account survives
        // parcelling unchanged.
        this.accountType = in.readString();
        this.accountId = in.readString();
        this.accountName = in.readString();
        this.accountIntro = in.readString();
        this.accountNo = in.readString();
        this.accountImage = in.readString();
    }

    /**
     * Android finds this field by name when unmarshalling. newArray only allocates, leaving every
     * slot null.
     */
    public static final Parcelable.Creator<MyAccount> CREATOR = new Parcelable.Creator<MyAccount>() {
        @Override
        public MyAccount createFromParcel(Parcel source) {
            return new MyAccount(source);
        }

        @Override
        public MyAccount[] newArray(int size) {
            return new MyAccount[size];
        }
    };
}
