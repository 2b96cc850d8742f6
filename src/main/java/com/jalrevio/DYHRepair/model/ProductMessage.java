/*
 * Represents a product bound to a store, with SKU id, name, image and price, and can pass between
 * Android components as a Parcelable. The Parcel constructor reads the four strings in exactly the
 * order writeToParcel writes them, so an added field must go in the same position in both.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店绑定的产品
 */
public class ProductMessage implements Parcelable {
    private String skuId;
    private String skuName;
    private String skuImage;
    private String productPrice;

    public ProductMessage() {
    }

    /**
     * Reads in write order. A mismatch would shift every later value into the wrong field without
     * any error.
     */
    protected ProductMessage(Parcel in) {
        skuId = in.readString();
        skuName = in.readString();
        skuImage = in.readString();
        productPrice = in.readString();
    }

    /**
     * Android's Parcelable mechanism looks up this static CREATOR field to rebuild instances and
     * arrays, so it must stay public, static and named CREATOR.
     */
    public static final Creator<ProductMessage> CREATOR = new Creator<ProductMessage>() {
        @Override
        public ProductMessage createFromParcel(Parcel in) {
            return new ProductMessage(in);
        }

        @Override
        public ProductMessage[] newArray(int size) {
            return new ProductMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuId);
        dest.writeString(skuName);
        dest.writeString(skuImage);
        dest.writeString(productPrice);
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
