/*
 * Keeps one gift product of a promotion rule as ten strings and makes it Parcelable. writeToParcel
 * writes all ten fields in declaration order. The Parcel constructor, which CREATOR calls, reads
 * them back in the same order, so both lists must change together whenever a field is added,
 * removed or moved.
 */
package com.jalrevio.DYHRepair.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 借货赠送商品: one gift that a promotion rule gives with borrowed goods.
 */
public class BorrowGoodsGiveProduct implements Parcelable {
    private String title;
    private String ruleId;
    private String promotionSkuId;
    /**
     * selectNum and giveNum are counts kept as strings; a caller parses them before arithmetic,
     * and a blank value stays blank.
     */
    private String selectNum;
    private String skuId;
    private String skuName;
    private String skuImage;
    /**
     * nowPrice and oldPrice are both text; nothing here checks that one is below the other.
     */
    private String nowPrice;
    private String oldPrice;
    private String giveNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getPromotionSkuId() {
        return promotionSkuId;
    }

    public void setPromotionSkuId(String promotionSkuId) {
        this.promotionSkuId = promotionSkuId;
    }

    public String getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(String selectNum) {
        this.selectNum = selectNum;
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

    public String getNowPrice() {
        return nowPrice;
    }

    public void setNowPrice(String nowPrice) {
        this.nowPrice = nowPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getGiveNum() {
        return giveNum;
    }

    public void setGiveNum(String giveNum) {
        this.giveNum = giveNum;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeString needs a readString at the same position in the Parcel constructor. For
        // example, moving skuId ahead of selectNum here alone would make the reader put the sku id
        // into selectNum.
        dest.writeString(this.title);
        dest.writeString(this.ruleId);
        dest.writeString(this.promotionSkuId);
        dest.writeString(this.selectNum);
        dest.writeString(this.skuId);
        dest.writeString(this.skuName);
        dest.writeString(this.skuImage);
        dest.writeString(this.nowPrice);
        dest.writeString(this.oldPrice);
        dest.writeString(this.giveNum);
    }

    /**
     * Used for normal construction; every field starts as null.
     */
    public BorrowGoodsGiveProduct() {
    }

    protected BorrowGoodsGiveProduct(Parcel in) {
        this.title = in.readString();
        this.ruleId = in.readString();
        this.promotionSkuId = in.readString();
        this.selectNum = in.readString();
        this.skuId = in.readString();
        this.skuName = in.readString();
        this.skuImage = in.readString();
        this.nowPrice = in.readString();
        this.oldPrice = in.readString();
        this.giveNum = in.readString();
    }

    /**
     * The framework calls createFromParcel to rebuild one object and newArray to size an array of
     * them.
     */
    public static final Parcelable.Creator<BorrowGoodsGiveProduct> CREATOR = new Parcelable.Creator<BorrowGoodsGiveProduct>() {
        @Override
        public BorrowGoodsGiveProduct createFromParcel(Parcel source) {
            return new BorrowGoodsGiveProduct(source);
        }

        @Override
        public BorrowGoodsGiveProduct[] newArray(int size) {
            return new BorrowGoodsGiveProduct[size];
        }
    };
}
