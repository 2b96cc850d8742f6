/*
 * Keeps a gift line's name, image, price and quantity as strings and flattens them to and from a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order, because Parcel
 * strings are read back by position.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 确认订单赠品: one gift of the order being confirmed, handed to its list screen in the intent.
 */
public class ConfirmOrderGiveProduct implements Parcelable {
    private String skuName;
    private String skuImage;
    private String skuPrice;
    private String giveNum;

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuImage() {
        return skuImage;
    }

    public void setSkuImage(String skuImage) {
        this.skuImage = skuImage;
    }

    public String getSkuPrice() {
        return skuPrice;
    }

    public void setSkuPrice(String skuPrice) {
        this.skuPrice = skuPrice;
    }

    public String getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(String giveNum) {
        this.giveNum = giveNum;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuName);
        dest.writeString(skuImage);
        dest.writeString(skuPrice);
        dest.writeString(giveNum);
    }

    /**
     * The public no-arg constructor lets callers fill a gift through the setters, while CREATOR
     * uses the Parcel constructor.
     */
    public ConfirmOrderGiveProduct() {
    }

    protected ConfirmOrderGiveProduct(Parcel in) {
        skuName = in.readString();
        skuImage = in.readString();
        skuPrice = in.readString();
        giveNum = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances; createFromParcel
     * delegates to the Parcel constructor and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<ConfirmOrderGiveProduct> CREATOR = new Parcelable.Creator<ConfirmOrderGiveProduct>() {
        @Override
        public ConfirmOrderGiveProduct createFromParcel(Parcel source) {
            return new ConfirmOrderGiveProduct(source);
        }

        @Override
        public ConfirmOrderGiveProduct[] newArray(int size) {
            return new ConfirmOrderGiveProduct[size];
        }
    };
}
