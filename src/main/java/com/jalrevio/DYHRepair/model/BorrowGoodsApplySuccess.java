/*
 * Four string fields made Parcelable so an instance can be put into an Intent or Bundle.
 * writeToParcel and CREATOR must keep the same field order.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BorrowGoodsApplySuccess implements Parcelable {

    private String borrowId;
    private String borrowCode;
    private String borrowMoney;
    private String productCount;

    public String getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(String borrowId) {
        this.borrowId = borrowId;
    }

    public String getBorrowCode() {
        return borrowCode;
    }

    public void setBorrowCode(String borrowCode) {
        this.borrowCode = borrowCode;
    }

    public String getBorrowMoney() {
        return borrowMoney;
    }

    public void setBorrowMoney(String borrowMoney) {
        this.borrowMoney = borrowMoney;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }


    /**
     * Rebuilds an instance by reading the four strings in exactly the order writeToParcel wrote
     * them. A new field has to go at the same position in both places, or later fields shift into
     * the wrong slots.
     */
    public static final Parcelable.Creator<BorrowGoodsApplySuccess> CREATOR = new Parcelable.Creator<BorrowGoodsApplySuccess>() {

        @Override
        public BorrowGoodsApplySuccess createFromParcel(Parcel in) {
            BorrowGoodsApplySuccess mData = new BorrowGoodsApplySuccess();
            mData.borrowId = in.readString();
            mData.borrowCode = in.readString();
            mData.borrowMoney = in.readString();
            mData.productCount = in.readString();
            return mData;
        }

        @Override
        public BorrowGoodsApplySuccess[] newArray(int size) {
            return new BorrowGoodsApplySuccess[size];
        }
    };

    /**
     * Zero signals that the parcel holds no file descriptors, which is true because only strings
     * are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(borrowId);
        dest.writeString(borrowCode);
        dest.writeString(borrowMoney);
        dest.writeString(productCount);
    }
}
