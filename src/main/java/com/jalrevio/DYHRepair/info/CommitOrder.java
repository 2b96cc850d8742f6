/*
 * Holds two string identifiers for an order and lets Android pass them between components as a
 * Parcelable. writeToParcel flattens the fields, and CREATOR rebuilds an instance through the
 * Parcel constructor.
 */
package com.jalrevio.DYHRepair.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交的订单: JsonUtil.parseCommitOrder.
 */
public class CommitOrder implements Parcelable {
    private String orderId;
    private String orderCode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order, orderId then orderCode. The Parcel constructor must read
        // them back in that same order, or the two values are silently swapped.
        dest.writeString(this.orderId);
        dest.writeString(this.orderCode);
    }

    public CommitOrder() {
    }

    protected CommitOrder(Parcel in) {
        this.orderId = in.readString();
        this.orderCode = in.readString();
    }

    public static final Parcelable.Creator<CommitOrder> CREATOR = new Parcelable.Creator<CommitOrder>() {
        @Override
        public CommitOrder createFromParcel(Parcel source) {
            return new CommitOrder(source);
        }

        @Override
        public CommitOrder[] newArray(int size) {
            return new CommitOrder[size];
        }
    };
}
