/*
 * Parcelable bean for one SKU with its amount, name, image, and new and old prices, all held as
 * strings. Equality depends on skuId alone, so list operations such as contains or remove treat
 * two instances with the same SKU as the same product.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 感恩购物车（能工巧匠赠送的商品）
 */
public class CemotionProduct implements Parcelable {
    private String skuId;
    private String skuAmount;
    private String skuName;
    private String skuImage;
    private String skuNewPrice;
    private String skuOldPrice;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuAmount() {
        return skuAmount;
    }

    public void setSkuAmount(String skuAmount) {
        this.skuAmount = skuAmount;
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

    public String getSkuNewPrice() {
        return skuNewPrice;
    }

    public void setSkuNewPrice(String skuNewPrice) {
        this.skuNewPrice = skuNewPrice;
    }

    public String getSkuOldPrice() {
        return skuOldPrice;
    }

    public void setSkuOldPrice(String skuOldPrice) {
        this.skuOldPrice = skuOldPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuId);
        dest.writeString(skuAmount);
        dest.writeString(skuName);
        dest.writeString(skuImage);
        dest.writeString(skuNewPrice);
        dest.writeString(skuOldPrice);
    }

    /**
     * Checks identity first, then null, then type. Two CemotionProducts match when their skuIds
     * are equal. other.skuId must be non-null here, since equals is called on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof CemotionProduct) {
            CemotionProduct other = (CemotionProduct) obj;
            if (other.skuId.equals(skuId)) {
                return true;
            }
            // When the skuIds differ, this falls back to Object.equals. That is reference
            // identity, which the first check already ruled out, so the result is false.
            return super.equals(obj);
        }
        return false;
    }

    public static final Parcelable.Creator<CemotionProduct> CREATOR //
            = new Parcelable.Creator<CemotionProduct>() {

        // Reads the six strings in writeToParcel's order. A mismatch would put, for example, the
        // name into skuAmount.
        @Override
        public CemotionProduct createFromParcel(Parcel in) {
            CemotionProduct mData = new CemotionProduct();
            mData.skuId = in.readString();
            mData.skuAmount = in.readString();
            mData.skuName = in.readString();
            mData.skuImage = in.readString();
            mData.skuNewPrice = in.readString();
            mData.skuOldPrice = in.readString();
            return mData;
        }

        @Override
        public CemotionProduct[] newArray(int size) {
            return new CemotionProduct[size];
        }
    };
}
