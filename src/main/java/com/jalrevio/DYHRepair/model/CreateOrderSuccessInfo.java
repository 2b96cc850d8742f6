/*
 * Keeps a committed order's id, code, real pay amount and product account as strings and moves
 * them through a Parcel. With no explicit constructor, Java supplies a public no-arg one, which
 * CREATOR uses before filling the fields.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 借用商品订单提交成功 (reply of /inter/dealerOrde/commitFeastOrder), passed to the success screen.
 */
public class CreateOrderSuccessInfo implements Parcelable {
    private String orderId;
    private String orderCode;
    private String realPayMoney;
    private String productAccount;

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

    public String getRealPayMoney() {
        return realPayMoney;
    }

    public void setRealPayMoney(String realPayMoney) {
        this.realPayMoney = realPayMoney;
    }

    public String getProductAccount() {
        return productAccount;
    }

    public void setProductAccount(String productAccount) {
        this.productAccount = productAccount;
    }

    /**
     * createFromParcel builds an empty instance and assigns the private fields directly, reading
     * orderId, orderCode, realPayMoney, productAccount in the order writeToParcel writes them; a
     * new field must be added to both in step.
     */
    public static final Parcelable.Creator<CreateOrderSuccessInfo> CREATOR = new Parcelable.Creator<CreateOrderSuccessInfo>() {
        @Override
        public CreateOrderSuccessInfo createFromParcel(Parcel in) {
            CreateOrderSuccessInfo mData = new CreateOrderSuccessInfo();
            mData.orderId = in.readString();
            mData.orderCode = in.readString();
            mData.realPayMoney = in.readString();
            mData.productAccount = in.readString();
            return mData;
        }

        @Override
        public CreateOrderSuccessInfo[] newArray(int size) {
            return new CreateOrderSuccessInfo[size];
        }
    };

    /**
     * Returns 0: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written as a nullable string, so null values come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(orderCode);
        dest.writeString(realPayMoney);
        dest.writeString(productAccount);
    }
}
