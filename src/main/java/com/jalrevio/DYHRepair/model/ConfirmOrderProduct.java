/*
 * Keeps a product line's sku id, amount and price as strings, read-only after creation: there are
 * getters but no setters, and the only constructor reads a Parcel. Instances therefore come from
 * CREATOR, by unparcelling, unless a subclass supplies another way.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 确认订单中的配件: sku, amount and price, passed between screens as a Parcelable.
 */
public class ConfirmOrderProduct implements Parcelable {
    private String skuId;
    private String skuAmount;
    private String skuPrice;

    public String getSkuId() {
        return skuId;
    }

    public String getSkuAmount() {
        return skuAmount;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    protected ConfirmOrderProduct(Parcel in) {
        skuId = in.readString();
        skuAmount = in.readString();
        skuPrice = in.readString();
    }

    /**
     * Write order skuId, skuAmount, skuPrice must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuId);
        dest.writeString(skuAmount);
        dest.writeString(skuPrice);
    }

    /**
     * Returns 0: no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfirmOrderProduct> CREATOR = new Creator<ConfirmOrderProduct>() {
        @Override
        public ConfirmOrderProduct createFromParcel(Parcel in) {
            return new ConfirmOrderProduct(in);
        }

        @Override
        public ConfirmOrderProduct[] newArray(int size) {
            return new ConfirmOrderProduct[size];
        }
    };
}
