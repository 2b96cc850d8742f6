/*
 * Holds one invoice record as nine strings and lets Android pass it between components as a
 * Parcelable. The fields cover its type, title, tax number, registered address and phone, bank
 * details and a default flag. writeToParcel and the Parcel constructor move the fields in the same
 * fixed order, and CREATOR rebuilds instances and arrays from a Parcel.
 */
package com.jalrevio.DYHRepair.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发票: one item of JsonUtil.parseInvoiceInfoList.
 */
public class InvoiceInfo implements Parcelable {
    private String invoiceId;
    private String invoiceType;
    private String titleName;
    private String taxNo;
    private String registeAddress;
    private String registePhone;
    private String openBankName;
    private String bankAccount;
    /**
     * isDefault is a string, not a boolean, and no code here checks its value.
     */
    private String isDefault;

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    public String getRegisteAddress() {
        return registeAddress;
    }

    public void setRegisteAddress(String registeAddress) {
        this.registeAddress = registeAddress;
    }

    public String getRegistePhone() {
        return registePhone;
    }

    public void setRegistePhone(String registePhone) {
        this.registePhone = registePhone;
    }

    public String getOpenBankName() {
        return openBankName;
    }

    public void setOpenBankName(String openBankName) {
        this.openBankName = openBankName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor, so no special content flags are
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the reads in the Parcel constructor field by field. Because
        // every field is a String, a mismatch still unmarshals without error but puts values in
        // the wrong fields, for example taxNo landing in titleName.
        dest.writeString(this.invoiceId);
        dest.writeString(this.invoiceType);
        dest.writeString(this.titleName);
        dest.writeString(this.taxNo);
        dest.writeString(this.registeAddress);
        dest.writeString(this.registePhone);
        dest.writeString(this.openBankName);
        dest.writeString(this.bankAccount);
        dest.writeString(this.isDefault);
    }

    public InvoiceInfo() {
    }

    protected InvoiceInfo(Parcel in) {
        // A null string written by writeToParcel comes back as null here, so unset fields stay
        // unset after the round trip.
        this.invoiceId = in.readString();
        this.invoiceType = in.readString();
        this.titleName = in.readString();
        this.taxNo = in.readString();
        this.registeAddress = in.readString();
        this.registePhone = in.readString();
        this.openBankName = in.readString();
        this.bankAccount = in.readString();
        this.isDefault = in.readString();
    }

    /**
     * Must stay a public static final field named CREATOR, because Android looks it up by that
     * name when unparcelling. newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<InvoiceInfo> CREATOR = new Parcelable.Creator<InvoiceInfo>() {
        @Override
        public InvoiceInfo createFromParcel(Parcel source) {
            return new InvoiceInfo(source);
        }

        @Override
        public InvoiceInfo[] newArray(int size) {
            return new InvoiceInfo[size];
        }
    };
}
