/*
 * Describes one product line (SKU id, name, image, price, stick flag, promotion type, quantity)
 * that greenDAO persists in the BORROW_PRODUCT table and that can also travel in a Parcel.
 * BorrowProductDao builds instances through the all-argument constructor when reading rows, and it
 * fills id after an insert. The Parcel constructor and writeToParcel form a second, separate
 * serialisation path, and their field order must stay aligned.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;

@Entity
public class BorrowProduct implements Parcelable {
    /**
     * Nullable Long key. While it is null, an insert lets SQLite assign the next row id, which the
     * DAO then writes back here.
     */
    @Id(autoincrement = true)
    private Long id;

    private String skuId;
    private String skuName;
    private String skuImage;
    private String productPrice;
    private String isStick;
    private String promotionType;
    private String skuNum;


    @Keep
    public BorrowProduct(Long id, String skuId, String skuName, String skuImage,
                         String productPrice, String isStick, String promotionType, String skuNum) {
        this.id = id;
        this.skuId = skuId;
        this.skuName = skuName;
        this.skuImage = skuImage;
        this.productPrice = productPrice;
        this.isStick = isStick;
        this.promotionType = promotionType;
        this.skuNum = skuNum;
    }

    /**
     * No-arg constructor kept for greenDAO and for code that fills fields through setters.
     */
    @Keep
    public BorrowProduct() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSkuId() {
        return this.skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return this.skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuImage() {
        return this.skuImage;
    }

    public void setSkuImage(String skuImage) {
        this.skuImage = skuImage;
    }

    public String getProductPrice() {
        return this.productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getIsStick() {
        return this.isStick;
    }

    public void setIsStick(String isStick) {
        this.isStick = isStick;
    }

    public String getPromotionType() {
        return this.promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getSkuNum() {
        return this.skuNum;
    }

    public void setSkuNum(String skuNum) {
        this.skuNum = skuNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue is used for id so that a null key survives the round trip. The eight writes must
     * match the reads in the Parcel constructor one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.skuId);
        dest.writeString(this.skuName);
        dest.writeString(this.skuImage);
        dest.writeString(this.productPrice);
        dest.writeString(this.isStick);
        dest.writeString(this.promotionType);
        dest.writeString(this.skuNum);
    }

    /**
     * Reads in the same order as writeToParcel. readValue gives back null when a null id was
     * written, so an unsaved product arrives still without a key.
     */
    protected BorrowProduct(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.skuId = in.readString();
        this.skuName = in.readString();
        this.skuImage = in.readString();
        this.productPrice = in.readString();
        this.isStick = in.readString();
        this.promotionType = in.readString();
        this.skuNum = in.readString();
    }

    public static final Parcelable.Creator<BorrowProduct> CREATOR = new Parcelable.Creator<BorrowProduct>() {
        @Override
        public BorrowProduct createFromParcel(Parcel source) {
            return new BorrowProduct(source);
        }

        @Override
        public BorrowProduct[] newArray(int size) {
            return new BorrowProduct[size];
        }
    };
}
